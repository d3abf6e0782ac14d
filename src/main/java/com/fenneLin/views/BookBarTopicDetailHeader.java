/*
 * Topic head whose kind label depends on the topic's type, and whose bar name, when tapped,
 * finishes the host activity so the user drops back to the screen beneath it.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.lekan.reader.R;

/** The head of a plain or original topic page; its bar name leads back to the bar's page. */
public class BookBarTopicDetailHeader extends BookBarDetailBaseView {
	private Activity host;

	public BookBarTopicDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHostActivity(Activity activity) {
		host = activity;
	}

	@Override
	protected String kindName() {
		// Type 9 reads 原创, and any other type, or no topic bound yet, reads 话题.
		return detail != null && detail.iType == 9 ? "原创" : "话题";
	}

	@Override
	public void bindDetail(MbookSmallBarTopicDetail detail, int flags) {
		super.bindDetail(detail, flags);
		View forum = findViewById(R.id.header_forum_tv);
		// setHostActivity must be called before bindDetail, or the bar name stays untappable.
		if (forum != null && host != null) {
			forum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					host.finish();
				}
			});
		}
	}
}
