package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fenneLin.bookstore.BookMeta;
import com.lekan.reader.R;

/** The head of a book list's page: its name, what it is about and how many books it holds. */
public class BookBarBookListCommentDetailHeader extends BookBarDetailBaseView {
	public BookBarBookListCommentDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String kindName() {
		return "书单";
	}

	public void bindBoardInfo(BookMeta.MCmccBoardItemInfo info, int flags) {
		setText(R.id.header_type_tv, kindName());
		setText(R.id.header_title_tv, info.name);
		setText(R.id.header_forum_tv, info.bookList.size() + "本书");
		setText(R.id.header_content_tv, info.description);
	}
}
