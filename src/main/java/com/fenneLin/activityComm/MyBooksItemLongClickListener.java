/*
 * Starts edit mode on a long press only when the check passes, edit mode is off, and item names
 * and the toast helper are loaded.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class MyBooksItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyBooksActivity activity;
    MyBooksItemLongClickListener(MyBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        if (MyBooksActivity.isCheckEnabled(activity.checkEnabled) &&
                !activity.editMode &&
                (activity.itemNames != null) &&
                activity.toastHelper != null) {
            MyBooksActivity.startEdit(activity, position);
        }
        // Always true, so the long press is consumed even when edit mode was not started.
        return true;
    }
}
