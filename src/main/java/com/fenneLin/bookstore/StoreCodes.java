package com.fenneLin.bookstore;

/** Answers to a purchase question: confirm it, or drop it. */
public final class StoreCodes {
    public static final int CONFIRM = 0;
    public static final int CANCEL = 1;
}
