/*
 * Forwards an item click in ShuBarShareFragment's list to the clicked row view through
 * performClick, so the row's own click listener handles it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ShuBarItemClickListener implements AdapterView.OnItemClickListener {

    final ShuBarShareFragment owner;

    ShuBarItemClickListener(ShuBarShareFragment fragment) {
        owner=fragment;

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        view.performClick();
    }

}
