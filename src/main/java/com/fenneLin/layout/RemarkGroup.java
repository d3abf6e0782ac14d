package com.fenneLin.layout;

import java.util.ArrayList;
import java.util.List;

/** The remarks of one book, for the all-remarks list (sorted by the pinyin of the book name). */
public class RemarkGroup
{
	public long bookId;
	public int bookStore;
	public String bookName;
	public String author;
	public String filePath;
	public String pinyin;
	public List<Remark> remarks = new ArrayList<Remark>();
}
