package com.fenneLin.bookstore;

/** Kinds of request a detail screen sends through BookStoreManager.sendRequest. */
public enum BookRequestType {
    DEFAULT
}
