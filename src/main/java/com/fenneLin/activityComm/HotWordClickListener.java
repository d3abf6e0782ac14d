/*
 * Handles taps on the hot book list of Cmcc_BsGoSearch by starting Ydx_BsBookDetail_v2 with the
 * tapped book.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta;

/** A tap on a hot book of the search-entry screen opens its detail. */
final class HotWordClickListener implements AdapterView.OnItemClickListener {
    final Cmcc_BsGoSearch activity;

    HotWordClickListener(Cmcc_BsGoSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes through the list's adapter; anything that is not a book, null included,
        // is ignored.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof BookMeta.MBookSimpleInfo)) return;
        Bundle extras = new Bundle();
        extras.putParcelable("bookinfo", (BookMeta.MBookSimpleInfo) item);
        activity.startActivity(new Intent(activity, Ydx_BsBookDetail_v2.class).putExtras(extras));
    }
}
