/*
 * Builds its layout in code, then loads the package's books and price and handles its order
 * through one DataArrivedListener. onCreate asks BookStoreManager for the package's styles under
 * event 572. The buy button's confirm dialog hands result 0 to BookPkgDetailDialogCallback, and
 * orderPackage asks BookStoreManager2 for the order, answered under event 100014. OnNewDataArrived
 * tells the two answers apart by event.
 */
package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.StoreStyleAdapter;
import com.fenneLin.adapter.StyleItemAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.bookstore.OrderConfirmInfo;
import com.fenneLin.event.DataArrivedListener;

import java.util.List;

/**
 * A book package (extras "id", "title"): its books, and its purchase, which goes through the store's
 * order (confirmed in a dialog; the billing answers whether it was paid).
 */
public class Activity_BookPkgDetail extends BaseActivity implements DataArrivedListener {
    ListView listView;
    TextView priceView;
    String packageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageId = getIntent().getStringExtra("id");
        setTitle(getIntent().getStringExtra("title"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        priceView = new TextView(this);
        root.addView(priceView);
        Button buy = new Button(this);
        buy.setText("购买书包");
        buy.setOnClickListener(v -> new AlertDialog.Builder(this).setMessage("确认购买此书包？")
                .setPositiveButton("确认", (d, w) -> new BookPkgDetailDialogCallback(this).onResult(0))
                .setNegativeButton("取消", null).show());
        root.addView(buy);
        listView = new ListView(this);
        listView.setOnItemClickListener(new BookPkgItemClickListener(this));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The "id" extra must be a decimal number: Long.parseLong throws NumberFormatException
        // when it is missing or malformed, before any request goes out.
        BookStoreManager.getInstance().requestStyles(Long.parseLong(packageId), 572, this);
    }

    /** Orders the package; the answer (100014) says whether to confirm, top up, or download. */
    void orderPackage() {
        // The order is keyed by the package id with a "pkg-" prefix; for id 42 that is "pkg-42".
        BookStoreManager2.getInstance().getOrderInfo("pkg-" + packageId, this);
    }

    @Override
    public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
        if (event == 572) {
            // A failed or empty answer leaves the list and price as they were.
            if (code != 0 || data == null) return true;
            List<BookMeta.MBookStoreStyle> styles = (List<BookMeta.MBookStoreStyle>) data;
            listView.setAdapter(new StoreStyleAdapter(new StyleItemAdapter(this, styles)));
            // The price comes from the first extra param when there is one and it is not null;
            // otherwise the text is blanked.
            priceView.setText(params.length > 0 && params[0] != null ? String.valueOf(params[0]) : "");
        } else if (event == 100014) {
            // Four outcomes by code. 0 toasts that it is bought. Integer.MAX_VALUE opens a dialog
            // built from OrderConfirmInfo whose confirm calls requestAction(0, this).
            // Integer.MAX_VALUE - 1 toasts OrderConfirmInfo.tip. Any other code toasts a failure.
            if (code == 0) Toast.makeText(this, "书包已购买", Toast.LENGTH_SHORT).show();
            else if (code == Integer.MAX_VALUE) new AlertDialog.Builder(this).setTitle(OrderConfirmInfo.title)
                    .setMessage(OrderConfirmInfo.message + "\n" + OrderConfirmInfo.tip)
                    .setPositiveButton("确认订购", (d, w) -> BookStoreManager2.getInstance().requestAction(0, this))
                    .setNegativeButton("取消", null).show();
            else if (code == Integer.MAX_VALUE - 1) Toast.makeText(this, OrderConfirmInfo.tip, Toast.LENGTH_SHORT).show();
            else Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT).show();
        }
        // Every event, handled or not, is reported as consumed.
        return true;
    }
}
