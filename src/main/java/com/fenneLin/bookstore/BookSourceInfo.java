package com.fenneLin.bookstore;

/** Where a book file is downloaded from, and its size as shown. */
public class BookSourceInfo {
    public String url, size;
}
