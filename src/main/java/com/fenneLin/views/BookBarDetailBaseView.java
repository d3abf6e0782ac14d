package com.fenneLin.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.lekan.reader.R;

/**
 * The head of a topic's page: its kind, title, bar and text. The text folds to a few lines until
 * the head is expanded; a tap on the text toggles it and tells the detail listener.
 */
public class BookBarDetailBaseView extends LinearLayout implements View.OnClickListener {
	/** Hears the head fold or unfold. */
	public interface DetailListener {
		void onExpandChanged(boolean expanded);
	}

	private static final int FOLDED_LINES = 6;
	protected MbookSmallBarTopicDetail detail;
	protected DetailListener detailListener;
	protected boolean expanded;

	public BookBarDetailBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setDetailListener(DetailListener listener) {
		detailListener = listener;
	}

	/** The kind's name shown over the title, when the topic has none. */
	protected String kindName() {
		return "话题";
	}

	public void bindDetail(MbookSmallBarTopicDetail detail, int flags) {
		this.detail = detail;
		refreshContent();
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		TextView content = (TextView) findViewById(R.id.header_content_tv);
		if (content != null) {
			content.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
		}
	}

	public void refreshContent() {
		if (detail == null) {
			return;
		}
		setText(R.id.header_type_tv, TextUtils.isEmpty(detail.iTypeName) ? kindName() : detail.iTypeName);
		setText(R.id.header_title_tv, detail.iTitle);
		setText(R.id.header_forum_tv, detail.iForumName);
		setText(R.id.header_content_tv, detail.iContent);
		View content = findViewById(R.id.header_content_tv);
		if (content != null) {
			content.setOnClickListener(this);
		}
	}

	protected void setText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		if (view != null) {
			view.setText(text == null ? "" : text);
			view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		setExpanded(!expanded);
		if (detailListener != null) {
			detailListener.onExpandChanged(expanded);
		}
	}
}
