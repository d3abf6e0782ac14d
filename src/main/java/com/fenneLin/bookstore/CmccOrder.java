package com.fenneLin.bookstore;

import com.fenneLin.model.JsonParams;

/** The open order of the partner store: the book and the order's question (verify code, answers). */
public final class CmccOrder {
    public static String bookName;
    public static JsonParams orderInfo;
}
