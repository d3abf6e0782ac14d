package com.fenneLin.views;

import android.content.Context;

public class PageView extends ReaderView
{
	public PageView(Context context, int width, int height)
	{
		super(context);
	}
}
