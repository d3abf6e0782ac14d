package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

/** The head of a topic page: A book list. */
public class BookBarBookListDetailHeader extends BookBarDetailBaseView {
	public BookBarBookListDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String kindName() {
		return "书单";
	}
}
