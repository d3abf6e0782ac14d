package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A RelativeLayout that can swallow all touches (while a page opens or a panel above it shows) until it is collapsed. */
public class InterceptRelativeLayout extends RelativeLayout {
	private boolean intercept;

	public InterceptRelativeLayout(Context context) {
		super(context);
	}

	public InterceptRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	/** Collapsed, the layout no longer takes its children's touches. */
	public void setExpanded(boolean expanded) {
		if (!expanded) {
			intercept = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return intercept || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return intercept || super.onTouchEvent(ev);
	}
}
