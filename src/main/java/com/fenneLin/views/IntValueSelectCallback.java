package com.fenneLin.views;

import android.view.View;

/** A minutes value picked in a settings row (rest reminder, idle exit). */
public interface IntValueSelectCallback
{
	void onRestTimeChanged(View view, int minutes);
}
