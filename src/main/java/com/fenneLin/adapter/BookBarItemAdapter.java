package com.fenneLin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookShareMeta$MbookBarStyle_0Item;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.views.NativeAdItem;
import com.lekan.reader.R;

import java.util.List;

/**
 * Rows of the book-bar lists: bars, shared books, topics, replies, headers, notes and ads (bar
 * rows, BookShareMeta), or a book's comment and ad styles (BookMeta.MBookStoreStyle). Each row
 * shows a picture, a title, a text and a line of details as its kind has them. The store's
 * StoreStyleAdapter can wrap it like its own StyleItemAdapter.
 */
public class BookBarItemAdapter extends StyleItemAdapter {
	public BookBarItemAdapter(Context context, List<?> items) {
		super(context, items);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bookbar_row, parent, false);
		}
		Object item = getItem(position);
		String picture = null, title = null, text = null, meta = null;
		int typeColor = 0;
		if (item instanceof BookMeta.MBookStoreStyle) {
			BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) item;
			if (style.adItem instanceof NativeAdItem) {
				NativeAdItem ad = (NativeAdItem) style.adItem;
				picture = ad.getImageUrl();
				title = ad.title;
				text = ad.description;
				meta = "广告";
			} else {
				picture = style.imageUrl;
				title = style.title;
				text = style.description;
				meta = style.author;
			}
		} else if (item instanceof BookShareMeta.MbookBarBaseStyleItem) {
			BookShareMeta.MbookBarBaseStyleItem row = (BookShareMeta.MbookBarBaseStyleItem) item;
			title = row.iTitle;
			if (row.iOthers instanceof NativeAdItem) {
				NativeAdItem ad = (NativeAdItem) row.iOthers;
				picture = ad.getImageUrl();
				title = ad.title;
				text = ad.description;
				meta = "广告";
			} else if (row instanceof BookShareMeta.MbookBarStyle_4Item) {
				BookShareMeta.MbookBarStyle_4Item bar = (BookShareMeta.MbookBarStyle_4Item) row;
				picture = bar.iCover;
				text = bar.iDesc;
				meta = bar.iConcerned > 0 ? "已关注" : null;
			} else if (row instanceof BookShareMeta.MBookBarShareItem) {
				BookShareMeta.MBookBarShareItem share = (BookShareMeta.MBookBarShareItem) row;
				picture = share.iCover;
				title = !TextUtils.isEmpty(share.iTopicTitle) ? share.iTopicTitle : share.iBookName;
				text = share.iBookName;
				meta = share.iPosterNickName + (share.iTopicReplyCount > 0 ? "  " + share.iTopicReplyCount + "回复" : "");
				typeColor = BookBarListAdapter.getTypeColor(share.iType);
			} else if (row instanceof BookShareMeta.MbookBarStyle_8Item) {
				BookShareMeta.MbookBarStyle_8Item reply = (BookShareMeta.MbookBarStyle_8Item) row;
				text = reply.iContent;
				meta = reply.iTime;
			} else if (row instanceof BookShareMeta$MbookBarStyle_0Item) {
				BookShareMeta$MbookBarStyle_0Item header = (BookShareMeta$MbookBarStyle_0Item) row;
				picture = header.iAvatar;
				text = header.iSubTitle;
			}
		}
		ImageView pictureView = (ImageView) convertView.findViewById(R.id.bookbar_row_iv);
		pictureView.setVisibility(TextUtils.isEmpty(picture) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(picture)) {
			pictureView.setTag(R.id.tag_first, picture);
			ImageLoader.getInstance().load(pictureView, false);
		}
		TextView titleView = (TextView) convertView.findViewById(R.id.bookbar_row_title);
		if (typeColor != 0) {
			titleView.setTextColor(typeColor);
		}
		setText(titleView, title);
		setText((TextView) convertView.findViewById(R.id.bookbar_row_text), text);
		setText((TextView) convertView.findViewById(R.id.bookbar_row_meta), meta);
		return convertView;
	}

	private static void setText(TextView view, String text) {
		view.setText(text == null ? "" : text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
