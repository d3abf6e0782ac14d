/*
 * Fills one shelf row's name, progress line, check mark and cover from either a book or a group.
 * The instance built with the public constructor has no views and serves only to make holders.
 * holderOf stores each row's holder in the view's tag, and bind records on the item which holder
 * shows it. Subclasses change isGrid and newHolder.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityComm.BookshelfFragment;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.lekan.reader.R;

import java.io.File;
import java.util.List;

/**
 * Binds shelf items into the list rows. The instance given to the adapter makes one holder of
 * its own class per row; a holder remembers which item it shows (boundId), so a download update
 * can redraw just that row.
 */
public class ListItemAdapter {
	protected final BookshelfFragment fragment;
	protected final Context context;
	public List<BookShelfItem> items;
	/**
	 * Id of the item this holder last bound (a book's iId or a group's iGroupId); it is -1 before
	 * any bind.
	 */
	public long boundId = -1;
	protected View view;
	private ImageView coverView, checkView;
	private TextView nameView, infoView;

	public ListItemAdapter(BookshelfFragment fragment, Context context, List<BookShelfItem> items) {
		this.fragment = fragment;
		this.context = context;
		this.items = items;
	}

	protected ListItemAdapter(ListItemAdapter parent, View view) {
		this(parent.fragment, parent.context, parent.items);
		this.view = view;
		View cover = view.findViewById(R.id.cover);
		// A layout may name its cover view cover or thumb_iv. A layout with neither leaves
		// coverView null, and the other views may be null too, so each use is guarded.
		coverView = (ImageView) (cover != null ? cover : view.findViewById(R.id.thumb_iv));
		checkView = (ImageView) view.findViewById(R.id.check_iv);
		nameView = (TextView) view.findViewById(R.id.name_tv);
		infoView = (TextView) view.findViewById(R.id.info_tv);
	}

	public boolean isGrid() {
		return false;
	}

	protected ListItemAdapter newHolder(View view) {
		return new ListItemAdapter(this, view);
	}

	/** The holder of a row view, made on first use. */
	public final ListItemAdapter holderOf(View view) {
		Object tag = view.getTag();
		if (tag instanceof ListItemAdapter) {
			return (ListItemAdapter) tag;
		}
		ListItemAdapter holder = newHolder(view);
		view.setTag(holder);
		return holder;
	}

	public void bind(BookShelfItem item) {
		if (item instanceof BookShelfGroup) {
			// The check is needed because a call made with a BookShelfItem reference picks this
			// overload even when the item is a group.
			bind((BookShelfGroup) item);
			return;
		}
		boundId = item.iId;
		// The item keeps a link to its holder. Once the holder is rebound to another item, boundId
		// tells which item it now shows.
		item.iViewHolder = this;
		setText(nameView, item.iName);
		// While iBookState is non-zero and a download string exists, the download progress
		// replaces the read percentage.
		String info = item.iBookState != 0 && item.iDownloadPercentStr != null ? item.iDownloadPercentStr : item.iReadPercent;
		setText(infoView, info);
		showCheck(item.iCheckType);
		if (coverView != null) {
			Bitmap cover = null;
			if (item.iCoverPath != null && new File(item.iCoverPath).isFile()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// An inSampleSize of 2 decodes at half width and half height, which is a quarter
				// of the pixels.
				opts.inSampleSize = 2;
				cover = BitmapFactory.decodeFile(item.iCoverPath, opts);
			}
			if (cover != null) {
				coverView.setImageBitmap(cover);
			} else {
				// A missing cover file or a failed decode falls back to the default cover, which
				// also clears any picture left from an earlier item.
				coverView.setImageResource(R.drawable.bookshelf_cover_default);
			}
		}
	}

	public void bind(BookShelfGroup group) {
		// Groups are identified by iGroupId, not by iId.
		boundId = group.iGroupId;
		group.iViewHolder = this;
		setText(nameView, group.iName);
		setText(infoView, group.iItems.size() + "本");
		showCheck(group.iCheckType);
		if (coverView != null) {
			coverView.setImageResource(R.drawable.bookshelf_group_cover);
		}
	}

	private void showCheck(int checkType) {
		if (checkView != null) {
			checkView.setVisibility(checkType != 0 ? View.VISIBLE : View.GONE);
			if (checkType != 0) {
				// checkType is a drawable resource id; 0 means no mark and hides the view.
				checkView.setImageResource(checkType);
			}
		}
	}

	private static void setText(TextView v, String text) {
		if (v != null) {
			v.setText(text == null ? "" : text);
		}
	}
}
