package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list inside a scroll view: it is as tall as all its rows and leaves scrolling to the parent. */
public class InnerNotScrollListView extends ListView {
	public InnerNotScrollListView(Context context) {
		super(context);
	}

	public InnerNotScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
