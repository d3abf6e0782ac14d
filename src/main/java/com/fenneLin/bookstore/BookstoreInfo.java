package com.fenneLin.bookstore;

import com.fenneLin.model.JsonParams;

/** The question of the partner store's order (its answers and where each is submitted). */
public final class BookstoreInfo {
    public static JsonParams questionInfo;
}
