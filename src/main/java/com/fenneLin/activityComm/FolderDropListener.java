package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.DragCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A book dragged inside an open folder: dropped outside the folder's grid (offset 1) it leaves
 * the group for the shelf, dropped on another place it moves there.
 */
final class FolderDropListener implements DragCallback {
	final BookshelfFragment fragment;

	FolderDropListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDragStart(int startPosition, int offset, int position) {
		fragment.toast.setText("拖出分组即可移回书架");
		fragment.toast.show();
	}

	@Override
	public void onDragMove(int startPosition, int offset, int position, int lastPosition) {
	}

	@Override
	public void onDragEnd(int startPosition, int offset, int position) {
		BookShelfGroup group = fragment.folderView.getGroup();
		if (group == null || group.iId == 2147483548L || startPosition < 0 || startPosition >= group.iItems.size()) {
			return;
		}
		if (offset == 1) {
			List<BookShelfItem> books = new ArrayList<BookShelfItem>();
			books.add(group.iItems.get(startPosition));
			BookShelfGroup shelfRoot = new BookShelfGroup();
			shelfRoot.iGroupId = Integer.MAX_VALUE;
			BookshelfFragment.moveItemsToGroup(fragment, shelfRoot, group, true, books, new ArrayList<BookShelfGroup>());
			shelfRoot.iItems.clear();
		} else if (position >= 0 && position < group.iItems.size() && position != startPosition) {
			group.iItems.add(position, group.iItems.remove(startPosition));
			fragment.saveBooksOrder();
			fragment.folderView.notifyChanged();
		}
	}
}
