package com.fenneLin.entity;

/** A book found by a search of local files, in the form of a shelf entry. */
public class BookSearchItem extends BookShelfItem {
}
