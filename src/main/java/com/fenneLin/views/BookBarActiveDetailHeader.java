package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

/** The head of a topic page: An activity. */
public class BookBarActiveDetailHeader extends BookBarDetailBaseView {
	public BookBarActiveDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String kindName() {
		return "活动";
	}
}
