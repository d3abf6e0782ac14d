package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.views.BookStoreStyleBaseFragment;

import java.util.ArrayList;
import java.util.List;

/** The store's discounts (subject 19), one row each; a row opens what the discount shows. */
public class Activity_Discount extends BaseActivity implements DataArrivedListener, View.OnClickListener {
    static final long SUBJECT = 19;
    ListView listView;
    /** The subject listed, its request's event, and the screen's title. */
    long subject = SUBJECT;
    int event = 570;
    String title = "限时特价";
    final List<BookMeta.MBookStoreStyle> items = new ArrayList<BookMeta.MBookStoreStyle>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        listView = new ListView(this);
        listView.setAdapter(newAdapter());
        listView.setOnItemClickListener(new DiscountItemClickListener(this));
        setContentView(listView);
        BookStoreManager.getInstance().requestStyles(subject, event, this);
    }

    @Override
    public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
        if (code != 0 || data == null) {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            return true;
        }
        items.clear();
        items.addAll((List<BookMeta.MBookStoreStyle>) data);
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        return true;
    }

    BaseAdapter newAdapter() {
        return new DiscountStyleAdapter(this, items);
    }

    /** A row's own click, which DiscountItemClickListener passes a tap on the list to: opens what the row's style points to. */
    @Override
    public void onClick(View row) {
        BookStoreStyleBaseFragment.openStyle(this, items.get(listView.getPositionForView(row)), Integer.MAX_VALUE);
    }
}
