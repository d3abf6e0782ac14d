/*
 * Keeps all state in static fields. attach builds the bar into the activity's content frame once
 * per activity, and setActions fills the action buttons and sets the listener. Clicks forward a
 * code to the listener: an action's index, Integer.MAX_VALUE for select all (sent as
 * Integer.MIN_VALUE once every book is chosen) or -1 for done. show, hide and updateCount track
 * the chosen count against total, and release drops every reference.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The bottom bar of the shelf's multi-select mode: select all/none, the count of chosen books,
 * the actions (each map: "text", "image") and done. One bar per activity, shared statically.
 */
public final class SelectToolbar {
	private static Activity activity;
	private static LinearLayout bar;
	private static LinearLayout actionsView;
	private static TextView allView, countView;
	private static int count, total;
	private static boolean actionsEnabled;
	private static ToolbarActionListener listener;
	/**
	 * Cleared and refilled by setActions so setActionsEnabled reaches the current buttons.
	 */
	private static final List<View> actionViews = new ArrayList<View>();

	private SelectToolbar() {
	}

	public static void attach(Activity a) {
		// The same activity with a built bar keeps it; another activity gets a new bar.
		if (activity == a && bar != null) {
			return;
		}
		activity = a;
		bar = new LinearLayout(a);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.WHITE);
		bar.setVisibility(View.GONE);
		// Select all uses Integer.MAX_VALUE and done uses -1, so neither collides with action
		// indexes 0..n-1.
		allView = button("全选", Integer.MAX_VALUE);
		countView = new TextView(a);
		actionsView = new LinearLayout(a);
		bar.addView(allView);
		bar.addView(countView);
		// Zero width with weight 1 lets the actions share the width left between select all and
		// done.
		bar.addView(actionsView, new LinearLayout.LayoutParams(0, -2, 1f));
		bar.addView(button("完成", -1));
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		if (content != null) {
			// Pinned to the bottom of the content frame; with no content view the bar is built but
			// not attached.
			content.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		}
		count = 0;
	}

	/** Lets the bar and the activity it was built for go, when the shelf is destroyed. */
	static void release() {
		activity = null;
		bar = null;
		actionsView = null;
		allView = null;
		countView = null;
		listener = null;
		actionViews.clear();
		count = 0;
	}

	private static TextView button(String text, final int action) {
		TextView v = new TextView(activity);
		v.setText(text);
		v.setPadding(24, 24, 24, 24);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener == null) {
					return;
				}
				int a = action;
				// With total 5 and count 5 the tap sends Integer.MIN_VALUE, meaning select none;
				// with total 0 it always sends Integer.MAX_VALUE.
				if (a == Integer.MAX_VALUE && total > 0 && count >= total) {
					a = Integer.MIN_VALUE;
				}
				listener.onToolbarAction(a);
			}
		});
		return v;
	}

	public static void setTotal(int n) {
		total = n;
	}

	public static void setActions(List<Map<String, Object>> actions, ToolbarActionListener l) {
		listener = l;
		// Needs attach to have run first, since actionsView is built there.
		actionsView.removeAllViews();
		actionViews.clear();
		for (int i = 0; i < actions.size(); i++) {
			Map<String, Object> m = actions.get(i);
			TextView v = button(String.valueOf(m.get("text")), i);
			if (m.get("image") instanceof Integer) {
				v.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) m.get("image"), 0, 0);
			}
			actionsView.addView(v, new LinearLayout.LayoutParams(0, -2, 1f));
			actionViews.add(v);
		}
		// New buttons take the last enabled state set before them.
		setActionsEnabled(actionsEnabled);
	}

	public static void show() {
		if (bar != null) {
			bar.setVisibility(View.VISIBLE);
			bar.bringToFront();
		}
		// Showing resets the count to 0 and refreshes both labels.
		updateCount(0);
	}

	public static void hide() {
		if (bar != null) {
			bar.setVisibility(View.GONE);
		}
		// Only the number is reset here; the labels are refreshed by the next show or updateCount.
		count = 0;
	}

	public static boolean isShowing() {
		return bar != null && bar.getVisibility() == View.VISIBLE;
	}

	public static void showHint(String message) {
		if (activity != null && message != null && message.length() > 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** Integer.MAX_VALUE adds one, Integer.MIN_VALUE takes one away, any other value is the count. */
	public static void updateCount(int n) {
		if (n == Integer.MAX_VALUE) {
			count++;
		} else if (n == Integer.MIN_VALUE) {
			// Never drops below 0: a count of 0 stays 0.
			count = Math.max(0, count - 1);
		} else {
			count = n;
		}
		if (countView != null) {
			countView.setText("已选" + count + "本");
			// Uses the same test as the click handler, so the label reads select none exactly when
			// a tap would send Integer.MIN_VALUE.
			allView.setText(total > 0 && count >= total ? "全不选" : "全选");
		}
	}

	public static int getCount() {
		return count;
	}

	public static void setActionsEnabled(boolean enabled) {
		actionsEnabled = enabled;
		for (View v : actionViews) {
			v.setEnabled(enabled);
			// Disabled buttons are dimmed to 40% opacity as well as made untappable.
			v.setAlpha(enabled ? 1f : 0.4f);
		}
	}
}
