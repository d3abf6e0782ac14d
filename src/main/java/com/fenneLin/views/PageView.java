package com.fenneLin.views;

import android.content.Context;

/** The reader's page view, made for the screen size the reader measured. */
public class PageView extends ReaderView
{
	public PageView(Context context, int width, int height)
	{
		super(context, width, height);
	}
}
