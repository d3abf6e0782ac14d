/*
 * Routes a list tap. In edit mode it toggles the item's selection and returns early, otherwise it
 * opens the item at that position.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class MyBooksItemClickListener implements AdapterView.OnItemClickListener {
    final MyBooksActivity activity;
    MyBooksItemClickListener(MyBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.editMode) {
            MyBooksActivity.toggleItemSelection(activity, position);
            return;
        }
        MyBooksActivity.openItem(activity, position);
    }
}
