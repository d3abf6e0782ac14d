package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.lekan.reader.R;

/** The notes tab of a book's contents: the notes list (AllBookRemarks) in a page with the
 * toolbar buttons it looks up on its host, as MyBookRemark gives it. */
public class BookRemarkManager extends BaseFragmentActivity {
    private AllBookRemarks remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybookremark_layout);
        remarks = new AllBookRemarks();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, remarks).commitAllowingStateLoss();
    }

    /** Reads the notes again. */
    public void loadRemarks() {
        if (remarks.isAdded()) remarks.loadRemarks();
    }
}
