package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightTextView;

/**
 * Keeps the tab strip in step with the pager. selectedHotTag holds the index of the highlighted tab
 * between calls.
 */
final class ShuBarPageChangeListener implements ViewPager.OnPageChangeListener {
    final Activity_ShuBar_Share activity;

    ShuBarPageChangeListener(Activity_ShuBar_Share share) {
        this.activity = share;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 0 is the idle state. The follow-up is posted, so it runs after this callback
        // returns.
        if (state == 0) {
            this.activity.viewPager.post(new ShuBarPageScrollRunnable(this));
        }

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Colour index 3 marks a normal tab and 4 the selected one. The old tab, found through
     * selectedHotTag, is reset before the new one is highlighted.
     */
    @Override
    public final void onPageSelected(int position) {
        ((AutoNightTextView)this.activity.hotLayout.getChildAt(this.activity.selectedHotTag)).setColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        this.activity.shuBarItems.get(this.activity.selectedHotTag).iSearchMode = false;
        this.activity.shuBarItems.get(position).iSearchMode = true;
        View child = this.activity.hotLayout.getChildAt(position);
        ((AutoNightTextView)child).setColors(ThemeManager.getInstance().dayColors[4], ThemeManager.getInstance().nightColors[4]);
        int[] location = new int[2];
        child.getLocationInWindow(location);
        int left = location[0];
        // Scroll the tab strip when the selected tab is not fully visible
        if (left < this.activity.hotScroll.getLeft() || child.getWidth() + left > this.activity.hotScroll.getLeft() + this.activity.hotScroll.getWidth()) {
            this.activity.hotScroll.scrollTo(child.getLeft(), 0);
        }

        this.activity.backViewLayout.setPadding(0, 0, 0, 0);
        this.activity.hotParentLayout.setPadding(0, 0, 0, 0);
        // This must stay last, because the lines above still read selectedHotTag as the previous tab.
        this.activity.selectedHotTag = position;
    }
}
