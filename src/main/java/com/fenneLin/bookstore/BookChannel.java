package com.fenneLin.bookstore;

/** A store channel (a tab of the store), also a reading tag the user can pick. */
public class BookChannel {
    public int id;
    public String name;
}
