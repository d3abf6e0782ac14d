package com.fenneLin.helper;

/** Helpers (bookmarks, themes) tell the reader to go on reading. */
public interface ReaderHelperListener
{
	void resumeReading();
}
