/*
 * Item click listener set on SubjectFragment's list in both layouts; it forwards each row tap to
 * the row view's own click handler.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    final SubjectFragment owner;

    ItemClickForwarder(SubjectFragment fragment) {
        this.owner = fragment;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View clickedItem, int position, long id) {
        clickedItem.performClick();
    }
}
