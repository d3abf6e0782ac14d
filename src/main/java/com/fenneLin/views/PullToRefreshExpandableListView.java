/*
 * An expandable list whose header TextView starts at height 0 and grows as the user drags down
 * from the first row. Released at or past 60dp, it calls notifyDataSetChanged on a
 * BaseExpandableListAdapter, then folds the header back. setupHeader must run first, because every
 * touch step is skipped while header is null. The list still handles every event itself.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * An expandable list with a pull-down header: pulled down far enough at the top and let go, it
 * reloads its rows from the adapter. Pulling can be switched off (e.g. while editing).
 */
public class PullToRefreshExpandableListView extends ExpandableListView {
	private TextView header;
	private boolean refreshEnabled = true;
	private float downY = -1;
	/**
	 * Header height that triggers the reload: 60dp in pixels, for example 180 at density 3.
	 */
	private final int threshold;

	public PullToRefreshExpandableListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	/** Adds the pull header; call before setting the adapter. */
	public void setupHeader() {
		// A repeated call adds no second header.
		if (header != null) {
			return;
		}
		header = new TextView(getContext());
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		// Height 0 hides the header until it is pulled. Passing false to addHeaderView makes it
		// unselectable, so taps on it are not row clicks.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
		if (!enabled) {
			// Folding here keeps a half-pulled header from staying visible once pulling is
			// switched off.
			showHeader(0);
		}
	}

	private void showHeader(int height) {
		if (header != null) {
			header.getLayoutParams().height = height;
			header.setText(height >= threshold ? "松开刷新" : "下拉刷新");
			header.requestLayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null && refreshEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag counts only if it starts while the first row (the header) is visible; -1
				// marks a drag to ignore.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && ev.getY() > downY) {
					// Half the finger distance, capped at 1.5 × threshold. With threshold 180, a
					// 300px drag gives 150 (below the threshold), 500px gives 250 (release), and
					// 700px is capped at 270.
					showHeader((int) Math.min(threshold * 1.5f, (ev.getY() - downY) / 2));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The reload happens only when the header reached the threshold.
				// notifyDataSetChanged is the whole refresh; there is no listener and no pending
				// state.
				if (downY >= 0 && header.getLayoutParams().height >= threshold
						&& getExpandableListAdapter() instanceof BaseExpandableListAdapter) {
					((BaseExpandableListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
				}
				// On up or cancel the header always folds and downY resets, whether or not a
				// reload ran.
				showHeader(0);
				downY = -1;
				break;
			default:
				break;
			}
		}
		// Every event is still passed on, so the list scrolls and clicks as usual beneath the
		// pull.
		return super.onTouchEvent(ev);
	}
}
