package com.fenneLin.bookstore;

/** What the last order answer asks the user to confirm. */
public final class OrderConfirmInfo {
    public static String orderId, title, message, tip, extraTip;
}
