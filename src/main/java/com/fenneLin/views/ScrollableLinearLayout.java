/*
 * Hides a header set by setHeader by scrolling the whole layout up by the header's height, and
 * shows it again on open() or after a downward drag while the inner list is at its top. Call
 * enableHeader and setHeader first, then resetScroll to fold the header away. The opened flag
 * holds the state, and the listener is told of each change. Drags shorter than the touch slop
 * change nothing.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that is folded away (scrolled up) until the
 * user pulls the content down at its top, or open() is called.
 */
public class ScrollableLinearLayout extends LinearLayout {
	private View header;
	private boolean headerEnabled;
	private boolean opened;
	private PageScrollCallback scrollListener;
	private float downY;
	private final int touchSlop;

	public ScrollableLinearLayout(Context context) {
		this(context, null);
	}

	public ScrollableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollListener(PageScrollCallback listener) {
		scrollListener = listener;
	}

	public void enableHeader() {
		headerEnabled = true;
	}

	public void setHeader(View header) {
		this.header = header;
	}

	/** The content below the header is as tall as the layout, so it fills it once the header is folded away. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerEnabled && header != null && header.getMeasuredHeight() > 0
				&& MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// Children are measured in the given height plus the header's, so the content under
			// the header fills the view once the header is scrolled off; for example, 800 exact
			// with a 100 px header lays children out in 900 while the view stays 800.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + header.getMeasuredHeight(), MeasureSpec.EXACTLY));
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	private int headerHeight() {
		return header == null ? 0 : header.getHeight();
	}

	public void resetScroll() {
		// With the header disabled or missing, the layout counts as opened and never scrolls.
		opened = !headerEnabled || header == null;
		if (!opened) {
			post(new Runnable() {
				@Override
				public void run() {
					// The scroll is posted so the header has its laid-out height, and opened is
					// checked again because open() may run before the post does.
					if (!opened) {
						scrollTo(0, headerHeight());
					}
				}
			});
		}
	}

	public boolean isOpened() {
		return opened;
	}

	public void open() {
		setOpened(true);
	}

	public void close() {
		setOpened(false);
	}

	private void setOpened(boolean open) {
		if (!headerEnabled || header == null) {
			return;
		}
		boolean changed = opened != open;
		opened = open;
		scrollTo(0, open ? 0 : headerHeight());
		// The listener hears only real changes, getting 1 on opening and 0 on closing.
		if (changed && scrollListener != null) {
			scrollListener.onPageScrolled(open ? 1 : 0);
		}
	}

	private static boolean contentAtTop(View v) {
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			// A list is at its top when it is empty, or when item 0 shows with its top not above
			// the top padding.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return !v.canScrollVertically(-1);
	}

	/**
	 * Looks one level down into the visible non-header groups and tests only the first visible
	 * list it finds; with no list found it reports top.
	 */
	private boolean visibleContentAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != header && v.getVisibility() == View.VISIBLE && v instanceof android.view.ViewGroup) {
				android.view.ViewGroup g = (android.view.ViewGroup) v;
				for (int j = 0; j < g.getChildCount(); j++) {
					View c = g.getChildAt(j);
					if (c.getVisibility() == View.VISIBLE && c instanceof AbsListView) {
						return contentAtTop(c);
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (headerEnabled && header != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				float dy = ev.getY() - downY;
				// Takes over a downward drag past the slop while closed and at the top, or an
				// upward one while opened.
				if ((dy > touchSlop && !opened && visibleContentAtTop()) || (dy < -touchSlop && opened)) {
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerEnabled && header != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downY = ev.getY();
				// Claiming the down event keeps the rest of the gesture coming here.
				return true;
			}
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				float dy = ev.getY() - downY;
				// The whole drag distance decides the state on release, so moves within the slop
				// leave it unchanged.
				if (dy > touchSlop) {
					open();
				} else if (dy < -touchSlop) {
					close();
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
