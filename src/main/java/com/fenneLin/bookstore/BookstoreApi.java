/*
 * Lazily created singleton that turns a reader submission into alternating name/value strings and
 * hands them, with request code 48 and the listener, to BookStoreManager.send for the
 * "/book/submit" path.
 */
package com.fenneLin.bookstore;

import com.fenneLin.event.DataArrivedListener;

/** A signed submission of the reader (an answer, a vote, a report) about item id of key; answered as 48. */
public final class BookstoreApi {
    private static BookstoreApi instance;

    public static synchronized BookstoreApi getInstance() {
        if (instance == null) instance = new BookstoreApi();
        return instance;
    }

    public void submit(DataArrivedListener listener, String key, int id, String sign, String time, int kind, String title,
                       String url, String text, int option, int flag, String extra, String extra2) {
        // The user id comes from BookStoreManager.userId(), not from the caller. Each int goes as
        // its decimal text, so option 3 is sent as "3".
        BookStoreManager.getInstance().send("/book/submit", 48, listener, BookStoreManager.TEXT,
                "user", String.valueOf(BookStoreManager.userId()), "key", key, "id", String.valueOf(id), "sign", sign,
                "time", time, "kind", String.valueOf(kind), "title", title, "url", url, "text", text,
                "option", String.valueOf(option), "flag", String.valueOf(flag), "extra", extra, "extra2", extra2);
    }
}
