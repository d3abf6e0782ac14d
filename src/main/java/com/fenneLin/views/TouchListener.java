package com.fenneLin.views;

import android.view.MotionEvent;
import android.view.View;

/** Gets the touches of the page view first. */
public interface TouchListener
{
	boolean onTouch(View v, MotionEvent event);
}
