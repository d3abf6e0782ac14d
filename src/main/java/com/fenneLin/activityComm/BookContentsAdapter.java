/*
 * Lists a book's contents entries, one row per entry, with a title, an optional free-flag icon and
 * a colour marking the current entry, an entry whose file is downloaded, or neither. The adapter
 * is also its own row holder: createViewHolder builds a holder instance for each row view, and
 * bindView fills that holder's views. Styling, colours, the current index and the book directory
 * all come from the shared manager.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.lekan.reader.R;

import java.io.File;
import java.util.List;

final class BookContentsAdapter extends BaseListAdapter implements View.OnClickListener {
	final YdxOnline_BookContentsManager manager;
	private AlignedTextView titleView;
	private ImageView freeIcon;
	
	/**
	 * Used by createViewHolder for per-row holders, which need no context or list of their own.
	 */
	private BookContentsAdapter(final YdxOnline_BookContentsManager manager) {
		super(null, null);
		this.manager = manager;
	}
	
	public BookContentsAdapter(final YdxOnline_BookContentsManager manager, Context context, List list) {
		super(context, list);
		this.manager = manager;
	}
	
	@Override
	public final BaseListAdapter createViewHolder(View view, int type) {
		BookContentsAdapter holder = new BookContentsAdapter(manager);
		holder.titleView = (AlignedTextView) view.findViewById(R.id.name);
		holder.titleView.setTextStyle(manager.textStyle);
		holder.freeIcon = (ImageView) view.findViewById(R.id.redown_iv);
		return holder;
	}

	@Override
	public final void bindView(int position, Object data) {
		BookMeta.MBookContent item = (BookMeta.MBookContent) data;
		if (item.sequenceLabel != null && item.sequenceLabel.length() > 0) {
			titleView.setDisplayText(String.format("%s %s", item.sequenceLabel, item.title));
		} else {
			titleView.setDisplayText(item.title);
		}
		// The icon shows only when freeTag is non-empty and OnlineParams.iFeeType is non-zero;
		// otherwise it is hidden.
		if (item.freeTag.length() <= 0) {
			freeIcon.setVisibility(View.GONE);
		} else if (OnlineParams.iFeeType == 0) {
			freeIcon.setVisibility(View.GONE);
		} else {
			freeIcon.setVisibility(View.VISIBLE);
			freeIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.flag_free_down , manager.highlightColor));
		}
		// The current entry's highlight wins over the downloaded check. Other entries count as
		// downloaded when bookDirPath + contentId + ".ibe" exists; for example, id 12 checks
		// bookDirPath + "12.ibe".
		if (position == manager.currentIndex) {
			titleView.setDisplayColor(manager.highlightColor);
		} else {
			int bookContentId = item.contentId;
			File file = new File(manager.bookDirPath + bookContentId + ".ibe");
			if (file.exists()) {
				titleView.setDisplayColor(manager.downloadedColor);
			} else {
				titleView.setDisplayColor(manager.normalColor);
			}
		}
	}

	@Override
	public final void onClick(View v) {
	}
	
}
