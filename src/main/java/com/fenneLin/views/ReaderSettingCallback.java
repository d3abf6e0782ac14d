package com.fenneLin.views;

/** The reading settings panel reports a changed setting (key and value). */
public interface ReaderSettingCallback
{
	void onSettingChanged(int key, int value);
}
