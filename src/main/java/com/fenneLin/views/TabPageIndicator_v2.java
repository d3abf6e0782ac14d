/*
 * Shows one text tab per page of a ViewPager inside a horizontal scroll and keeps the highlighted
 * tab in step with the pager. Call setViewPager before initTabs, because the tabs are built from
 * the pager adapter's count and titles; notifyDataSetChanged refreshes the adapter and then
 * rebuilds the tabs. A tap goes through onClick, which either moves the pager or, on the tab
 * already selected, asks the TabRefreshListener to refresh that page. The pager then calls
 * onPageSelected, which stores the index, recolours the tabs, scrolls toward the tab and forwards
 * the event to the outside listener.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs over a ViewPager, one per page title. Tapping a tab shows its page; tapping the shown one
 * asks the TabRefreshListener to reload it. Page changes are passed on to the listener given.
 */
public class TabPageIndicator_v2 extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * The only child of the scroll view. Its children are the TextView tabs, and child i stands
     * for page i; initIndicator and onPageSelected rely on that order.
     */
    private final LinearLayout tabs;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private TabRefreshListener refreshListener;
    /**
     * Index of the highlighted tab, starting at 0. onPageSelected sets it, and initTabs resets it
     * to 0 when it lies past the last tab, for example 5 with 3 tabs, or any value with none.
     */
    private int selected;
    private int normalColor = 0xff666666, selectedColor = 0xffe0483e;

    public TabPageIndicator_v2(Context context) {
        this(context, null);
    }

    public TabPageIndicator_v2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    public void setTabRefreshListener(TabRefreshListener l) {
        refreshListener = l;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(this);
    }

    /** Builds the tabs from the pager's page titles. */
    public void initTabs() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // 12dp of side padding converted to pixels, for example 24 on a screen of density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(pad, 0, pad, 0);
            // The tag carries the page index that onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (selected >= count) selected = 0;
        initIndicator();
    }

    /** Marks the selected tab. */
    public void initIndicator() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == selected);
            tab.setTextColor(i == selected ? selectedColor : normalColor);
        }
    }

    public void notifyDataSetChanged() {
        if (pager != null && pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
        initTabs();
    }

    public void applyTheme() {
        initIndicator();
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        // A tap on the tab already shown refreshes its page instead of moving. Without a refresh
        // listener, the tap falls through to setCurrentItem on that same page.
        if (pos == selected && refreshListener != null) refreshListener.refreshFragmentStyle(pos);
        else if (pager != null) pager.setCurrentItem(pos);
    }

    @Override
    public void onPageSelected(int pos) {
        selected = pos;
        // The pager is moved only if it is not already on pos, which covers calls that did not
        // come from the pager.
        if (pager != null && pager.getCurrentItem() != pos) pager.setCurrentItem(pos);
        initIndicator();
        View tab = tabs.getChildAt(pos);
        // Scrolls so the tab sits centred, never below 0. For example, tab left 400, tab width 100
        // and view width 360 give 400 - 130 = 270.
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        if (listener != null) listener.onPageSelected(pos);
    }

    @Override
    public void onPageScrolled(int position, float offset, int pixels) {
        if (listener != null) listener.onPageScrolled(position, offset, pixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
