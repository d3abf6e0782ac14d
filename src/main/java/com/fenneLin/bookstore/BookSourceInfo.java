package com.fenneLin.bookstore;

/** Where a book file is downloaded from, and its size as shown (callers name them url/sourceId, size/sizeText). */
public class BookSourceInfo {
    public String url, size, sourceId, sizeText;
}
