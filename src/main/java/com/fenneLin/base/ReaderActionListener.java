package com.fenneLin.base;

/** Receives the action code of a reader control (menu item, lamp cord, panel button). */
public interface ReaderActionListener
{
	void onResult(int action);
}
