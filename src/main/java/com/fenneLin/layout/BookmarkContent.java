/*
 * Holds a saved reading position as public fields, and copyFrom copies one such record into
 * another.
 */
package com.fenneLin.layout;

/**
 * A reading position and the reader state saved with it (Config's read records and bookmarks).
 * chapter/offset locate the page; percent is the book progress (0..100); fileSize (also charset,
 * the name the txt open uses) is the size the position was taken at.
 */
public class BookmarkContent
{
	public long id;
	public long bookId;
	public String title;
	public String time;
	public String chapterTitle;
	public String extra;
	public String text;
	public int chapter;
	public int chapterIndex;
	public int chapterNumber;
	public int chapterNo;
	public int lastChapter;
	public int offset;
	public int paraOffset;
	public int paragraphIndex;
	public int readOffset;
	public int filePos;
	public int pos;
	public int position;
	public int pagePos;
	public int pageStart;
	public int pageEnd;
	public int pageState;
	public int layoutState;
	public int viewMode;
	public int state;
	public int convertMode;
	/**
	 * The only field given an initial value; its -1 sets it apart from the 0 that every other
	 * number field starts at.
	 */
	public int forceEncode = -1;
	public double percent;
	public double progress;
	public double readPercentage;
	public long fileSize;
	public long charset;
	public String sourceMark;
	public boolean preview;
	public boolean autoDownload;
	public boolean autoContinue;
	public boolean continueReading;
	public boolean fixedBreak;

	/**
	 * Copies all 39 fields of o into this object. Strings are assigned, not copied, so both
	 * objects share the same String instances. A null o throws NullPointerException.
	 */
	public final void copyFrom(BookmarkContent o)
	{
		id = o.id; bookId = o.bookId; title = o.title; time = o.time; chapterTitle = o.chapterTitle;
		extra = o.extra; text = o.text; chapter = o.chapter; chapterIndex = o.chapterIndex;
		chapterNumber = o.chapterNumber; chapterNo = o.chapterNo; lastChapter = o.lastChapter;
		offset = o.offset; paraOffset = o.paraOffset; paragraphIndex = o.paragraphIndex;
		readOffset = o.readOffset; filePos = o.filePos; pos = o.pos; position = o.position;
		pagePos = o.pagePos; pageStart = o.pageStart; pageEnd = o.pageEnd; pageState = o.pageState;
		layoutState = o.layoutState; viewMode = o.viewMode; state = o.state; convertMode = o.convertMode;
		forceEncode = o.forceEncode; percent = o.percent; progress = o.progress;
		readPercentage = o.readPercentage; fileSize = o.fileSize; charset = o.charset;
		sourceMark = o.sourceMark; preview = o.preview; autoDownload = o.autoDownload;
		autoContinue = o.autoContinue; continueReading = o.continueReading; fixedBreak = o.fixedBreak;
	}
}
