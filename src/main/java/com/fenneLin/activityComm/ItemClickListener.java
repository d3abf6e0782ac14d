package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a row (a style) under the detail page's book: the row's own view opens what it shows. */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final Ydx_BsBookDetail_v2 detail;

    ItemClickListener(Ydx_BsBookDetail_v2 detail) {
        this.detail = detail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!detail.isFinishing()) view.performClick();
    }
}
