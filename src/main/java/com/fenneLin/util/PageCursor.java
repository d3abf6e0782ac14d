package com.fenneLin.util;

import java.util.Arrays;

/**
 * A growable list of ints: block indices of the pages a pager holds, or the page lengths and
 * heights of a chapter. The several getters are the names callers use for the same entries.
 */
public class PageCursor
{
	private int[] values;
	private int count;

	public PageCursor()
	{
		this(16);
	}

	public PageCursor(int capacity)
	{
		values = new int[Math.max(capacity, 1)];
	}

	public final int size()
	{
		return count;
	}

	public final int getCount()
	{
		return count;
	}

	public final int getPageCount()
	{
		return count;
	}

	public final int getChapterCount()
	{
		return count;
	}

	public final int get(int index)
	{
		if (index < 0 || index >= count)
			throw new IndexOutOfBoundsException("index " + index + ", size " + count);
		return values[index];
	}

	public final int getLength(int index)
	{
		return get(index);
	}

	public final int getPageHeight(int index)
	{
		return get(index);
	}

	public final int getChapterLength(int index)
	{
		return get(index);
	}

	public final int getBlockPos(int index)
	{
		return get(index);
	}

	public final int chapterOf(int index)
	{
		return get(index);
	}

	public final int getLast()
	{
		return get(count - 1);
	}

	public final void add(int value)
	{
		if (count == values.length)
			values = Arrays.copyOf(values, count * 2);
		values[count++] = value;
	}

	public final void append(int value)
	{
		add(value);
	}

	public final void addFirst(int value)
	{
		add(value);
		System.arraycopy(values, 0, values, 1, count - 1);
		values[0] = value;
	}

	public final void prepend(int value)
	{
		addFirst(value);
	}

	public final int remove(int index)
	{
		int v = get(index);
		System.arraycopy(values, index + 1, values, index, count - index - 1);
		count--;
		return v;
	}

	/** Drops the entry at index (a pager's first or last block, once the reader let go of it). */
	public final void keepOnly(int index)
	{
		if (index >= 0 && index < count)
			remove(index);
	}

	public final void clear()
	{
		count = 0;
	}

	public final void reset()
	{
		count = 0;
	}
}
