package com.fenneLin.layout;

/**
 * A note on a stretch of book text. startPos/endPos are source positions (block positions for
 * txt) with startOffset/endOffset inside them; sortStart/sortEnd are the layout-wide indices while
 * laid out. content is the marked text and note the user's words.
 */
public class Remark
{
	public long id;
	public long bookId;
	public String chapterTitle;
	public String content;
	public String note;
	public String date;
	public int color;
	public int startIndex;
	public int endIndex;
	public int tag;
	public int startPos;
	public int startOffset;
	public int endPos;
	public int endOffset;
	public int cursorPos;
	public int cursorOffset;
	public double percent;
	public int sortStart;
	public int sortEnd;
	public boolean selected;
}
