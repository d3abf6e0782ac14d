/*
 * Builds a set from shelf books and keeps a comment list under it. BookSetLayout flows its cells
 * into rows. Its child 0 is the "+" cell and each later child is one book, in step with
 * bookSetData.bookSet. getBookSetView builds the popup list, whose tapped row hands its name to
 * BookSetSelectionListener; applySelection toggles the book, updates the cells and reports through
 * bookSetListener. Typed comments are appended to comments and shown.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.FolderPopupBase;
import com.fenneLin.views.PullToRefreshListView;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A book set: books of the shelf picked into a set (the first cell, "+", pops up the shelf's
 * books; a picked one joins the set or leaves it), each change reported, and notes on the set
 * written below it.
 */
public class Activity_BookSet extends BaseActivity {
	/** The set being made: the names of its books. */
	static final class BookSetData {
		/**
		 * Index i names the book of layout child i + 1, since child 0 is the "+" cell;
		 * applySelection keeps the two in step.
		 */
		final List<String> bookSet = new ArrayList<String>();
	}

	/** Lays its cells out in rows, spaced; the anchor cell opens the provider's popup. */
	static final class BookSetLayout extends ViewGroup implements View.OnClickListener {
		FolderPopupBase provider;
		View anchor;
		int hSpace, vSpace;
		/**
		 * Non-null only while a popup is open; clear sets it back to null.
		 */
		PopupWindow popup;

		BookSetLayout(Context context) {
			super(context);
		}

		void setProvider(FolderPopupBase p) {
			provider = p;
		}

		/** Closes an open popup; the cells stay. */
		void clear() {
			// Does nothing when no popup is open, so it can run before every change; otherwise the
			// provider is told the popup is hidden.
			if (popup != null) {
				popup.dismiss();
				provider.onHide();
				popup = null;
			}
		}

		void setAnchor(View v) {
			anchor = v;
			v.setOnClickListener(this);
		}

		void setSpacing(int h, int v) {
			hSpace = h;
			vSpace = v;
		}

		void relayout() {
			requestLayout();
		}

		void invalidateLayout() {
			invalidate();
		}

		@Override
		public void onClick(View v) {
			clear();
			// Any open popup is closed first, so only one exists. The new one is as wide as the
			// layout, wraps its height, is focusable and drops below the anchor.
			popup = new PopupWindow(provider.getPopupView(), getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.showAsDropDown(anchor);
			provider.onShow();
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			// Cells flow left to right and wrap when the next one would pass the width. Example:
			// width 300, hSpace 10 and three 120-wide cells give x 0, 130, 260. Since 260 + 120 >
			// 300, the third starts a new row at y = first row height + vSpace, and the height is
			// y plus that row's height.
			int width = MeasureSpec.getSize(widthSpec);
			int x = 0, y = 0, row = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View c = getChildAt(i);
				c.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
				// x > 0 stops a cell that alone is wider than the layout from first pushing down
				// an empty row.
				if (x > 0 && x + c.getMeasuredWidth() > width) {
					x = 0;
					y += row + vSpace;
					row = 0;
				}
				x += c.getMeasuredWidth() + hSpace;
				row = Math.max(row, c.getMeasuredHeight());
			}
			setMeasuredDimension(width, y + row);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int x = 0, y = 0, row = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View c = getChildAt(i);
				// Repeats onMeasure's walk with the same wrap rule, using r - l as the width, so
				// cells land where the measured height counted them.
				if (x > 0 && x + c.getMeasuredWidth() > r - l) {
					x = 0;
					y += row + vSpace;
					row = 0;
				}
				c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
				x += c.getMeasuredWidth() + hSpace;
				row = Math.max(row, c.getMeasuredHeight());
			}
		}
	}

	final BookSetData bookSetData = new BookSetData();
	final BookSetCallback bookSetListener = new BookSetCallback(this);
	BookSetLayout layout;
	final List<View> pageViews = new ArrayList<View>();
	int currentIndex;
	final List<DataMeta.MBookListCommentItem> comments = new ArrayList<DataMeta.MBookListCommentItem>();
	private PullToRefreshListView commentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookset);
		layout = new BookSetLayout(this);
		((ViewGroup) findViewById(R.id.bookset_fl)).addView(layout);
		TextView add = new TextView(this);
		add.setText("+");
		add.setPadding(24, 12, 24, 12);
		// The "+" cell is added first and stays child 0, which the i + 1 offsets rely on.
		layout.addView(add);
		View page = findViewById(R.id.comment_page);
		pageViews.add(page);
		commentList = (PullToRefreshListView) page.findViewById(R.id.listView);
		commentList.setAdapter(new HotWordAdapter(new CommentListAdapter(this, this, comments), R.layout.bookset_comment_item));
		findViewById(R.id.comment_send_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edit = (EditText) findViewById(R.id.comment_et);
				if (edit.getText().length() > 0) {
					DataMeta.MBookListCommentItem item = new DataMeta.MBookListCommentItem();
					item.username = FileSynHelper.getInstance().getBaiduUserName();
					item.content = edit.getText().toString();
					// createTime is in seconds, not milliseconds.
					item.createTime = System.currentTimeMillis() / 1000;
					comments.add(item);
					edit.setText("");
					// A new adapter over the same list is set so the added comment shows.
					commentList.setAdapter(new HotWordAdapter(new CommentListAdapter(Activity_BookSet.this, Activity_BookSet.this, comments),
							R.layout.bookset_comment_item));
				}
			}
		});
		layout.post(new BookSetLayoutRunnable(this));
	}

	/**
	 * The popup: the books, those in folders too; a tapped row hands its book to the selection
	 * listener.
	 */
	static View getBookSetView(Activity_BookSet a) {
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		// Only books is read afterwards; the second list is created just for the call.
		Config.getAllBooks(books, new ArrayList<BookShelfItem>(), null);
		final BookSetSelectionListener listener = new BookSetSelectionListener(a);
		ArrayAdapter<String> names = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onSelected(getItem(position));
					}
				});
				// A tap goes to the list, whose SetBookItemClickListener hands it to the row.
				row.setClickable(false);
				return row;
			}
		};
		for (BookShelfItem b : books) {
			names.add(b.iName);
		}
		ListView list = new ListView(a);
		list.setBackgroundColor(0xFFF5F0E6);
		list.setAdapter(names);
		list.setOnItemClickListener(new SetBookItemClickListener(a));
		return list;
	}

	/** A picked book joins the set, or leaves it when it was in; the change is reported. */
	void applySelection(String name) {
		// The popup is closed before the cells change.
		layout.clear();
		int i = bookSetData.bookSet.indexOf(name);
		if (i >= 0) {
			bookSetData.bookSet.remove(i);
			// i + 1 skips the "+" cell; removing the name and the cell together keeps index i
			// naming child i + 1.
			layout.removeViewAt(i + 1);
		} else {
			bookSetData.bookSet.add(name);
			TextView cell = new TextView(this);
			cell.setText(name);
			cell.setPadding(24, 12, 24, 12);
			layout.addView(cell);
		}
		layout.relayout();
		// Reported after both a join and a leave.
		bookSetListener.onShare();
	}
}
