package com.fenneLin.layout;

import android.os.Handler;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.PageCursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the book readers other than TxtPager share: a book split into units (chapters, or text
 * blocks for umd) and the window of units the page view holds. Turning forward loads the unit
 * after the window, backward the one before it; hint[0] tells 1 for the book's last unit, -1 for
 * its first, 0 otherwise. Chapter entries are maps like TxtPager's: name, pos, offset, percent.
 */
public abstract class ChapterWindow
{
	protected final PageCursor cursor = new PageCursor();
	protected final List<Map<String, Object>> chapters = new ArrayList<Map<String, Object>>();
	protected Handler handler;
	protected String filePath = "";

	protected abstract int count();

	/** The text of unit i: a String, or a List of TextItem for books with pictures. */
	protected abstract Object text(int i);

	protected final void addChapter(String name, int pos, int offset)
	{
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("name", name);
		c.put("pos", pos);
		c.put("offset", offset);
		c.put("percent", 0);
		c.put("flag", 0);
		chapters.add(c);
	}

	private void flag(int unit, int[] hint)
	{
		if (hint != null && hint.length > 0)
			hint[0] = unit >= count() - 1 ? 1 : unit == 0 ? -1 : 0;
	}

	/** Makes unit index the only one in the window and returns its text, or null. */
	public Object loadChapter(int index, int[] poss)
	{
		if (index < 0 || index >= count())
			return null;
		Object t = text(index);
		if (t == null)
			return null;
		cursor.clear();
		cursor.add(index);
		flag(index, poss);
		return t;
	}

	public final Object turnPage(boolean forward, int[] hint)
	{
		if (cursor.size() == 0)
			return null;
		int unit = forward ? cursor.getLast() + 1 : cursor.get(0) - 1;
		if (unit < 0 || unit >= count())
			return null;
		Object t = text(unit);
		if (t == null)
			return null;
		if (forward)
			cursor.append(unit);
		else
			cursor.prepend(unit);
		flag(unit, hint);
		return t;
	}

	public final void moveToFirst()
	{
		cursor.keepOnly(0);
	}

	public final void moveToLast()
	{
		cursor.keepOnly(cursor.size() - 1);
	}

	protected final int firstUnit()
	{
		return cursor.size() > 0 ? cursor.get(0) : 0;
	}

	protected final int lastUnit()
	{
		return cursor.size() > 0 ? cursor.getLast() : 0;
	}

	/** Where a unit starts, as the reader counts positions (the unit number itself by default). */
	protected int unitPos(int unit)
	{
		return unit;
	}

	public final int getFirstIndex()
	{
		return unitPos(firstUnit());
	}

	public final int getLastIndex()
	{
		return unitPos(lastUnit());
	}

	/** The unit held at window slot. */
	public final int getPosition(int slot)
	{
		return slot >= 0 && slot < cursor.size() ? cursor.get(slot) : firstUnit();
	}

	public final int chapterStart(int slot)
	{
		return getPosition(slot);
	}

	/** Fraction of the book before the unit at window slot. */
	public final double chapterProgress(int slot)
	{
		return count() > 0 ? getPosition(slot) * 1.0 / count() : 0;
	}

	public final double getPercent(int slot)
	{
		return chapterProgress(slot);
	}

	/** Fraction of the book up to the end of the window. */
	public final double endProgress()
	{
		return count() > 0 ? Math.min(1.0, (lastUnit() + 1) * 1.0 / count()) : 0;
	}

	public final double getEndPercent()
	{
		return endProgress();
	}

	/** Unit holding book fraction p[0]; p[0] becomes the fraction within that unit. */
	public final int resolveChapter(double[] p)
	{
		double at = Math.max(0, Math.min(0.9999, p[0])) * count();
		int unit = (int) at;
		p[0] = at - unit;
		return unit;
	}

	public final int getCurrentOffset()
	{
		return firstUnit();
	}

	public final int getChapterCount()
	{
		return chapters.size();
	}

	public final List<Map<String, Object>> getChapters()
	{
		return chapters;
	}

	/** The chapters; position[0] becomes the index of the one holding unit position[0]. */
	public final List<Map<String, Object>> locateChapter(int[] position)
	{
		if (position != null && position.length > 0)
			position[0] = chapterOfUnit(position[0]);
		return chapters;
	}

	/** Index of the last chapter starting at or before unit. */
	protected int chapterOfUnit(int unit)
	{
		int found = 0;
		for (int i = 0; i < chapters.size(); i++)
			if ((Integer) chapters.get(i).get("pos") <= unit)
				found = i;
		return found;
	}

	/** Name and place of the chapter holding unit parts[0]. */
	public final Map<String, Object> getText(int[] parts)
	{
		if (chapters.isEmpty())
			return null;
		return chapters.get(chapterOfUnit(parts[0]));
	}

	public final void setHandler(Handler h)
	{
		handler = h;
	}

	public final long getFileLength()
	{
		return new File(filePath).length();
	}

	public final long getFileSize()
	{
		return getFileLength();
	}

	public void fillBookInfo(BookMeta.MBookSimpleInfo info)
	{
		info.chapterCount = chapters.size();
		info.status = "完本";
		info.latestChapter = chapters.isEmpty() ? "" : (String) chapters.get(chapters.size() - 1).get("name");
	}
}
