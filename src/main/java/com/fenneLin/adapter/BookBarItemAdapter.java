/*
 * Turns each list item into one bookbar_row, filling up to four slots (picture, title, text, meta)
 * according to the item's runtime type and hiding any slot left empty. getView picks the slot
 * values, binds them and attaches a RowClickListener that holds the same item; that listener
 * decides by type which screen or action a tap leads to. The adapter reports a single view type,
 * so any recycled row may have last shown a different kind of item. For that reason, colour and
 * visibility are set again on every bind.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityComm.Activity_SearchAll;
import com.fenneLin.activityComm.Activity_ShuBar_Active_Detail;
import com.fenneLin.activityComm.Activity_StarShareLocalBookDetail;
import com.fenneLin.activityComm.Activity_StarShareTopic_SmallBar;
import com.fenneLin.activityComm.ShuBarShareFragment;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.views.BookStoreStyleBaseFragment;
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
			// Only a freshly inflated row saves its title's default colours under tag_first.
			// Recycled rows already carry them, and this tag is what restores the colour after a
			// coloured topic row.
			convertView = LayoutInflater.from(context).inflate(R.layout.bookbar_row, parent, false);
			TextView inflatedTitle = (TextView) convertView.findViewById(R.id.bookbar_row_title);
			inflatedTitle.setTag(R.id.tag_first, inflatedTitle.getTextColors());
		}
		Object item = getItem(position);
		// Slots left null stay hidden, and a typeColor of 0 means the title keeps its default
		// colours.
		String picture = null, title = null, text = null, meta = null;
		int typeColor = 0;
		// An ad inside either kind of item fills the whole row with the ad's picture, title and
		// description, and puts the fixed ad label in the meta slot.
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
			// The bar row's own title is the default. The branches below may replace it, and a row
			// of none of the listed subtypes shows only this title.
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
				// A bar with iConcerned above zero shows the followed label; any other bar gets no
				// meta line.
				meta = bar.iConcerned > 0 ? "已关注" : null;
			} else if (row instanceof BookShareMeta.MBookBarShareItem) {
				BookShareMeta.MBookBarShareItem share = (BookShareMeta.MBookBarShareItem) row;
				picture = share.iCover;
				// A topic title, when present, takes the title slot. A share without one shows the
				// book name both as the title and as the text.
				title = !TextUtils.isEmpty(share.iTopicTitle) ? share.iTopicTitle : share.iBookName;
				text = share.iBookName;
				// Example: a poster nickname "N" with 3 replies gives "N  3回复"; with 0 replies the
				// meta is just the nickname.
				meta = share.iPosterNickName + (share.iTopicReplyCount > 0 ? "  " + share.iTopicReplyCount + "回复" : "");
				// Share rows colour their title by topic kind through the theme's day colours;
				// getTypeColor maps the kind to the colour entry.
				typeColor = BookBarListAdapter.getTypeColor(share.iType);
			} else if (row instanceof BookShareMeta.MbookBarStyle_8Item) {
				BookShareMeta.MbookBarStyle_8Item reply = (BookShareMeta.MbookBarStyle_8Item) row;
				text = reply.iContent;
				meta = reply.iTime;
			} else if (row instanceof BookShareMeta.MbookBarStyle_0Item) {
				BookShareMeta.MbookBarStyle_0Item header = (BookShareMeta.MbookBarStyle_0Item) row;
				picture = header.iAvatar;
				text = header.iSubTitle;
			}
		}
		ImageView pictureView = (ImageView) convertView.findViewById(R.id.bookbar_row_iv);
		// With no URL the view is hidden rather than cleared, so a bitmap left from an earlier
		// item is never visible on this row.
		pictureView.setVisibility(TextUtils.isEmpty(picture) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(picture)) {
			// The URL goes into the view's tag before load is called, since load receives only the
			// view and a flag.
			pictureView.setTag(R.id.tag_first, picture);
			ImageLoader.getInstance().load(pictureView, false);
		}
		TextView titleView = (TextView) convertView.findViewById(R.id.bookbar_row_title);
		// Restoring the saved colours on every uncoloured row undoes a type colour left over from
		// the row's previous item.
		if (typeColor != 0) {
			titleView.setTextColor(typeColor);
		} else {
			titleView.setTextColor((ColorStateList) titleView.getTag(R.id.tag_first));
		}
		setText(titleView, title);
		setText((TextView) convertView.findViewById(R.id.bookbar_row_text), text);
		setText((TextView) convertView.findViewById(R.id.bookbar_row_meta), meta);
		// Lists that forward a row tap to the row (performClick) open what it shows; the row stays
		// unclickable, so lists with their own item listener still hear the tap.
		convertView.setOnClickListener(new RowClickListener(context, item));
		// setOnClickListener makes a view clickable, so this call has to come after it to leave
		// the row unclickable.
		convertView.setClickable(false);
		return convertView;
	}

	/**
	 * A shared book opens its detail, a topic or reply its topic, a bar its page; a forum page's
	 * head switches the sort, a search's "more" row loads more, a store style opens as the store does.
	 */
	static final class RowClickListener implements View.OnClickListener {
		final Context context;
		final Object item;

		RowClickListener(Context context, Object item) {
			this.context = context;
			this.item = item;
		}

		/**
		 * Topic rows and reply rows both open the detail screen, keyed by topic id under
		 * default_intent_key.
		 */
		private void openTopic(long topicId) {
			context.startActivity(new Intent(context, Activity_ShuBar_Active_Detail.class).putExtra("default_intent_key", topicId));
		}

		@Override
		public void onClick(View v) {
			if (item instanceof BookShareMeta.MBookBarShareItem) {
				BookShareMeta.MBookBarShareItem share = (BookShareMeta.MBookBarShareItem) item;
				// A share without a positive book id is a plain topic and opens as one.
				if (share.iBookId <= 0) {
					openTopic(share.iTopicId);
					return;
				}
				Intent intent = new Intent(context, Activity_StarShareLocalBookDetail.class);
				intent.putExtra("bookId", String.valueOf(share.iBookId));
				intent.putExtra("bookName", share.iBookName);
				// posterId is added only when it is positive. Both ids are sent as strings.
				if (share.iPosterId > 0) {
					intent.putExtra("posterId", String.valueOf(share.iPosterId));
				}
				context.startActivity(intent);
			} else if (item instanceof BookShareMeta.MbookBarStyle_4Item) {
				context.startActivity(new Intent(context, Activity_StarShareTopic_SmallBar.class)
						.putExtra("default_intent_key", ((BookShareMeta.MbookBarStyle_4Item) item).iForumId));
			} else if (item instanceof BookShareMeta.MbookBarStyle_8Item && ((BookShareMeta.MbookBarStyle_8Item) item).iTopicId > 0) {
				openTopic(((BookShareMeta.MbookBarStyle_8Item) item).iTopicId);
			} else if (item instanceof BookShareMeta.MbookBarStyle_0Item && ((BookShareMeta.MbookBarStyle_0Item) item).iMore == 1
					&& context instanceof FragmentActivity) {
				// Every visible share fragment in the activity switches its sort and reloads, not
				// just the first one found. If the context is not a FragmentActivity, the head row
				// does nothing.
				for (Fragment f : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
					if (f instanceof ShuBarShareFragment && f.getUserVisibleHint()) {
						((ShuBarShareFragment) f).switchSortAndReload();
					}
				}
			} else if (item instanceof BookShareMeta.MbookBarBaseStyleItem && ((BookShareMeta.MbookBarBaseStyleItem) item).iStyle == 27
					&& context instanceof Activity_SearchAll) {
				((Activity_SearchAll) context).loadMoreResults(((BookShareMeta.MbookBarBaseStyleItem) item).iType);
			} else if (item instanceof BookMeta.MBookStoreStyle && ((BookMeta.MBookStoreStyle) item).adItem == null) {
				// Store styles open through the store's own handler. Ad styles skip this branch,
				// and an item that matches no branch ignores the tap.
				BookStoreStyleBaseFragment.openStyle(context, (BookMeta.MBookStoreStyle) item, Integer.MAX_VALUE);
			}
		}
	}

	/**
	 * Null or empty text clears the view and hides it, so a recycled row never shows stale text.
	 */
	private static void setText(TextView view, String text) {
		view.setText(text == null ? "" : text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
