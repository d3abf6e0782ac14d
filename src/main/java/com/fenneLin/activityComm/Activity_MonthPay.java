package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fenneLin.bookstore.BookMeta;

/** The monthly book packages (subject 20), listed as the discounts are; a row opens its package (Activity_BookPkgDetail). */
public class Activity_MonthPay extends Activity_Discount {
    static final long SUBJECT = 20;

    public Activity_MonthPay() {
        subject = SUBJECT;
        event = 571;
        title = "包月";
    }

    @Override
    BaseAdapter newAdapter() {
        return new MonthPayAdapter(this, items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookMeta.MBookStoreStyle pkg = items.get(position);
        startActivity(new Intent(this, Activity_BookPkgDetail.class).putExtra("id", String.valueOf(pkg.id)).putExtra("title", pkg.title));
    }
}
