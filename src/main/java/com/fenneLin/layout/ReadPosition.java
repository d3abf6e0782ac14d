package com.fenneLin.layout;

/** The page shown: its first and last char offsets and the page index to restore the view with. */
public class ReadPosition
{
	public int startOffset;
	public int endOffset;
	public int viewState;
}
