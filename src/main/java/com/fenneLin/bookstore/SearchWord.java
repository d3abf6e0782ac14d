package com.fenneLin.bookstore;

/** A hot search word. */
public class SearchWord {
    public String name;
    public int count;
}
