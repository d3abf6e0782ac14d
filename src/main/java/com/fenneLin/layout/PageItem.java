package com.fenneLin.layout;

/**
 * One search hit: where it is (chapter and offset, percent of the book), the text around it with
 * the match at textStart..textEnd (inclusive), and whether that text was cut at either end.
 */
public class PageItem
{
	public int chapter;
	public int offset;
	public int matchStart;
	public String chapterName;
	public double percent;
	public String text;
	public int textStart;
	public int textEnd;
	public boolean hasPrefix;
	public boolean hasSuffix;
}
