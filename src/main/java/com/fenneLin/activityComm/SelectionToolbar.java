/*
 * Runs one selection bar along the bottom of an activity's content, kept in static fields so only
 * one exists at a time. show builds the bar and clears any earlier one through dismiss; setItems
 * must come after show, because dismiss clears the listener and setItems adds no buttons while no
 * bar exists. Taps reach the listener as codes: an action's index from 0 up, -1 for close, and
 * Integer.MAX_VALUE or Integer.MIN_VALUE from the select-all button. Counts flow in through
 * setTotalCount and updateSelectedCount, and refresh shows them.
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

import java.util.List;
import java.util.Map;

/**
 * The bar shown at the bottom of a screen while picking items: the count picked of all, select
 * all / none, close, and the screen's actions (e.g. delete). One bar at a time.
 */
final class SelectionToolbar {
	/**
	 * Static, so it outlives the activity that built it until dismiss removes it.
	 */
	private static LinearLayout bar;
	private static TextView countView;
	private static TextView allButton;
	/**
	 * Not capped at total: repeated "one more" updates can pass it.
	 */
	private static int selected;
	private static int total;
	private static ThemeToolbarListener listener;

	private SelectionToolbar() {
	}

	static void show(Activity activity) {
		dismiss();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		bar = new LinearLayout(activity);
		bar.setBackgroundColor(0xEE333333);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// Converts 10 dp to pixels: at density 2.0 this gives 20 px on each side.
		int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		countView = button(activity, "");
		allButton = button(activity, "全选");
		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Sends MIN_VALUE when everything is already picked, and MAX_VALUE otherwise.
					// With total 0, it always sends MAX_VALUE.
					listener.onToolbarAction(selected >= total && total > 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE);
				}
			}
		});
		TextView close = button(activity, "取消");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onToolbarAction(-1);
				}
			}
		});
		// Width 0 with weight 1 lets the count fill the spare room, which pushes the buttons to
		// the right.
		bar.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(allButton);
		bar.addView(close);
		content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Both counts start again from 0 for each new bar; dismiss resets only selected.
		selected = 0;
		total = 0;
		refresh();
	}

	private static TextView button(Activity activity, String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		// Raw pixels, not scaled by density like the bar's padding.
		view.setPadding(20, 0, 20, 0);
		return view;
	}

	static void dismiss() {
		if (bar != null && bar.getParent() != null) {
			((ViewGroup) bar.getParent()).removeView(bar);
		}
		// After this, refresh does nothing until show runs again, because countView is null.
		bar = null;
		countView = null;
		allButton = null;
		listener = null;
		selected = 0;
	}

	static void setTotalCount(int count) {
		total = count;
		refresh();
	}

	/** Integer.MAX_VALUE one more, Integer.MIN_VALUE one fewer, else the count itself. */
	static void updateSelectedCount(int count) {
		if (count == Integer.MAX_VALUE) {
			selected++;
		} else if (count == Integer.MIN_VALUE) {
			// Never drops below 0: with selected 0, MIN_VALUE leaves it at 0.
			selected = Math.max(0, selected - 1);
		} else {
			selected = count;
		}
		refresh();
	}

	static int getSelectedCount() {
		return selected;
	}

	/** The actions: each map gives "text", "image" (a drawable id) and "color"; a tap reports its index. */
	static void setItems(List<Map<String, Object>> items, ThemeToolbarListener l) {
		// The listener is stored even when no bar exists, but no buttons are added then.
		listener = l;
		if (bar == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			Map<String, Object> item = items.get(i);
			// The bar was built with an Activity in show, so its context can be cast back to one.
			TextView view = button((Activity) bar.getContext(), String.valueOf(item.get("text")));
			if (item.get("image") instanceof Integer) {
				view.setCompoundDrawablesWithIntrinsicBounds((Integer) item.get("image"), 0, 0, 0);
			}
			if (item.get("color") instanceof Integer) {
				view.setTextColor((Integer) item.get("color"));
			}
			final int index = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onToolbarAction(index);
					}
				}
			});
			// Buttons are appended after close; a second call adds to the ones already there.
			bar.addView(view);
		}
	}

	private static void refresh() {
		// allButton is set together with countView, so checking countView covers both.
		if (countView != null) {
			countView.setText("已选 " + selected + "/" + total);
			allButton.setText(selected >= total && total > 0 ? "取消全选" : "全选");
		}
	}
}
