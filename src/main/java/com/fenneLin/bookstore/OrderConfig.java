package com.fenneLin.bookstore;

/** The order texts the reader shows: the tip, and where a batch order is made (empty: none). */
public final class OrderConfig {
    public static String orderTip, batchOrderUrl;
}
