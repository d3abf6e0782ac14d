/*
 * The tabs are plain TextViews that setTabs adds with equal weight. currentTab is the one shared
 * state: setCurrentTab recolours the children from it, and onDraw reads it to place the bar. A tap
 * finds its tab by child index, so the index the listener gets is the tab's position in the titles
 * array. setTextColors reapplies the colours to the current tab at once.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs with a bar under the current one. Tapping a tab tells the tab listener
 * (with the tab that was current before); the tabs can be switched off for a while.
 */
public class IntereptableTextIndicator extends LinearLayout implements View.OnClickListener {
	private TabChangeListener tabListener;
	private int currentTab = 0;
	private boolean tabsEnabled = true;
	private int selectedColor = 0xffe8554d;
	private int normalColor = 0xff666666;
	private final Paint barPaint = new Paint();

	public IntereptableTextIndicator(Context context) {
		this(context, null);
	}

	public IntereptableTextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this the bar under the current tab would
		// never be drawn.
		setWillNotDraw(false);
	}

	/** One tab per title, each with its icon above the text when icons is given. */
	public void setTabs(String[] titles, int[] icons, int selected) {
		// Old tabs are removed first, so child indexes match the new titles starting from 0.
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			if (icons != null && i < icons.length)
				tab.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 splits the row equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentTab(selected);
	}

	public void setOnTabChangeListener(TabChangeListener listener) {
		tabListener = listener;
	}

	public void setTextColors(int selected, int normal) {
		selectedColor = selected;
		normalColor = normal;
		setCurrentTab(currentTab);
	}

	public void setTabsEnabled(boolean enabled) {
		tabsEnabled = enabled;
	}

	public void setCurrentTab(int index) {
		currentTab = index;
		// Every child is recoloured; the cast relies on all children being the TextViews that
		// setTabs made.
		for (int i = 0; i < getChildCount(); i++)
			((TextView) getChildAt(i)).setTextColor(i == index ? selectedColor : normalColor);
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (!tabsEnabled)
			return;
		// The previous tab is read before setCurrentTab overwrites it. A tap on the tab that is
		// already current still reaches the listener, with index equal to prev.
		int prev = currentTab;
		int index = indexOfChild(v);
		setCurrentTab(index);
		if (tabListener != null)
			tabListener.onTabSelected(index, prev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(currentTab);
		if (tab == null)
			return;
		barPaint.setColor(selectedColor);
		// The bar is 3dp tall at the bottom edge and spans the middle half of the tab: a 200px tab
		// at left 0 gets a bar from 50 to 150.
		float barHeight = 3 * getResources().getDisplayMetrics().density;
		float inset = tab.getWidth() / 4f;
		canvas.drawRect(tab.getLeft() + inset, getHeight() - barHeight, tab.getRight() - inset, getHeight(), barPaint);
	}
}
