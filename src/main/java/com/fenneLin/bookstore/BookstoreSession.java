package com.fenneLin.bookstore;

/** The order the store last asked about (confirm, top up, sign in): BookstoreClient queries it again. */
public final class BookstoreSession {
    public static String current;
}
