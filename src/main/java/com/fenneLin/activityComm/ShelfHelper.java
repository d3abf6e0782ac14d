package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/** Rearranging the shelf by dragging: a book dropped on a book or a group, or between them. */
final class ShelfHelper {
	static final long READING_BOX_ID = 2147483548L;
	final BookshelfFragment fragment;

	ShelfHelper(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	private boolean movable(BookShelfItem item) {
		return item != null && item.iId != READING_BOX_ID && item.iFileTypeRaw != BookshelfFragment.PinedViewType
				&& item.iFileTypeRaw != BookshelfFragment.StoreViewType;
	}

	/**
	 * Drops the book at from onto the item at to: onto a group it joins the group, onto a book
	 * both make a new group. Returns false when nothing was merged.
	 */
	boolean merge(int from, int to) {
		List<BookShelfItem> items = fragment.displayItems;
		if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
			return false;
		}
		BookShelfItem book = items.get(from);
		BookShelfItem target = items.get(to);
		if (book instanceof BookShelfGroup || !movable(book) || !movable(target)) {
			return false;
		}
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		books.add(book);
		BookShelfGroup group;
		if (target instanceof BookShelfGroup) {
			group = (BookShelfGroup) target;
		} else {
			group = Config.addDefaultBookShelf();
			if (group == null) {
				return false;
			}
			items.remove(target);
			items.add(Math.min(to, items.size()), group);
			books.add(0, target);
		}
		BookshelfFragment.moveItemsToGroup(fragment, group, null, false, books, new ArrayList<BookShelfGroup>());
		return true;
	}

	/** Moves the item at from to the place to, and saves the order. */
	void move(int from, int to) {
		List<BookShelfItem> items = fragment.displayItems;
		if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()
				|| !movable(items.get(from)) || !movable(items.get(to))) {
			return;
		}
		items.add(to, items.remove(from));
		fragment.saveBooksOrder();
		fragment.notifyAdaptersChanged();
	}
}
