/*
 * Passes a tap on a list row to the row view itself by calling performClick, so the row's own
 * click handling runs.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookPkgItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_BookPkgDetail activity;
    
    BookPkgItemClickListener(Activity_BookPkgDetail activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }
}
