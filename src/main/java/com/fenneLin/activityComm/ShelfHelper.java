package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.ShelvesView;

import java.util.ArrayList;
import java.util.List;

/** Carries out drops on the shelf's grid: a book dropped on a book or a group, or moved between them. */
final class ShelfHelper implements ShelvesView.Arranger {
	static final long READING_BOX_ID = 2147483548L;
	final BookshelfFragment fragment;

	ShelfHelper(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	/** Not the reading box, nor its entries or the add-book cell (a group's file type is -1 too). */
	private boolean movable(BookShelfItem item) {
		return item != null && item.iId != READING_BOX_ID && (item instanceof BookShelfGroup
				|| item.iFileTypeRaw != BookshelfFragment.PinedViewType && item.iFileTypeRaw != BookshelfFragment.StoreViewType);
	}

	private boolean inRange(int from, int to) {
		List<BookShelfItem> items = fragment.displayItems;
		return from != to && from >= 0 && to >= 0 && from < items.size() && to < items.size()
				&& movable(items.get(from)) && movable(items.get(to));
	}

	/** A book (not a group) can go onto another book or a group. */
	@Override
	public boolean canMerge(int from, int to) {
		return inRange(from, to) && !(fragment.displayItems.get(from) instanceof BookShelfGroup);
	}

	/** Drops the book at from onto the item at to: onto a group it joins the group, onto a book both make a new group. */
	@Override
	public void merge(int from, int to) {
		if (!canMerge(from, to)) {
			return;
		}
		List<BookShelfItem> items = fragment.displayItems;
		BookShelfItem book = items.get(from);
		BookShelfItem target = items.get(to);
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		books.add(book);
		BookShelfGroup group;
		if (target instanceof BookShelfGroup) {
			group = (BookShelfGroup) target;
		} else {
			group = Config.addDefaultBookShelf();
			if (group == null) {
				return;
			}
			items.set(to, group);
			books.add(0, target);
		}
		BookshelfFragment.moveItemsToGroup(fragment, group, null, false, books, new ArrayList<BookShelfGroup>());
	}

	/** Moves the item at from to the place to, and saves the order. */
	@Override
	public void move(int from, int to) {
		if (!inRange(from, to)) {
			return;
		}
		List<BookShelfItem> items = fragment.displayItems;
		items.add(to, items.remove(from));
		fragment.saveBooksOrder();
		fragment.notifyAdaptersChanged();
	}
}
