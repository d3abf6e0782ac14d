package com.fenneLin.data;

import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpRequest;
import com.google.gson.Gson;

/**
 * Reports what the user does with books to the statistics server (statistic.example/stat/event): books
 * put on the shelf, books read, book sets saved, books saved from a bar, topics, shares. Sent one after
 * another, nothing is waited for.
 */
public final class BookSetStore {
    static final String URL = "http://statistic.example/stat/event";

    private static void report(String event, String... pairs) {
        HttpRequest r = new HttpRequest(0, URL, null);
        r.addParam("event", event);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            r.addParam(pairs[i], pairs[i + 1]);
        }
        HttpManager2.getInstance().enqueue(r);
    }

    /** A store book was put on the shelf. */
    public static void save(long bookId, int bookStore, String bookName, String author) {
        report("shelf_add", "bid", String.valueOf(bookId), "bookstore", String.valueOf(bookStore), "name", bookName, "author", author);
    }

    /** A book was chosen by name and author. */
    public static void save(String bookName, String author) {
        report("book_save", "name", bookName, "author", author);
    }

    /** A downloaded store book came onto the shelf. */
    public static void saveBookInfo(long bookId, int onlineType, String bookName, String author) {
        report("book_download", "bid", String.valueOf(bookId), "bookstore", String.valueOf(onlineType), "name", bookName, "author", author);
    }

    /** Reading started: a store book (id, type), or a local book (time of its last page, type 0). */
    public static void saveReadRecord(long id, int type) {
        report("read_start", "id", String.valueOf(id), "type", String.valueOf(type));
    }

    /** A book's topic (its bar) changed. */
    public static void update(long topicId) {
        report("topic_update", "topic", String.valueOf(topicId));
    }

    public static void saveBookSet(Object bookSet) {
        report("book_set", "set", new Gson().toJson(bookSet));
    }

    /** A shared book was saved to the user's cloud drive. */
    public static void markSaved(long bookId) {
        report("bar_book_saved", "bid", String.valueOf(bookId));
    }

    public static void recordShareUrl(String url) {
        report("share", "url", url);
    }
}
