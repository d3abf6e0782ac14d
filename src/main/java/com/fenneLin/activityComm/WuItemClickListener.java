/*
 * Passes a list item click to the item view with performClick, so that view's own listener
 * responds.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class WuItemClickListener implements AdapterView.OnItemClickListener{
    final Activity_StarShareBarWu activity;

    WuItemClickListener(Activity_StarShareBarWu wu) {
        this.activity = wu;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }
}
