/*
 * Runs on a worker thread to load every book's notes, sort the books by pinyin and build the
 * letter lookups behind the side index. It writes letters, letterToIndex, groups, childLists and
 * letterToGroupPosition on the owner, then posts RemarksUiUpdater; with no data it posts
 * RemarksEmptyUiUpdater and touches none of them.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.layout.RemarkGroup;
import com.fenneLin.util.PinyinHelper;
import com.fenneLin.util.PinyinOptions;
import com.fenneLin.util.PinyinResult;

import common.lang.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

final class RemarksLoader implements Runnable {
	final AllBookRemarks owner;

	RemarksLoader(AllBookRemarks parent) {
		owner = parent;
	}

	@Override
	public final void run() {
		final List<RemarkGroup> data = Config.GetAllBookRemarksData();
		if (null == data || data.size() <= 0)
		{
			owner.activity.runOnUiThread(new RemarksEmptyUiUpdater(this));
			return;
		}
		owner.letters = owner.letterIndex.getLetters();
		
		if (null != owner.letterToIndex)
			owner.letterToIndex.clear();
		else
			owner.letterToIndex = new HashMap<String, Integer>();
		
		int cntLetter = owner.letters.length;
		for (int i = 0; i < cntLetter; ++i) {
			String letter = owner.letters[i];
			owner.letterToIndex.put(letter, i);
		}
		
		for (RemarkGroup group : data) {
			PinyinOptions pinyinOpts = PinyinHelper.defaultOptions;
			// These settings are written into the shared defaultOptions object itself.
			pinyinOpts.flag = false;
			pinyinOpts.separator = "";
			PinyinResult pinyinRet = PinyinHelper.toPinyin(group.bookName, pinyinOpts);
			if (null != pinyinRet)
				group.pinyin = pinyinRet.text.toLowerCase(Locale.getDefault());
		}
		
		Collections.sort(data, new RemarkGroupComparator(owner));

		String lastLetter = "";
		owner.letterToGroupPosition = new HashMap<String, Integer>();
		// Records the first position of each run of initial letters; empty pinyin falls under "#".
		// Sorted pinyin "ai…", "an…", "bo…" gives A→0, B→2.
		for (int i = 0; i < data.size(); ++i) {
			String firstLetter = data.get(i).pinyin;
			if (StringUtil.isEmpty(firstLetter))
				firstLetter = "#";
			else
				firstLetter = firstLetter.substring(0, 1).toUpperCase();
			if (!firstLetter.equalsIgnoreCase(lastLetter)) {
				owner.letterToGroupPosition.put(firstLetter, i);
				lastLetter = firstLetter;
			}
		}

		owner.groups = data;
		
		if (null != owner.childLists)
			owner.childLists.clear();
		else
			owner.childLists = new ArrayList<List<?>>();

		// Each child list is the group's own remarks list, so removals through groups show here
		// too.
		for (int i = 0; i < owner.groups.size(); ++i) {
			owner.childLists.add(owner.groups.get(i).remarks);
		}
		owner.activity.runOnUiThread(new RemarksUiUpdater(this));
	}
}
