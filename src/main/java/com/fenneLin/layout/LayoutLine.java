package com.fenneLin.layout;

import java.util.List;

/**
 * One laid-out line. offset is the layout-wide index of its first char, charPositions the x of
 * each char plus the line end, spacing its height; top is its y within the laid-out text.
 */
public class LayoutLine
{
	public String text;
	public int offset;
	public int charCount;
	public boolean newline;
	public byte type;
	public ItemData data;
	public long pos;
	public byte flag;
	public int startIndex;
	public int trailingSpaces;
	public float[] charPositions;
	public float startX;
	public float width;
	public float spacing;
	public List<Mark> marks;
	public int top;
	/** Set by the view: title of the chapter the line belongs to and the chars laid out before the line's block. */
	public String chapterTitle;
	public int chapterCount;

	public LayoutLine(String text, int offset, int charCount, boolean newline, byte type, ItemData data, long pos)
	{
		this.text = text;
		this.offset = offset;
		this.charCount = charCount;
		this.newline = newline;
		this.type = type;
		this.data = data;
		this.pos = pos;
	}

	public final int length()
	{
		return charCount;
	}

	public final int getHeight()
	{
		return (int) spacing;
	}

	/** Rows that show something other than text: images, ads, comment and remark rows. */
	public final boolean isSpecial()
	{
		return type == 10 || type == 39 || (type >= 43 && type <= 47);
	}

	public final boolean isBlank()
	{
		if (text == null)
			return true;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c > ' ' && c != '\u3000')
				return false;
		}
		return true;
	}
}
