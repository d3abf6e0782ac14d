package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.DragCallback;

/**
 * A book dragged on the shelf grid: dropped on its own cell it starts multi-select with it
 * chosen, dropped on a book or group it merges, dropped elsewhere it moves.
 */
final class GridSlideListener implements DragCallback {
	final BookshelfFragment fragment;

	GridSlideListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDragStart(int startPosition, int offset, int position) {
		BookshelfFragment.enterMultiSelectFromSwipe(fragment);
	}

	@Override
	public void onDragMove(int startPosition, int offset, int position, int lastPosition) {
		String hint;
		if (position == startPosition) {
			hint = "松手进入多选模式";
		} else if (position < fragment.displayItems.size()
				&& !(fragment.displayItems.get(startPosition) instanceof BookShelfGroup)) {
			hint = "松手完成合并";
		} else {
			hint = "松手完成移动";
		}
		if (!hint.equals(fragment.pendingToastMessage)) {
			fragment.pendingToastMessage = hint;
			SelectToolbar.showHint(hint);
		}
	}

	@Override
	public void onDragEnd(int startPosition, int offset, int position) {
		if (position == startPosition) {
			if (BookshelfFragment.hasItemsToSelect(fragment) || fragment.editMode) {
				BookshelfFragment.selectItems(fragment, position, fragment.displayItems);
			}
			return;
		}
		BookshelfFragment.restoreMainChrome();
		if (position < 0 || position >= fragment.displayItems.size()) {
			return;
		}
		BookShelfItem moving = fragment.displayItems.get(startPosition);
		if (moving instanceof BookShelfGroup || !fragment.shelfHelper.merge(startPosition, position)) {
			fragment.shelfHelper.move(startPosition, position);
		}
	}
}
