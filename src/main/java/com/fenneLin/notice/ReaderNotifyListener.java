package com.fenneLin.notice;

/** Notifications about the reader's window coming back. */
public interface ReaderNotifyListener
{
	void resumeReading();
}
