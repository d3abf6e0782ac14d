package com.fenneLin.event;

/** The reader's events (chapter changes from the contents, theme picks, web reader results). */
public interface ReaderEventListener extends OnEvent
{
}
