/*
 * Opens the small-bar topic screen for a tapped row. The row's item is read from the
 * HotWordAdapter data list at the click position, and its forum id is put under default_intent_key
 * for ActivityStack to start.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.bookshare.BookShareMeta;

import java.util.List;

final class TopicAllBarItemOpenListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopicAllBar activity;

    TopicAllBarItemOpenListener(Activity_StarShareTopicAllBar bar) {
        this.activity = bar;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<?> items = ((HotWordAdapter)this.activity.listView.getAdapter()).listData.dataList;
        items.get(position);
        // The list must hold a MbookBarStyle_4Item at this position, or the cast throws
        // ClassCastException.
        BookShareMeta.MbookBarStyle_4Item item = (BookShareMeta.MbookBarStyle_4Item) items.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("default_intent_key", item.iForumId);
        ActivityStack.getInstance();
        ActivityStack.startActivity(Activity_StarShareTopic_SmallBar.class, bundle);
    }
}
