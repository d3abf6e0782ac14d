package com.fenneLin.bookstore;

import com.fenneLin.event.DataArrivedListener;

/** Asks the store about an order again (after signing in): the answer comes as 100014. */
public final class BookstoreClient {
    private static BookstoreClient instance;

    public static synchronized BookstoreClient getInstance() {
        if (instance == null) instance = new BookstoreClient();
        return instance;
    }

    public void query(String orderId, DataArrivedListener listener) {
        BookStoreManager2.getInstance().getOrderInfo(orderId, listener);
    }
}
