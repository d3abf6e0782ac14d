package com.fenneLin.activityComm;

import com.fenneLin.layout.RemarkGroup;

import java.util.Comparator;

/**
 * Orders books by their titles' pinyin; titles not starting with a letter (filed under "#") come
 * first, as "#" heads the letter index.
 */
final class RemarkGroupComparator implements Comparator<RemarkGroup> {
	final AllBookRemarks owner;

	RemarkGroupComparator(AllBookRemarks owner) {
		this.owner = owner;
	}

	private static String key(RemarkGroup group) {
		String p = group.pinyin == null ? "" : group.pinyin;
		boolean letter = p.length() > 0 && Character.isLetter(p.charAt(0)) && p.charAt(0) < 128;
		return (letter ? "1" : "0") + p;
	}

	@Override
	public int compare(RemarkGroup a, RemarkGroup b) {
		return key(a).compareTo(key(b));
	}
}
