/*
 * Shows a bare ListView, asks BookStoreManager for recommendations using the book's id and name,
 * and fills the list when OnNewDataArrived answers. Only "default_intent_key" and
 * "default_intent_key3" are sent; the store extra is not read here.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.StoreStyleAdapter;
import com.fenneLin.adapter.StyleItemAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;

import java.util.List;

/**
 * Books like the one being read ("default_intent_key": its id, "default_intent_key2": its store,
 * "default_intent_key3": its name): the store's books of its kind, each opening its detail.
 */
public class activity_BookRecommend extends BaseActivity implements DataArrivedListener {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("相关推荐");
        listView = new ListView(this);
        listView.setOnItemClickListener(new RecommendItemClickListener(this));
        setContentView(listView);
        // A missing id is sent as 0.
        BookStoreManager.getInstance().requestRecommend(getIntent().getLongExtra("default_intent_key", 0L),
                getIntent().getStringExtra("default_intent_key3"), this);
    }

    @Override
    public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
        // A non-zero code or null data shows a toast and leaves the list empty; true is returned
        // either way.
        if (code != 0 || data == null) {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            return true;
        }
        listView.setAdapter(new StoreStyleAdapter(new StyleItemAdapter(this, (List<BookMeta.MBookStoreStyle>) data)));
        return true;
    }
}
