package com.fenneLin.model;

/** A marked place in a book (a bookmark or a remark): the book's unique id and the note written to it. */
public class Bookmark {
    public long bookId;
    public String note = "";
}
