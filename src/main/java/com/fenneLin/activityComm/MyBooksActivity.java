package com.fenneLin.activityComm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.OnTagClickListener;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My books as a list: each group's books (its tag above the list jumps to them), then the loose
 * ones; a tap opens a book, a long press offers delete, top and ungroup, the footer imports books
 * found on the storage into the group the shelf passed (default_intent_key).
 */
public class MyBooksActivity extends BaseActivity {
	/** A status line above the list. */
	static final class LoadingView extends TextView {
		LoadingView(Context context) {
			super(context);
			setPadding(16, 8, 16, 8);
		}

		void showMessage(String s) {
			setText(s);
			setVisibility(VISIBLE);
		}

		void showError(String s) {
			showMessage(s);
			setTextColor(0xFFCC3333);
		}

		/** Puts the status line at the top of the list. */
		void setPosition(int position) {
			((ListView) getParent().getParent()).setSelection(position);
		}
	}

	final Handler uiHandler = new Handler();
	MyBooksShelf shelf;
	LoadingView loadingView;
	View footerView;
	ListView listView;
	List<BookShelfGroup> groups;
	Toast toastHelper;
	String[] itemNames;
	View.OnClickListener bookshelfAdListener;
	BookShelfGroup renameTarget;
	boolean editMode;
	boolean checkEnabled = true;
	int groupOneIndex;
	int groupThreeIndex = 1;
	int groupId;
	private ArrayAdapter<String> adapter;
	private LinearLayout tagBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybooks);
		groupId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
		listView = (ListView) findViewById(R.id.mybooks_lv);
		tagBar = (LinearLayout) findViewById(R.id.mybooks_tags_ll);
		LinearLayout header = new LinearLayout(this);
		loadingView = new LoadingView(this);
		header.addView(loadingView);
		listView.addHeaderView(header, null, false);
		footerView = getLayoutInflater().inflate(R.layout.mybooks_footer, listView, false);
		listView.addFooterView(footerView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyBooksItemClickListener(this));
		listView.setOnItemLongClickListener(new MyBooksItemLongClickListener(this));
		listView.setOnScrollListener(new MyBooksScrollListener(this));
		shelf = new MyBooksShelf(this);
		refreshShelf();
	}

	static boolean isCheckEnabled(boolean enabled) {
		return enabled;
	}

	void refreshShelf() {
		loadingView.showMessage("正在读取书架...");
		shelf.load();
	}

	static void onSyncDone(MyBooksActivity a) {
		a.loadingView.setVisibility(View.GONE);
		a.footerView.setOnClickListener(a.bookshelfAdListener);
		a.tagBar.removeAllViews();
		OnTagClickListener tags = new TagClickListener(a);
		for (BookShelfGroup g : a.groups) {
			TextView tag = new TextView(a);
			tag.setPadding(16, 8, 16, 8);
			tag.setText(g.iName);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("start_index", a.shelf.startIndex(g));
			item.put("group", g);
			tag.setTag(item);
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tags.onTagClick(v);
				}
			});
			a.tagBar.addView(tag);
		}
		a.refreshList();
	}

	void refreshList() {
		adapter.clear();
		for (BookShelfItem item : shelf.items) {
			adapter.add(item.iName);
		}
		listView.setChoiceMode(editMode ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_NONE);
		if (!editMode) {
			listView.clearChoices();
		}
	}

	/** The book of a list position (the status line is position 0); null for header and footer. */
	BookShelfItem itemAt(int position) {
		int i = position - listView.getHeaderViewsCount();
		return i >= 0 && i < shelf.items.size() ? shelf.items.get(i) : null;
	}

	/** The list has already flipped the row's check; the status line shows how many are checked. */
	static void toggleItemSelection(MyBooksActivity a, int position) {
		a.loadingView.showMessage("已选择" + a.listView.getCheckedItemCount() + "本");
	}

	static void openItem(MyBooksActivity a, int position) {
		BookShelfItem item = a.itemAt(position);
		BookshelfFragment shelf = BookshelfFragment.getInstance();
		if (item != null && shelf != null) {
			shelf.openBook(item);
		}
	}

	/** Offers the operations on the book at position: delete (0), top (3), ungroup (5). */
	static void startEdit(MyBooksActivity a, int position) {
		if (a.itemAt(position) == null) {
			return;
		}
		AnimatedDialog dialog = DialogBuilder.create(a, R.layout.dlg_mybooks_ops, true).show();
		String[] names = a.itemNames;
		TextView delete = (TextView) dialog.findViewById(R.id.op_delete_tv);
		TextView top = (TextView) dialog.findViewById(R.id.op_top_tv);
		delete.setText(names[0]);
		top.setText(names[2]);
		delete.setOnClickListener(new BookOpClickListener0(a, position, dialog));
		top.setOnClickListener(new BookOpClickListener(a, position, dialog));
		dialog.findViewById(R.id.op_ungroup_tv).setOnClickListener(new BookOpClickListener5(a, position, dialog));
	}

	static void moveBook(MyBooksActivity a, int position, int op) {
		BookShelfItem item = a.itemAt(position);
		if (item == null) {
			return;
		}
		boolean done;
		if (op == 0) {
			done = Config.DeleteReadRecord(item.iId, item.iFileFullName, item.iCoverPath, item.iOnlineType, false);
		} else if (op == 3) {
			Config.UpdateBookOrderToFirst(item.iId);
			done = true;
		} else {
			List<BookShelfItem> books = new ArrayList<BookShelfItem>();
			books.add(item);
			Config.updateBooksGroupAndClearTop(books, Integer.MAX_VALUE);
			done = true;
		}
		if (done) {
			a.refreshShelf();
		} else {
			a.toastHelper.setText("操作失败");
			a.toastHelper.show();
		}
	}

	/** In edit mode a tag selects its group's books, else the list jumps to them. */
	static void openTagInList(MyBooksActivity a, Map item) {
		BookShelfGroup g = (BookShelfGroup) item.get("group");
		int start = (Integer) item.get("start_index") + a.listView.getHeaderViewsCount();
		for (int i = 0; i < g.iItems.size(); i++) {
			a.listView.setItemChecked(start + i, true);
		}
	}

	static void openTagInGrid(MyBooksActivity a, Map item) {
		a.listView.setSelection((Integer) item.get("start_index") + a.listView.getHeaderViewsCount());
	}

	/** The import dialog: smallest size, where to look, sub-folders. */
	void showImportDialog() {
		AnimatedDialog dialog = DialogBuilder.create(this, R.layout.dlg_mybooks_import, true).show();
		View.OnClickListener one = new GroupOneSelectClickListener(this, dialog);
		View.OnClickListener three = new GroupThreeSelectClickListener(this, dialog);
		int[] ones = {R.id.group_1_item1_tv, R.id.group_1_item2_tv, R.id.group_1_item3_tv, R.id.group_1_item4_tv};
		int[] threes = {R.id.group_3_item1_tv, R.id.group_3_item2_tv, R.id.group_3_item3_tv};
		for (int i = 0; i < ones.length; i++) {
			dialog.findViewById(ones[i]).setOnClickListener(one);
			dialog.findViewById(ones[i]).setSelected(i == groupOneIndex);
		}
		for (int i = 0; i < threes.length; i++) {
			dialog.findViewById(threes[i]).setOnClickListener(three);
			dialog.findViewById(threes[i]).setSelected(i == groupThreeIndex);
		}
		CheckSwitchBox box = (CheckSwitchBox) dialog.findViewById(R.id.import_sub_cb);
		dialog.findViewById(R.id.import_confirm_tv).setOnClickListener(new FileImportClickListener(this, dialog, box));
	}
}
