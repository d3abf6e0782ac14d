package com.fenneLin.bookstore;

/** A running download of a store book file, as the shelf shows its progress. */
public class OnlineBookTask {
    public long uniqueId, completeSize, totalSize;
    public String bookName;
}
