package com.fenneLin.util;

/** Told when a reader background task finishes. */
public interface TaskListener extends ProgressListener
{
}
