package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenneLin.activityManager.BaseFragmentActivity;

/** The notes tab of a book's contents: the notes list (AllBookRemarks) in a page of its own. */
public class BookRemarkManager extends BaseFragmentActivity {
    private AllBookRemarks remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.view.View.generateViewId());
        setContentView(root);
        remarks = new AllBookRemarks();
        getSupportFragmentManager().beginTransaction().replace(root.getId(), remarks).commitAllowingStateLoss();
    }

    /** Reads the notes again. */
    public void loadRemarks() {
        if (remarks.isAdded()) remarks.loadRemarks();
    }
}
