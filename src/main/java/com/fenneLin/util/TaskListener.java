package com.fenneLin.util;

/** Told when a ReaderTask finishes. */
public interface TaskListener extends ProgressListener
{
}
