/*
 * Fills the reading-history page from Config.getAllBooks: each entry of the first list with a
 * last-read value becomes a row of its name and that value followed by its read percent.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/** "阅读历史": the books on the shelf that have been read, with where the reading stopped. */
public class MyReadHistory extends PersonalListActivity {
	@Override
	String pageTitle() {
		return "阅读历史";
	}

	@Override
	String emptyText() {
		return "还没有阅读记录";
	}

	@Override
	void load() {
		List<BookShelfItem> all = new ArrayList<BookShelfItem>();
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		Config.getAllBooks(all, books, null);
		List<String[]> rows = new ArrayList<String[]>();
		for (BookShelfItem item : all) {
			// Books with a null or empty iLastRead are left out; the two row parts are joined by
			// two spaces.
			if (!TextUtils.isEmpty(item.iLastRead))
				rows.add(new String[] {item.iName, item.iLastRead + "  " + item.iReadPercent});
		}
		showRows(rows);
	}
}
