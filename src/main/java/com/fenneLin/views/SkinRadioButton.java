/*
 * Builds one two-state colour list and gives it to both the label text and the button mark, so the
 * two change colour together.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** A radio button drawn in the theme's colour when checked. */
public class SkinRadioButton extends RadioButton
{
	public SkinRadioButton(Context context)
	{
		super(context);
	}

	public SkinRadioButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final void setSkinColor(int color)
	{
		// States are matched in order, and the empty set matches anything that is not checked.
		ColorStateList states = new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { color, 0xFF888888 });
		setTextColor(states);
		setButtonTintList(states);
	}
}
