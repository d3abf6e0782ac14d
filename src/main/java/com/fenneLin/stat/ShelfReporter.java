package com.fenneLin.stat;

import com.fenneLin.config.Config;

/** Remembers the last store book added to the shelf from the reader (id, type, name, author). */
public final class ShelfReporter
{
	private ShelfReporter()
	{
	}

	public static void addBook(long bookId, int bookType, String name, String author)
	{
		Config.PutString("last_shelf_add", bookId + "|" + bookType + "|" + name + "|" + author);
	}
}
