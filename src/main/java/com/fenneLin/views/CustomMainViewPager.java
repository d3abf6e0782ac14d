package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lekan.reader.R;

/**
 * The main screen's pager. The bottom navigation (the main_navigation view beside it) can be put
 * away; while it is away, as while paging is off, the pager stays on its page.
 */
public class CustomMainViewPager extends IntereptableViewPage {
	private boolean navigationVisible = true;

	public CustomMainViewPager(Context context) {
		super(context);
	}

	public CustomMainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNavigationVisible(boolean visible) {
		navigationVisible = visible;
		View parent = (View) getParent();
		View nav = parent == null ? null : parent.findViewById(R.id.main_navigation);
		if (nav != null)
			nav.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return navigationVisible && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return navigationVisible && super.onTouchEvent(ev);
	}
}
