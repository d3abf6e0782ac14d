package com.fenneLin.views;

import android.content.Context;
import android.view.View;

public class ReaderView extends View
{
	public ReaderView(Context context)
	{
		super(context);
	}
}
