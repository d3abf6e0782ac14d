package com.fenneLin.views;

import com.fenneLin.bookstore.BookMeta;

/** The end page of a book; it links to the book's page in the store when it has one. */
public final class BookEndView
{
	private BookEndView()
	{
	}

	public static boolean hasBookDetail(BookMeta.MBookSimpleInfo info)
	{
		return info != null && info.bookId > 0;
	}
}
