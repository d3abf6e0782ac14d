/*
 * Presents the shelf as the shared items list, followed by an optional add-book cell and, in a
 * grid, blank cells that pad the last row to three columns. The binder supplies the items list and
 * the per-row holders. The layouts and viewIds arrays, indexed by the view-type constants, decide
 * which layouts exist and when a recycled view can be reused. Pin order, header detection and the
 * last-read position are all worked out from the same list the binder reads.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's adapter. View types, each with its layout and root id (0: none): 0 a blank cell
 * that fills the last grid row, 1 the add-book cell after the items, 2 a book, 3 a group.
 * With header type 1 the first item (the reading box) is a fixed header.
 */
public class BookShelfBaseAdapter extends ShelfAdapter {
	/**
	 * These values index layouts and viewIds, so both arrays need at least four entries in this
	 * order.
	 */
	static final int FAKE = 0, IMPORT = 1, BOOK = 2, GROUP = 3;
	private final ListItemAdapter binder;
	private final int[] layouts;
	private final int[] viewIds;
	private int headerType;
	private boolean dragMode;
	private int dropPosition = -1;
	private AdapterListener listener;
	public List<BookShelfItem> topItems = new ArrayList<BookShelfItem>();
	private final BookShelfItem importItem = new BookShelfItem();

	public BookShelfBaseAdapter(ListItemAdapter binder, int[] layouts, int[] viewIds) {
		this.binder = binder;
		this.layouts = layouts;
		this.viewIds = viewIds;
		// The adapter and the binder share one list, so edits made here (as in resetTopItems) are
		// what the holders bind.
		this.items = binder.items;
		// An iFileTypeRaw of -2 marks the add-book cell so it is never taken for a real entry, as
		// in getHeaderCount.
		importItem.iFileTypeRaw = -2;
		importItem.iName = "添加书籍";
	}

	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}

	public void setHeaderType(int type) {
		headerType = type;
	}

	public int getHeaderCount() {
		// A header is counted only with header type 1 and only when the first entry is a group
		// with this specific id. Otherwise every entry is an ordinary shelf item.
		return headerType == 1 && !items.isEmpty() && items.get(0).iFileTypeRaw != -2
				&& items.get(0) instanceof BookShelfGroup && items.get(0).iId == 2147483548L ? 1 : 0;
	}

	/** Entries of items that are not the user's books (the header). */
	public int getFixedCount() {
		return getHeaderCount();
	}

	protected boolean hasImportCell() {
		return layouts[IMPORT] != 0;
	}

	private int importCount() {
		return hasImportCell() ? 1 : 0;
	}

	private int fakeCount() {
		if (layouts[FAKE] == 0 || !binder.isGrid()) {
			return 0;
		}
		int n = items.size() + importCount();
		// Example: 7 items plus the add-book cell make 8, and 8 % 3 is 2, so one blank cell fills
		// the row. With 9 entries, the outer % 3 turns the 3 into 0.
		return (3 - n % 3) % 3;
	}

	@Override
	public int getCount() {
		return items.size() + importCount() + fakeCount();
	}

	@Override
	public Object getItem(int position) {
		return getShelfItem(position);
	}

	public BookShelfItem getShelfItem(int position) {
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		// Blank cells and out-of-range positions yield null.
		return position == items.size() && hasImportCell() ? importItem : null;
	}

	@Override
	public long getItemId(int position) {
		BookShelfItem item = getShelfItem(position);
		// Example: a blank cell at position 10 gets id -11, so each blank position has its own
		// negative id.
		return item == null ? -1 - position : item.iId;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		if (position >= items.size()) {
			return position == items.size() && hasImportCell() ? IMPORT : FAKE;
		}
		return items.get(position) instanceof BookShelfGroup ? GROUP : BOOK;
	}

	@Override
	public boolean isEnabled(int position) {
		// Blank cells cannot be selected or tapped.
		return getItemViewType(position) != FAKE;
	}

	@Override
	public boolean isGroupAt(int position) {
		return getItemViewType(position) == GROUP;
	}

	public int getGroupCount() {
		int n = 0;
		for (BookShelfItem i : items) {
			if (i instanceof BookShelfGroup) {
				n++;
			}
		}
		return n;
	}

	public int getItemCount() {
		return items.size() - getGroupCount();
	}

	/** Items pinned to the top, right after the header. */
	public int getTopCount() {
		int n = 0;
		for (BookShelfItem i : items) {
			if (i.iTop > 0) {
				n++;
			}
		}
		return n;
	}

	/** Collects the pinned items, most recently pinned first, and moves them after the header. */
	public void resetTopItems() {
		topItems.clear();
		for (BookShelfItem i : items) {
			if (i.iTop > 0) {
				int at = 0;
				// Insertion keeps topItems in descending iTop order, and an entry goes after those
				// with an equal iTop. So iTop values 5, 9, 5 end up as 9, then the two 5s in their
				// shelf order.
				while (at < topItems.size() && topItems.get(at).iTop >= i.iTop) {
					at++;
				}
				topItems.add(at, i);
			}
		}
		items.removeAll(topItems);
		// The pinned entries go back in right after the header, whose count is read after they
		// were removed.
		items.addAll(getHeaderCount(), topItems);
	}

	/** The most recently read book's position, not counting the header. */
	public int getCurrentPosition() {
		int best = -1;
		String last = null;
		for (int i = getHeaderCount(); i < items.size(); i++) {
			String read = items.get(i).iLastRead;
			// iLastRead values are compared as strings and the greatest wins. Null or empty values
			// are skipped, and a tie keeps the earlier entry.
			if (read != null && read.length() > 0 && (last == null || read.compareTo(last) > 0)) {
				last = read;
				best = i;
			}
		}
		// With no read entry the result is 0, the first position after the header.
		return best < 0 ? 0 : best - getHeaderCount();
	}

	@Override
	public void setDragMode(boolean dragMode) {
		this.dragMode = dragMode;
	}

	public void setDropPosition(int position) {
		dropPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = convertView;
		// A recycled view is reused only when its root id matches the type's id; otherwise a new
		// view of the right type is inflated.
		if (view == null || view.getId() != viewIds[type]) {
			view = LayoutInflater.from(parent.getContext()).inflate(layouts[type], parent, false);
		}
		// In drag mode the drop target is drawn half transparent. Every other view is set back to
		// opaque, since views are recycled.
		view.setAlpha(dragMode && position == dropPosition ? 0.5f : 1f);
		if (type == IMPORT) {
			// The add-book cell reports the shared importItem; with no listener set, the tap does
			// nothing.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.openBook(importItem);
					}
				}
			});
		} else if (type != FAKE) {
			// The view's tag holds its holder, which the binder makes on first use.
			binder.holderOf(view).bind(items.get(position));
		}
		return view;
	}
}
