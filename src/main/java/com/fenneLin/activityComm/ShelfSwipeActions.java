package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.BookShelfSelectListener;

import java.util.List;

/**
 * A sideways swipe on a shelf item: to the right opens the book's detail, to the left asks to
 * delete it. viewType: 0 list, 1 grid, 2 open folder.
 */
abstract class ShelfSwipeActions implements BookShelfSelectListener {
	final BookshelfFragment fragment;
	final int viewType;

	ShelfSwipeActions(BookshelfFragment fragment, int viewType) {
		this.fragment = fragment;
		this.viewType = viewType;
	}

	/** The items the positions count in: the shelf's shown items, unless a subclass says otherwise. */
	List<BookShelfItem> items() {
		return fragment.displayItems;
	}

	@Override
	public void onSwipeHint(boolean fromLeft) {
		fragment.pendingToastMessage = fromLeft ? "松手打开书籍详情" : "松手删除书籍";
		SelectToolbar.attach(fragment.activity);
		SelectToolbar.showHint(fragment.pendingToastMessage);
	}

	@Override
	public void onItemSelected(int position) {
		List<BookShelfItem> items = items();
		if (position >= 0 && position < items.size() && !(items.get(position) instanceof BookShelfGroup)) {
			BookShelfItem item = items.get(position);
			try {
				BookshelfFragment.openBookDetail(fragment, item.iId, item.iBookId, item.iName, item.iOnlineType,
						item.iOnlineType);
			} catch (NumberFormatException e) {
				// a book without a store id has no detail page
			}
		}
	}

	@Override
	public void onItemAction(int position) {
		if (position >= 0 && position < items().size() && !fragment.editMode) {
			BookshelfFragment.confirmDeleteItem(fragment, position, viewType);
		}
	}
}
