/*
 * Spells a text in pinyin with the pinyin4j library, one character at a time: a character with a
 * reading becomes its first reading in lowercase with ü written as v, and any other character is
 * kept as it is.
 */
package com.fenneLin.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Spells Chinese texts in pinyin (first reading of each character), e.g. to sort and index titles. */
public final class PinyinHelper {
	public static final PinyinOptions defaultOptions = new PinyinOptions();

	private PinyinHelper() {
	}

	/** Null for a null text. */
	public static PinyinResult toPinyin(String text, PinyinOptions options) {
		if (text == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// flag adds tone digits (zhong1); without it tones are dropped.
		format.setToneType(options.flag ? HanyuPinyinToneType.WITH_TONE_NUMBER : HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		boolean lastWasSyllable = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = null;
			try {
				readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				readings = null;
			}
			if (readings != null && readings.length > 0) {
				// A separator goes before each syllable except at the very start, and after a
				// syllable followed by a plain character, but never between two plain characters:
				// "中ab" gives "zhong ab".
				if (sb.length() > 0 && options.separator != null) {
					sb.append(options.separator);
				}
				sb.append(readings[0]);
				lastWasSyllable = true;
			} else {
				if (lastWasSyllable && options.separator != null) {
					sb.append(options.separator);
				}
				sb.append(c);
				lastWasSyllable = false;
			}
		}
		return new PinyinResult(sb.toString());
	}
}
