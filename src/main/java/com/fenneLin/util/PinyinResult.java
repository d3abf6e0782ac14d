package com.fenneLin.util;

/** A text spelt in pinyin; characters without a reading are kept as they are. */
public class PinyinResult {
	public final String text;

	PinyinResult(String text) {
		this.text = text;
	}
}
