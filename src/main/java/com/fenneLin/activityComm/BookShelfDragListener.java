/*
 * Drag callback that links dragging inside an open folder with the main shelf grid. When a drag
 * leaves the folder below its grid, onDragMove moves the book into the shelf list, renumbers
 * iPosition values and saves the order through Config. It then hands the drag over to the grid.
 * The dragging flag marks that handover: while it is set, moves update the grid's drop position
 * and onDragStart resolves the drop target. onDragStart and onDragEnd both clear the flag.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.DragCallback;
import com.fenneLin.views.DragFolderCallback;
import com.fenneLin.views.DragGridFolder;
import com.fenneLin.adapter.BookShelfBaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class BookShelfDragListener implements DragCallback {
    /**
     * True from the moment a book is moved out of the folder into the grid until the next
     * onDragStart or onDragEnd; it starts false.
     */
    private boolean dragging;
    final BookshelfFragment fragment;

    BookShelfDragListener(BookshelfFragment fragment) {
        this.fragment = fragment;
        this.dragging = false;
    }

    @Override
    public void onDragStart(int previousPosition, int i2, int currentPosition) {
        // A folder group with this iId skips all drag handling; the same check guards each of the
        // three callbacks.
        if (fragment.folderView.getGroup().iId != 2147483548L) {
            int[] position;
            // Runs only in grid mode after a handover. locateDrop fills position with two values.
            // When it fails, the folder's drag target is cleared and the grid stops accepting
            // drops. Otherwise the grid becomes the drag target at those values, and
            // DragFinishCallback resets the grid when that drag ends. The grid's folder callback
            // is cleared in both cases.
            if (!BookshelfFragment.isListMode() && dragging) {
                position = new int[2];
                if (!fragment.gridView.locateDrop(position, false)) {
                    fragment.folderView.getDragGrid().setDragTarget(null, -1, -1);
                    fragment.gridView.setDropEnabled(false);
                } else {
                    fragment.folderView.getDragGrid().setDragTarget(fragment.gridView, position[0], position[1]);
                    fragment.folderView.getDragGrid().setDragPosition(fragment.gridView.getDragPosition());
                    fragment.folderView.getDragGrid().setDragEndCallback(new DragFinishCallback(this));
                }
                fragment.gridView.setFolderCallback((DragFolderCallback) null);
            }

            // With no drag active and no folder animation: a drag position other than
            // currentPosition dismisses folders. A matching one closes the folder and passes that
            // position to selectItems, unless the drag is locked.
            if (!fragment.folderView.getDragGrid().isDragging()) {
                if (!fragment.folderView.isAnimating()) {
                    if (fragment.folderView.getDragGrid().getDragPosition() != currentPosition) {
                        DragGridFolder dragGrid = fragment.folderView;
                        DragGridFolder.dismissAll();
                    } else if (!fragment.folderView.getDragGrid().isDragLocked()) {
                        fragment.folderView.closeFolder();
                        BookshelfFragment.selectItems(fragment, fragment.folderView.getDragGrid().getDragPosition(),
                                fragment.folderView.getGroup().iItems);
                    }
                }
            }
            this.dragging = false;
        }
    }

    @Override
    public void onDragMove(int arg1, int arg2, int x, int y) {
        if (fragment.folderView.getGroup().iId != 2147483548L) {
            // Turns the touch x and y into a grid column and row; after a handover these steer the
            // grid's drop position.
            int column = fragment.gridView.getColumnAt(x);
            int row = fragment.gridView.getRowAt(y);
            if (!BookshelfFragment.isListMode() && dragging) {
                fragment.gridView.updateDropPosition(column, row);
            }

            // The book leaves the folder only when the folder is open, arg2 is past the folder
            // grid's height and no handover has happened yet. List mode ignores this case.
            if (fragment.folderView.isFolderOpen() && arg2 > fragment.folderView.getDragGrid().getHeight() && !dragging) {
                if (!BookshelfFragment.isListMode()) {
                    BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) fragment.gridView.getAdapter();
                    // The folder grid's own drag is ended and cleared before the book moves, so
                    // the folder no longer tracks it.
                    fragment.folderView.getDragGrid().finishDrag();
                    fragment.folderView.getDragGrid().reset();
                    fragment.folderView.getDragGrid().clearDragState();
                    // headerCount is one more than the adapter's header count, and insertPosition
                    // starts at the number of groups plus items.
                    int position = fragment.gridView.pointToPosition(column, row);
                    int headerCount = adapter.getHeaderCount() + 1;
                    int insertPosition = adapter.getGroupCount() + adapter.getItemCount();
                    // With no cell under the touch, the move stops here unless the grid shows the
                    // adapter's last entry; in that case the book goes to headerCount.
                    if (position == -1) {
                        if (fragment.gridView.getLastVisiblePosition() != adapter.getCount() - 1) {
                            return;
                        }
                        position = headerCount;
                    }

                    fragment.restoreTitleBar();
                    BookshelfFragment.enableToolbar(fragment, true);
                    // The target is clamped to at most headerCount, and it replaces insertPosition
                    // only when it is at least groupCount plus itemCount. Example: 1 header, 3
                    // groups, 5 items and a touch at position 4. headerCount is 2, so position
                    // becomes 2; since 2 < 8, insertPosition stays 8.
                    if (position > headerCount) {
                        position = headerCount;
                    }
                    if (position >= insertPosition) {
                        insertPosition = position;
                    }

                    // The folder's group is the adapter entry at the folder view's position. The
                    // dragged book is reset to unchecked, group 0x7FFFFFFF, unlocked and iTop 0.
                    // Config stores the same group change with its top flag cleared.
                    int folderIndex = fragment.folderView.getPosition();
                    List items = adapter.items;
                    BookShelfGroup folder = (BookShelfGroup) items.get(folderIndex);
                    BookShelfItem dragItem = fragment.folderView.getDragItem();
                    dragItem.iCheckType = 0;
                    dragItem.iGroupId = 0x7FFFFFFF;
                    dragItem.iLocked = false;
                    Config.UpdateBookShelfAndClearTop(dragItem.iId, 0x7FFFFFFF);
                    dragItem.iTop = 0;

                    // A folder whose only book is this one is removed from items and deleted in
                    // Config. Because later entries shift down, insertPosition becomes 0 when one
                    // entry is left, or drops by one when it lies past the header count plus one.
                    // Otherwise only the book leaves the folder's list.
                    if (folder.iItems.size() == 1) {
                        items.remove(folderIndex);
                        Config.DeleteBookshelfById(folder.iGroupId, 0x7FFFFFFF, false, false);
                        if (adapter.getCount() == 1) {
                            insertPosition = 0;
                        } else if (insertPosition > adapter.getHeaderCount() + 1) {
                            insertPosition--;
                        }
                    } else {
                        folder.iItems.remove(dragItem);
                    }

                    // The starting number comes from the entry before the insert point, using the
                    // last book when that entry is a group; at the front it is 0.
                    // Integer.MIN_VALUE and 0x7FFFFFFF also become 0.
                    int positionValue;
                    if (insertPosition > 0) {
                        BookShelfItem prevItem = (BookShelfItem) items.get(insertPosition - 1);
                        if (prevItem instanceof BookShelfGroup) {
                            BookShelfGroup prevGroup = (BookShelfGroup) prevItem;
                            positionValue = prevGroup.iItems.get(prevGroup.iItems.size() - 1).iPosition;
                        } else {
                            positionValue = prevItem.iPosition;
                        }
                    } else {
                        positionValue = 0;
                    }

                    if (positionValue == Integer.MIN_VALUE || positionValue == 0x7FFFFFFF) {
                        positionValue = 0;
                    }

                    // After the book is inserted, entries from insertPosition up to but not
                    // including the last one are numbered in a row. A group gets positionValue + 1
                    // and its books the following numbers. Example: start 10, then a book and a
                    // group of two books. The book gets 11, the group 12 and its books 12 and 13,
                    // so the next entry gets 14. Every renumbered book is added to orderedList for
                    // Config.updateBooksOrder.
                    items.add(insertPosition, fragment.folderView.getDragItem());
                    List orderedList = new ArrayList();
                    int count = items.size();
                    int index = insertPosition;

                    while (index < count - 1) {
                        BookShelfItem item = (BookShelfItem) items.get(index);
                        int order;
                        if (item instanceof BookShelfGroup) {
                            BookShelfGroup group = (BookShelfGroup) item;
                            group.iPosition = positionValue + 1;
                            order = positionValue;
                            for (BookShelfItem subItem : group.iItems) {
                                order++;
                                subItem.iPosition = order;
                                orderedList.add(subItem);
                            }
                            positionValue = order;
                        } else {
                            positionValue++;
                            item.iPosition = positionValue;
                            orderedList.add(item);
                        }
                        index++;
                    }

                    Config.updateBooksOrder(orderedList);
                    // The adapter leaves drag mode and marks the drop slot, and the grid gets the
                    // same drop position. The grid also gets a DragGridListener and a posted
                    // DragGridRefreshRunnable that hides the folder on a later UI turn. Setting
                    // dragging to true lets later moves steer the grid.
                    adapter.setDragMode(false);
                    adapter.setDropPosition(insertPosition);
                    adapter.notifyDataSetChanged();
                    fragment.gridView.setDropPosition(insertPosition);
                    fragment.gridView.setFolderCallback(new DragGridListener(this));
                    fragment.gridView.post(new DragGridRefreshRunnable(this));
                    this.dragging = true;
                }
            }
        }
    }

    /**
     * Ends the handover and, unless the folder is animating, posts a DelayedRefreshRunnable that
     * scrolls the folder view into view.
     */
    @Override
    public void onDragEnd(int left, int top, int position) {
        if (fragment.folderView.getGroup().iId != 2147483548L) {
            this.dragging = false;
            if (!fragment.folderView.isAnimating()) {
                fragment.folderView.post(new DelayedRefreshRunnable(this, left));
            }
        }
    }
}
