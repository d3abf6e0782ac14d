/*
 * Filters the given drawables with colours and hands them to SeekBar as a layered progress
 * drawable and a state-list thumb; setTrackStyle and setThumbStyle pass straight through to those
 * two.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

/** A seek bar whose track and thumb are tinted with the theme's colours. */
public class SkinSeekBar extends SeekBar
{
	public SkinSeekBar(Context context)
	{
		super(context);
	}

	public SkinSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** The progress part in fgColor over the track in bgColor. */
	public final void setProgressDrawables(Drawable fg, int fgColor, Drawable bg, int bgColor)
	{
		// mutate gives the drawable its own state, so the colour filter does not tint other users
		// of the same drawable.
		Drawable back = bg.mutate();
		back.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
		Drawable front = fg.mutate();
		front.setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
		// Clipping the front layer from the left lets the bar's level show only the progress
		// fraction over the whole track.
		LayerDrawable layers = new LayerDrawable(new Drawable[] { back, new ClipDrawable(front, Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		// ProgressBar finds its layers by these ids to set the progress level, so both ids are
		// needed.
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		setProgressDrawable(layers);
	}

	/** The thumb in color, and in disabledColor while the bar is disabled. */
	public final void setThumbDrawables(Drawable thumb, int color, Drawable disabled, int disabledColor)
	{
		thumb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		disabled.setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);
		StateListDrawable states = new StateListDrawable();
		// The disabled state goes first because a state list takes its first match, and the empty
		// set matches every state.
		states.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		states.addState(new int[] {}, thumb);
		setThumb(states);
	}

	public final void setTrackStyle(Drawable fg, int fgColor, Drawable bg, int bgColor)
	{
		setProgressDrawables(fg, fgColor, bg, bgColor);
	}

	public final void setThumbStyle(Drawable thumb, int color, Drawable disabled, int disabledColor)
	{
		setThumbDrawables(thumb, color, disabled, disabledColor);
	}
}
