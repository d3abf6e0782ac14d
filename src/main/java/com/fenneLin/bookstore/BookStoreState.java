package com.fenneLin.bookstore;

/** The store book the reader has open (0: none). */
public final class BookStoreState {
    public static long bookId;
}
