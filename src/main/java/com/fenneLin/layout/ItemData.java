package com.fenneLin.layout;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;

/** What a non-text item shows: the comment style of a marker row, or the picture of an image row. */
public class ItemData
{
	public MBookStoreStyle style;
	public String imagePath;
}
