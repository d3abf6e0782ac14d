package com.fenneLin.text;

/**
 * The decoded text of one block, with the unfinished last line of the previous block put in front
 * of it while chapters are split.
 */
public final class TextWindow
{
	private final StringBuilder text;

	public TextWindow(char[] chars, int length)
	{
		text = new StringBuilder(length + 256);
		text.append(chars, 0, length);
	}

	public final void prepend(String s)
	{
		text.insert(0, s);
	}

	/** Index of the next '\n' at or after from, or -1. */
	public final int indexOfNewline(int from)
	{
		return text.indexOf("\n", from);
	}

	public final char charAt(int index)
	{
		return text.charAt(index);
	}

	public final String substring(int start, int end)
	{
		return text.substring(start, end);
	}

	public final String remainderFrom(int start)
	{
		return start >= text.length() ? "" : text.substring(start);
	}

	public final int length()
	{
		return text.length();
	}
}
