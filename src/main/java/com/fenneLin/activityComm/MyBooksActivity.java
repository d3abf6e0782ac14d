package com.fenneLin.activityComm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.fenneLin.views.OverScrollView;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My books as a list: each group's books (its tag above the list jumps to them, a long press on it
 * renames the group), then the loose ones; a tap opens a book, a long press offers delete, top and
 * ungroup; the bar sorts the loose books and turns tap-to-select on or off. The footer, or a pull
 * down on the list, opens the scan that imports books found on the storage into the group the shelf
 * passed (default_intent_key).
 */
public class MyBooksActivity extends BaseActivity implements View.OnClickListener {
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
	OverScrollView scrollView;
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
		listView.setOnItemClickListener(new MyBooksItemClickListener(this));
		listView.setOnItemLongClickListener(new MyBooksItemLongClickListener(this));
		listView.setOnScrollListener(new MyBooksScrollListener(this));
		scrollView = (OverScrollView) findViewById(R.id.mybooks_osv);
		scrollView.setOnRefreshListener(new MyBooksRefreshListener(this));
		scrollView.enableRefresh();
		findViewById(R.id.mybooks_sort_tv).setOnClickListener(this);
		findViewById(R.id.mybooks_select_tv).setOnClickListener(this);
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
		for (final BookShelfGroup g : a.groups) {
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
			tag.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					a.showRenameDialog(g);
					return true;
				}
			});
			a.tagBar.addView(tag);
		}
		a.refreshList();
	}

	/** The rows show check boxes, none checked, while taps select. */
	void refreshList() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, editMode ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1);
		for (BookShelfItem item : shelf.items) {
			adapter.add(item.iName);
		}
		listView.setChoiceMode(editMode ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_NONE);
		listView.setAdapter(adapter);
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
		AnimatedDialog dialog = DialogBuilder.create(a, R.layout.dlg_mybooks_ops, true).setListener(new MyBooksSelectListener(a)).getDialog();
		String[] names = a.itemNames;
		TextView delete = (TextView) dialog.findViewById(R.id.op_delete_tv);
		TextView top = (TextView) dialog.findViewById(R.id.op_top_tv);
		delete.setText(names[0]);
		top.setText(names[2]);
		delete.setOnClickListener(new BookDeleteClickListener(a, position, dialog));
		top.setOnClickListener(new BookOpClickListener(a, position, dialog));
		dialog.findViewById(R.id.op_ungroup_tv).setOnClickListener(new BookUngroupClickListener(a, position, dialog));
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

	/** The list shows all its rows inside the scroll view, which scrolls to the group's first book. */
	static void openTagInGrid(MyBooksActivity a, Map item) {
		View row = a.listView.getChildAt((Integer) item.get("start_index") + a.listView.getHeaderViewsCount());
		if (row != null) {
			a.scrollView.smoothScrollTo(0, row.getTop());
		}
	}

	/**
	 * The import dialog, also the prompt a pull on the list opens: smallest size, where to look,
	 * whether a book of the same name as one on the shelf is left out (Config's iNameMatchMode),
	 * whether hidden folders are left out (iSmartScan), sub-folders; closing it ends the refresh.
	 */
	void showImportDialog() {
		AnimatedDialog dialog = DialogBuilder.create(this, R.layout.dlg_mybooks_import, true).setCancelable(false).show();
		bindOptions(dialog, new int[]{R.id.group_1_item1_tv, R.id.group_1_item2_tv, R.id.group_1_item3_tv, R.id.group_1_item4_tv},
				new GroupOneSelectClickListener(this, dialog), groupOneIndex);
		bindOptions(dialog, new int[]{R.id.group_3_item1_tv, R.id.group_3_item2_tv, R.id.group_3_item3_tv},
				new GroupThreeSelectClickListener(this, dialog), groupThreeIndex);
		bindOptions(dialog, new int[]{R.id.match_path_tv, R.id.match_name_tv}, new NameMatchModeClickListener(this, dialog),
				Config.SystemSec.iNameMatchMode);
		bindOptions(dialog, new int[]{R.id.scan_all_tv, R.id.scan_smart_tv}, new SmartScanClickListener(this, dialog),
				Config.SystemSec.iSmartScan);
		CheckSwitchBox box = (CheckSwitchBox) dialog.findViewById(R.id.import_sub_cb);
		dialog.findViewById(R.id.import_confirm_tv).setOnClickListener(new FileImportClickListener(this, dialog, box));
		dialog.findViewById(R.id.import_close_tv).setOnClickListener(new DismissRefreshClickListener(this, dialog));
	}

	/** A row of choices: each one's index is its tag (the radio-style listeners look it up), the one at selected is shown selected. */
	private static void bindOptions(AnimatedDialog dialog, int[] ids, View.OnClickListener listener, int selected) {
		for (int i = 0; i < ids.length; i++) {
			View option = dialog.findViewById(ids[i]);
			option.setTag(i);
			option.setBackgroundResource(R.drawable.user_tag_bg);
			option.setOnClickListener(listener);
			option.setSelected(i == selected);
		}
	}

	/** The bar's sort and tap-to-select buttons. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mybooks_sort_tv) {
			final Map<String, Object> options = new HashMap<String, Object>();
			DialogBuilder sort = DialogBuilder.create(this, R.layout.dlg_mybooks_sort, true).setTexts("排序", null).setDefaultButtons();
			((RadioGroup) sort.getDialog().findViewById(R.id.sort_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					options.put("sort", checkedId == R.id.sort_size_rb ? 1 : 0);
				}
			});
			sort.setListener(new CheckSwitchConfirmListener(this, options, (CheckSwitchBox) sort.getDialog().findViewById(R.id.sort_desc_cb)));
		} else {
			DialogBuilder select = DialogBuilder.create(this, R.layout.dlg_mybooks_select, true).setTexts("多选", null).setDefaultButtons();
			CheckSwitchBox box = (CheckSwitchBox) select.getDialog().findViewById(R.id.select_mode_cb);
			box.setChecked(editMode);
			select.setListener(new CheckSwitchListener(this, box));
		}
	}

	void showRenameDialog(BookShelfGroup group) {
		renameTarget = group;
		DialogBuilder rename = DialogBuilder.create(this, R.layout.dlg_mybooks_rename, true).setTexts("重命名分组", null).setDefaultButtons();
		EditText name = (EditText) rename.getDialog().findViewById(R.id.rename_et);
		name.setText(group.iName);
		rename.setListener(new RenameConfirmListener(this, name));
	}
}
