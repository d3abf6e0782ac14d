package com.fenneLin.activityComm;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.http.ImportCallback;
import com.fenneLin.views.OverScrollView;
import com.lekan.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The data of MyBooksActivity: the shelf's groups and books from the database (each group's books
 * first, then the loose ones), their order, renames, and the scan that imports books.
 */
final class MyBooksShelf {
	/** Hears the shelf load: groups, then books, then done; and its messages and errors. */
	interface Listener {
		void onGroupsLoaded();

		void onItemsLoaded();

		void onComplete();

		void onMessage(String s);

		void onError(String s);
	}

	/** Smallest size of a scanned book, by the first option of the import dialog. */
	static final long[] MIN_SIZES = {0, 1024, 10 * 1024, 100 * 1024};
	final MyBooksActivity activity;
	final MyBooksCallback callback;
	final List<BookShelfGroup> groupItems = new ArrayList<BookShelfGroup>();
	/** The books in list order. */
	final List<BookShelfItem> items = new ArrayList<BookShelfItem>();
	final Toast toast;
	String[] listItemNames;
	/** Opens the import dialog (the list footer's click). */
	final View.OnClickListener adListener;
	boolean intercept;

	MyBooksShelf(final MyBooksActivity activity) {
		this.activity = activity;
		callback = new MyBooksCallback(activity);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		adListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showImportDialog();
			}
		};
	}

	/** Reads the groups and books again and tells the activity. */
	void load() {
		List<BookShelfItem> entries = new ArrayList<BookShelfItem>();
		Config.getAllBooks(new ArrayList<BookShelfItem>(), entries, null);
		groupItems.clear();
		items.clear();
		for (BookShelfItem item : entries) {
			if (item instanceof BookShelfGroup) {
				groupItems.add((BookShelfGroup) item);
				items.addAll(((BookShelfGroup) item).iItems);
			}
		}
		callback.onGroupsLoaded();
		for (BookShelfItem item : entries) {
			if (!(item instanceof BookShelfGroup)) {
				items.add(item);
			}
		}
		listItemNames = activity.getResources().getStringArray(R.array.bookshelf_list_items);
		callback.onItemsLoaded();
		callback.onComplete();
	}

	/** Index of the first book of the group in items. */
	int startIndex(BookShelfGroup group) {
		int i = 0;
		for (BookShelfGroup g : groupItems) {
			if (g == group) {
				return i;
			}
			i += g.iItems.size();
		}
		return -1;
	}

	/** While on, taps select books instead of opening them. */
	void setInterceptEnabled(boolean enabled) {
		intercept = enabled;
		activity.editMode = enabled;
		notifyAdaptersChanged();
	}

	/** Sorts the loose books: option "sort" 0 by name, 1 by file size; descending when checked. */
	void applyOptions(Map options, final boolean descending) {
		final int sort = options.get("sort") instanceof Integer ? (Integer) options.get("sort") : 0;
		int loose = 0;
		for (BookShelfGroup g : groupItems) {
			loose += g.iItems.size();
		}
		Collections.sort(items.subList(loose, items.size()), new Comparator<BookShelfItem>() {
			@Override
			public int compare(BookShelfItem a, BookShelfItem b) {
				int c = sort == 0 ? a.iName.compareTo(b.iName)
						: Long.compare(new File(a.iFileFullName).length(), new File(b.iFileFullName).length());
				return descending ? -c : c;
			}
		});
		notifyAdaptersChanged();
	}

	/** The refresh prompt is closed or its scan is done: the status line goes, the list slides back. */
	void onRefreshDismissed() {
		activity.loadingView.setVisibility(View.GONE);
		activity.scrollView.setRefreshState(OverScrollView.REFRESH_DONE);
	}

	/** A pull on the list: the scan's dialog is the refresh prompt. */
	void onRefreshRequested() {
		callback.onMessage("正在刷新...");
		activity.showImportDialog();
	}

	void notifyAdaptersChanged() {
		activity.refreshList();
	}

	void renameBook(BookShelfGroup group, String name) {
		if (Config.UpdateBookshelfName(group.iGroupId, name)) {
			load();
		} else {
			callback.onError("重命名失败");
		}
	}

	/**
	 * Imports the books under one place (scope 0 the import folder, 1 the storage's top folder, 2
	 * the whole storage) whose names match pattern and whose size reaches MIN_SIZES[sizeLevel],
	 * into the activity's group; sub-folders only when recursive (scope 2 always), hidden ones not
	 * with smart scan on (Config's iSmartScan 1). With name-match mode 1 (iNameMatchMode) a book
	 * named as one on the shelf, or as one found before it, is left out; with 0 only the same file.
	 */
	void importFiles(int scope, int sizeLevel, String pattern, boolean recursive) {
		File root = scope == 0 ? new File(BookFileUtil.getImportDir()) : Environment.getExternalStorageDirectory();
		List<File> found = new ArrayList<File>();
		scan(root, Pattern.compile(pattern), MIN_SIZES[sizeLevel], recursive || scope == 2, Config.SystemSec.iSmartScan == 1, found);
		ImportCallback result = new ImportResultCallback(activity);
		Set<String> names = new HashSet<String>();
		for (BookShelfItem item : items) {
			names.add(item.iName);
		}
		int n = 0;
		for (File f : found) {
			if (Config.SystemSec.iNameMatchMode == 1 && !names.add(BookFileUtil.getBookName(f.getPath()))) {
				continue;
			}
			if (Fileman.importBook(f.getAbsolutePath(), activity.groupId)) {
				n++;
			}
		}
		if (n > 0) {
			result.onChanged();
		}
		result.onImportFinished(found.isEmpty() ? -1 : n);
		onRefreshDismissed();
	}

	static void scan(File dir, Pattern pattern, long minSize, boolean recursive, boolean smart, List<File> out) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (recursive && !(smart && f.getName().startsWith("."))) {
					scan(f, pattern, minSize, true, smart, out);
				}
			} else if (f.length() >= minSize && pattern.matcher(f.getName()).matches()) {
				out.add(f);
			}
		}
	}
}
