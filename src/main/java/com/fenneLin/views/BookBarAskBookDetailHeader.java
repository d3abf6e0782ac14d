package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

/** The head of a topic page: Asking for a book. */
public class BookBarAskBookDetailHeader extends BookBarDetailBaseView {
	public BookBarAskBookDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String kindName() {
		return "求书";
	}
}
