package com.fenneLin.views;

/** Page actions: the reader goes on after its window was covered. */
public interface OnPageActionListener
{
	void resumeReading();
}
