package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

/** A menu item has flown to its new grid: the flying copy and its overlay go, the grid shows it. */
final class FlyAnimationListener implements Animation.AnimationListener
{
	final TextReader reader;
	final LinearLayout overlay;
	final View flyView;
	final GridView grid;

	FlyAnimationListener(TextReader reader, LinearLayout overlay, View flyView, GridView grid)
	{
		this.reader = reader;
		this.overlay = overlay;
		this.flyView = flyView;
		this.grid = grid;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		overlay.removeView(flyView);
		if (overlay.getParent() != null)
			((ViewGroup) overlay.getParent()).removeView(overlay);
		if (grid.getAdapter() instanceof com.fenneLin.adapter.GridMenuAdapter)
			((com.fenneLin.adapter.GridMenuAdapter) grid.getAdapter()).setLastItemVisible(true);
		else if (grid.getAdapter() instanceof BaseAdapter)
			((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
	}
}
