package com.fenneLin.bookstore;

/** A book that is added to the shelf from a file to download (source). */
public class BookMeta$MBookDetailInfo {
    public long bookId;
    public int bookStore, status, bookType;
    public String bookName, name, author, coverUrl, intro, category;
    /** Where the file comes from (callers name it source or sourceInfo). */
    public BookSourceInfo source, sourceInfo;
}
