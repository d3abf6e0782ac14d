/*
 * Lists book bar topics about one store book and opens a tapped one. onCreate builds the header
 * from whichever intent extras are present and requests the topics from BookShareAPI. Each answer
 * to OnNewDataArrived replaces topics and the list's titles together, so a row's position indexes
 * topics directly.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.event.DataArrivedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The book bars' topics about a store book (extras "": its id, under the key the detail writes; "BookStore";
 * and for the header "BookName", "Author", "Status", "Intro"); a topic opens its page.
 */
public class Activity_BookRelatedCommentTopics extends BaseActivity implements DataArrivedListener, AdapterView.OnItemClickListener {
    ListView listView;
    TextView emptyView;
    final List<BookShareMeta.MbookBarStyle_8Item> topics = new ArrayList<BookShareMeta.MbookBarStyle_8Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("书友评论");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Header lines keep this order; an absent extra is skipped rather than shown as an empty
        // line.
        for (String key : new String[]{"BookName", "Author", "Status", "Intro"}) {
            String text = getIntent().getStringExtra(key);
            if (text == null) continue;
            TextView t = new TextView(this);
            t.setText(text);
            root.addView(t);
        }
        emptyView = new TextView(this);
        emptyView.setText("正在加载…");
        root.addView(emptyView);
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        // The empty view shows the loading text until the first answer, then the no-comments or
        // failure text whenever the list is empty.
        listView.setEmptyView(emptyView);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String bid = getIntent().getStringExtra("");
        String store = getIntent().getStringExtra("BookStore");
        // A missing or empty id becomes 0, and a missing store becomes 0; a non-numeric value in
        // either throws NumberFormatException.
        BookShareAPI.getInstance().GetBookCommentTopics(bid == null || bid.isEmpty() ? 0 : Long.parseLong(bid),
                store == null ? 0 : Integer.parseInt(store), this);
    }

    @Override
    public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
        // Cleared first, so a failed or null answer leaves no stale rows.
        topics.clear();
        if (code == 0 && data != null) topics.addAll((List<BookShareMeta.MbookBarStyle_8Item>) data);
        List<String> titles = new ArrayList<String>();
        for (BookShareMeta.MbookBarStyle_8Item t : topics) titles.add(t.iTitle);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        // Seen only while the list is empty: code 0 with no topics reads as no comments yet, and
        // any other code as a load failure.
        emptyView.setText(code == 0 ? "还没有书友评论" : "加载失败");
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The topic page receives the topic id as a long under "default_intent_key".
        bundle.putLong("default_intent_key", topics.get(position).iTopicId);
        ActivityStack.startActivity(Activity_ShuBar_Active_Detail.class, bundle);
    }
}
