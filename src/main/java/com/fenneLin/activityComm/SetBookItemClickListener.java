/*
 * Forwards an item click in Activity_BookSet to the clicked row view through performClick, so the
 * row's own click listener handles it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class SetBookItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_BookSet activity;

    SetBookItemClickListener(Activity_BookSet activity) {
        this.activity=activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        view.performClick();
    }
}
