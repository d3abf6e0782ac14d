package com.fenneLin.util;

/** How PinyinHelper spells: flag adds tone numbers (zhong1), separator goes between syllables. */
public class PinyinOptions {
	public boolean flag = false;
	public String separator = " ";
}
