package com.fenneLin.util;

/** Reader pause hook used by helpers that take over the screen. */
public interface ReaderUtilListener
{
	void onPause2();
}
