package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A rounded button in a skin colour: filled with white text, or outlined in the colour. */
public class AutoSkinButton extends Button {
	public AutoSkinButton(Context context) {
		super(context);
	}

	public AutoSkinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSkinStyle(boolean filled, int color) {
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(4 * density);
		if (filled) {
			bg.setColor(color);
			setTextColor(0xffffffff);
		} else {
			bg.setColor(0);
			bg.setStroke((int) Math.max(1, density), color);
			setTextColor(color);
		}
		setBackgroundDrawable(bg);
	}
}
