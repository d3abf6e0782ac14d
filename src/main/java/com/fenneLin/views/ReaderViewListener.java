package com.fenneLin.views;

/** What the page view asks of the reader: more text at either end, and a changed setting. */
public interface ReaderViewListener extends PageScrollListener
{
	void onSettingChanged(int key, int value);
}
