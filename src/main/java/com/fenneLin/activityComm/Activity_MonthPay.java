package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;

import java.util.ArrayList;
import java.util.List;

/** The monthly book packages (subject 20); a row opens its package (Activity_BookPkgDetail). */
public class Activity_MonthPay extends BaseActivity implements DataArrivedListener, AdapterView.OnItemClickListener {
    static final long SUBJECT = 20;
    ListView listView;
    final List<BookMeta.MBookStoreStyle> items = new ArrayList<BookMeta.MBookStoreStyle>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("包月");
        listView = new ListView(this);
        listView.setAdapter(new MonthPayAdapter(this, items));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        BookStoreManager.getInstance().requestStyles(SUBJECT, 571, this);
    }

    @Override
    public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
        if (code != 0 || data == null) {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            return true;
        }
        items.clear();
        items.addAll((List<BookMeta.MBookStoreStyle>) data);
        ((MonthPayAdapter) listView.getAdapter()).notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookMeta.MBookStoreStyle pkg = items.get(position);
        startActivity(new Intent(this, Activity_BookPkgDetail.class).putExtra("id", String.valueOf(pkg.id)).putExtra("title", pkg.title));
    }
}
