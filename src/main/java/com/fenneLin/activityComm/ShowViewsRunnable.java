/*
 * Reapplies the theme to two title bar views of the web view activity. The coin title gets the day
 * and night text colours of theme slot 0, and the back button gets a freshly themed back icon.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.ThemeManager;
import com.lekan.reader.R;

final class ShowViewsRunnable implements Runnable {
    final ReadH5WebView activity;

    ShowViewsRunnable(ReadH5WebView readH5WebView) {
        this.activity = readH5WebView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.coinTitleView.setTextColors(ThemeManager.getInstance().colors[0].iValue, ThemeManager.getInstance().nightColors[0].iValue);
        this.activity.backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, new int[]{0}));
    }
}
