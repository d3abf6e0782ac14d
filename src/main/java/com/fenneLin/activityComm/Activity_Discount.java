package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
public class Activity_Discount extends BaseActivity implements DataArrivedListener, AdapterView.OnItemClickListener {
    static final long SUBJECT = 19;
    ListView listView;
    final List<BookMeta.MBookStoreStyle> items = new ArrayList<BookMeta.MBookStoreStyle>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("限时特价");
        listView = new ListView(this);
        listView.setAdapter(new DiscountStyleAdapter(this, items));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        BookStoreManager.getInstance().requestStyles(SUBJECT, 570, this);
    }

    @Override
    public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
        if (code != 0 || data == null) {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            return true;
        }
        items.clear();
        items.addAll((List<BookMeta.MBookStoreStyle>) data);
        ((DiscountStyleAdapter) listView.getAdapter()).notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookStoreStyleBaseFragment.openStyle(this, items.get(position), Integer.MAX_VALUE);
    }
}
