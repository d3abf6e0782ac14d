package com.fenneLin.activityComm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.event.DataArrivedListener;
import com.lekan.reader.R;

/**
 * A store screen: a title bar with a back button and a right button (the shelf, or voice input),
 * clicks handed to handleClick, a cancellable progress dialog for requests, and the answers of the
 * store's requests (OnNewDataArrived).
 */
public abstract class BookstoreYdxBase extends BaseActivity
        implements View.OnClickListener, DataArrivedListener, DialogInterface.OnCancelListener {
    protected ImageView backButton;
    protected ImageView bookshelfButton;
    private ProgressDialog progress;

    /** Finds the title bar's buttons (toolbar_left_btn, toolbar_right_btn) and hears their clicks. */
    protected void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
        bookshelfButton = (ImageView) findViewById(R.id.toolbar_right_btn);
        if (backButton != null) backButton.setOnClickListener(this);
        if (bookshelfButton != null) bookshelfButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    /** True when the click was handled: the back button leaves the page. */
    public boolean handleClick(View v) {
        if (v != null && v == backButton) {
            exitPage();
            return true;
        }
        return false;
    }

    protected void exitPage() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Shows (or updates) the progress dialog with the first message; backing out cancels it (onCancel). */
    public void showProgress(String... message) {
        if (isFinishing()) return;
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setCancelable(true);
            progress.setOnCancelListener(this);
        }
        progress.setMessage(message.length > 0 ? message[0] : "");
        if (!progress.isShowing()) progress.show();
    }

    public void showLoadingTips(String... message) {
        showProgress(message);
    }

    public void dismissProgress() {
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
