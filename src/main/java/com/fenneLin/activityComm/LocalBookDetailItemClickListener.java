/*
 * Passes a list-row click on the book-detail screen to the row view through performClick, so the
 * click listener on that row view does the work.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class LocalBookDetailItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareLocalBookDetail detail;

    LocalBookDetailItemClickListener(Activity_StarShareLocalBookDetail bookDetail) {
        this.detail = bookDetail;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }
}
