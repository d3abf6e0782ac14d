package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

/** The head of a topic page: A book review. */
public class BookBarBookCommentDetailHeader extends BookBarDetailBaseView {
	public BookBarBookCommentDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String kindName() {
		return "书评";
	}
}
