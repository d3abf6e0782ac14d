package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

/** The head of a topic page: A shared book. */
public class BookBarBookDetailHeader extends BookBarDetailBaseView {
	public BookBarBookDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String kindName() {
		return "分享";
	}
}
