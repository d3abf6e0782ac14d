package com.fenneLin.data;

/** Marks a reader screen as a receiver of the book data that the reader's loaders deliver. */
public interface DataListener {
}
