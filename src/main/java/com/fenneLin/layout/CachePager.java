package com.fenneLin.layout;

/**
 * The online reader for the partner stores: the same chapters-from-the-server reading, with the
 * store's own calls (opening by int book id, buying with a confirmation flag, loading an address).
 */
public final class CachePager extends OnlineBookReader
{
	private static CachePager instance;

	public static CachePager getInstance()
	{
		if (instance == null)
			instance = new CachePager();
		return instance;
	}

	public static void release()
	{
		instance = null;
	}

	public final void open(String path, int storeType, int bid, int total)
	{
		open(path, storeType, (long) bid, total, false);
	}

	public final void buyCurrentChapter(boolean confirmed)
	{
		if (confirmed)
			buyCurrentChapter();
	}

	public final void buyWholeBook()
	{
		buyWholeBook(bookId);
	}

	/** Sends an answer address to the store; the reply goes to the listener like an order's. */
	public final void load(String url)
	{
		if (url != null)
			openUrl(url);
	}

	/** Gets the contents again and, when asked, the chapter being read. */
	public final void reload(boolean chapterToo)
	{
		refreshCatalog();
		if (chapterToo)
			reloadChapter(chapterIndex);
	}
}
