/*
 * Passes a row click in the all-bar list to the row view through performClick, so that view's own
 * click listener handles it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class TopicAllBarItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopicAllBar activity;

    TopicAllBarItemClickListener(Activity_StarShareTopicAllBar bar) {
        this.activity = bar;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }
}
