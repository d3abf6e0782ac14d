package com.fenneLin.views;

/** Media and headset keys while reading. */
public interface OnMediaKeyListener
{
	void handleMediaKey(int keyCode, boolean down);
}
