package com.fenneLin.bookstore;

/** A book that is added to the shelf from a file to download (source). */
public class BookMeta$MBookDetailInfo {
    public long bookId;
    public int bookStore, status;
    public String bookName, name, author, coverUrl;
    public BookSourceInfo source;
}
