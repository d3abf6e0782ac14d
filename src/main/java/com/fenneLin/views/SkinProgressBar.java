package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal page-load progress bar that takes the theme's skin, or a loading picture. */
public class SkinProgressBar extends ProgressBar {
	public SkinProgressBar(Context context) {
		this(context, null);
	}

	public SkinProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
	}

	/** The bar's drawable, its text colour (unused by a plain bar) and the track behind it. */
	public void setSkin(Drawable progressDrawable, int color, Drawable background) {
		setIndeterminate(false);
		if (progressDrawable != null) {
			progressDrawable.setBounds(getProgressDrawable() != null ? getProgressDrawable().getBounds() : progressDrawable.getBounds());
			setProgressDrawable(progressDrawable);
		}
		setBackgroundDrawable(background);
	}

	/** Shows a loading picture instead of a bar. */
	public void setLoadingDrawable(BitmapDrawable drawable) {
		if (drawable != null) {
			setIndeterminateDrawable(drawable);
		}
		setIndeterminate(true);
	}
}
