/*
 * Keeps recent search keywords as one newline-joined string in a private preferences file. record
 * reads the list, moves the trimmed keyword to the front, removing an earlier copy of it, and
 * writes back at most 20 entries.
 */
package com.fenneLin.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenneLin.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/** The latest search keywords (at most 20, newest first), kept in preferences. */
public final class SearchHistory {
	private static final int MAX = 20;

	private SearchHistory() {
	}

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("search_history", Context.MODE_PRIVATE);
	}

	public static List<String> getKeywords(Context c) {
		List<String> list = new ArrayList<String>();
		String all = prefs(c).getString("keywords", "");
		// Empty pieces are skipped, so an empty store or the trailing newline after the last entry
		// adds no blank keyword.
		for (String k : all.split("\n")) {
			if (k.length() > 0) {
				list.add(k);
			}
		}
		return list;
	}

	public static void record(Context c, String keyword) {
		if (keyword == null || keyword.trim().length() == 0) {
			return;
		}
		List<String> list = getKeywords(c);
		list.remove(keyword.trim());
		list.add(0, keyword.trim());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size() && i < MAX; i++) {
			// A newline inside a keyword becomes a space because newlines separate entries, so
			// "a\nb" is stored as "a b".
			sb.append(list.get(i).replace('\n', ' ')).append('\n');
		}
		prefs(c).edit().putString("keywords", sb.toString()).apply();
	}

	public static void addKeyword(String keyword) {
		record(MyApplication.getInstance(), keyword);
	}
}
