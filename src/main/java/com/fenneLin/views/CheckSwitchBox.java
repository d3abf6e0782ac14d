/*
 * A text view that draws a round mark on its left, filled with the tint colour when checked and
 * only outlined when not. A tap calls toggle, which flips the state and tells the listener.
 * setChecked changes the state silently, so code that sets it never hears about its own change.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

/** A labelled on/off switch: a tap toggles it and tells the toggle listener. */
public class CheckSwitchBox extends TextView implements Checkable, View.OnClickListener {
	private boolean checked;
	private int tintColor = 0xffaeaeae;
	private CheckSwitchListener toggleListener;

	public CheckSwitchBox(Context context) {
		this(context, null);
	}

	public CheckSwitchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setOnClickListener(this);
		refresh();
	}

	public void setLabel(String label) {
		setText(label);
	}

	public void setTintColor(int color) {
		tintColor = color;
		refresh();
	}

	public void setOnToggleListener(CheckSwitchListener listener) {
		toggleListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		// An unchanged value skips the redraw.
		if (this.checked != checked) {
			this.checked = checked;
			refresh();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
		// The listener gets the new state, read after setChecked has flipped it.
		if (toggleListener != null) {
			toggleListener.onCheckedChanged(this, checked);
		}
	}

	@Override
	public void onClick(View v) {
		toggle();
	}

	private void refresh() {
		// A fresh drawable is made each time, and its size, stroke and padding are raw pixels, not
		// scaled by density.
		GradientDrawable mark = new GradientDrawable();
		mark.setShape(GradientDrawable.OVAL);
		mark.setSize(36, 36);
		mark.setStroke(3, tintColor);
		mark.setColor(checked ? tintColor : Color.TRANSPARENT);
		setCompoundDrawablesWithIntrinsicBounds(mark, null, null, null);
		setCompoundDrawablePadding(8);
	}
}
