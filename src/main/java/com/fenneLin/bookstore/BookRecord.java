package com.fenneLin.bookstore;

/** A store book file on its way to the shelf: where it comes from and where it is saved. */
public class BookRecord {
    /** type (and status) 5: the file is on the shelf already, nothing to add or fetch. */
    public static final int EXISTS = 5;
    public long uniqueId, recordId, bookId;
    public int type, status, bookStore;
    public String name, url, size, path, extra;
}
