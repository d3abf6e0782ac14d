/*
 * Turns a list-row click into a click on the row view itself, so the row's own OnClickListener, if
 * one is set, handles it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class SmallBarItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopic_SmallBar bar;

    SmallBarItemClickListener(Activity_StarShareTopic_SmallBar smallBar) {
        this.bar = smallBar;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        view.performClick();
    }
}
