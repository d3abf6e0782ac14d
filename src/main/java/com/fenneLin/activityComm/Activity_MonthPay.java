package com.fenneLin.activityComm;

import android.widget.BaseAdapter;

/** The monthly book packages (subject 20), listed as the discounts are; a row opens what its style points to, its package (Activity_BookPkgDetail). */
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
}
