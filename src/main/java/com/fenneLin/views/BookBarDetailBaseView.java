package com.fenneLin.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.WebPictureBrowserFragment;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.image.ImageLoader;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of a topic's page: its kind, title, bar and text. The text folds to a few lines until
 * the head is expanded; a tap on the text toggles it and tells the detail listener. Its pictures
 * show in a row under it.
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
	private LinearLayout pictureRow;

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
		showPictures(detail.iPictures);
	}

	/** The topic's pictures in a row under its text; a tap shows them full screen from that one on. */
	private void showPictures(final List<String> urls) {
		if (pictureRow == null) {
			pictureRow = new LinearLayout(getContext());
			addView(pictureRow);
		}
		pictureRow.removeAllViews();
		pictureRow.setVisibility(urls == null || urls.isEmpty() ? GONE : VISIBLE);
		int size = (int) (96 * getResources().getDisplayMetrics().density);
		for (int i = 0; urls != null && i < urls.size(); i++) {
			ImageView picture = new ImageView(getContext());
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			picture.setPadding(4, 4, 4, 4);
			picture.setTag(R.id.tag_first, urls.get(i));
			ImageLoader.getInstance().load(picture, false);
			final int index = i;
			picture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WebPictureBrowserFragment.show((FragmentActivity) getContext(), new ArrayList<String>(urls), index, false);
				}
			});
			pictureRow.addView(picture, new LayoutParams(size, size));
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
