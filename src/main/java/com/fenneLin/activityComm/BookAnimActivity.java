package com.fenneLin.activityComm;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.fenneLin.views.PageView;
import com.fenneLin.views.ReaderView;

public class BookAnimActivity extends Activity
{
	PageView pageView;
	ReaderView readerView, textViewer, readView, pager, pageHelper, pageEngine, batteryView;
	RelativeLayout rootLayout, rootView, bodyView, pageContainer;
	boolean loading, paused, bookOpened;
}
