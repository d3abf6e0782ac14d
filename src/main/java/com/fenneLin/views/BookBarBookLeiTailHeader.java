/*
 * Head of a contest topic that adds two vote buttons to the shared topic head. Binding a topic
 * wires the red button to side 0 and the blue one to side 1. Each tap goes through vote to the
 * callback the host set, so votes are dropped until setLeiTaiCallback has been called.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.lekan.reader.R;

/** The head of a contest (擂台) topic: two sides to vote for. */
public class BookBarBookLeiTailHeader extends BookBarDetailBaseView {
	private LeiTaiCallback leiTaiCallback;

	public BookBarBookLeiTailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeiTaiCallback(LeiTaiCallback callback) {
		leiTaiCallback = callback;
	}

	@Override
	protected String kindName() {
		return "擂台";
	}

	/** Votes for a side, as the vote buttons do. */
	public void vote(int side) {
		if (leiTaiCallback != null) {
			leiTaiCallback.onVote(side);
		}
	}

	@Override
	public void bindDetail(MbookSmallBarTopicDetail detail, int flags) {
		super.bindDetail(detail, flags);
		View red = findViewById(R.id.leitai_red_btn);
		View blue = findViewById(R.id.leitai_blue_btn);
		// Buttons are wired only when the layout holds both of them, and each bind replaces the
		// earlier listeners.
		if (red != null && blue != null) {
			red.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vote(0);
				}
			});
			blue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vote(1);
				}
			});
		}
	}
}
