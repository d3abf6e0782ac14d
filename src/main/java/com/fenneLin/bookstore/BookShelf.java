package com.fenneLin.bookstore;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.util.StoragePaths;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store book files that go onto the shelf: their records (by path), and their downloads, one at a
 * time in the order started.
 */
public final class BookShelf implements HttpCallback {
    private static BookShelf instance;
    /** Whether the shelf is to be shown again when it next comes up (0: no). */
    public static int refreshFlag;
    private final Map<String, BookRecord> records = new LinkedHashMap<String, BookRecord>();
    private final List<BookRecord> queue = new ArrayList<BookRecord>();
    private BookRecord running;

    public static synchronized BookShelf getInstance() {
        if (instance == null) instance = new BookShelf();
        return instance;
    }

    /** A record of a book's file: saved at path, or in the books folder under its name and ext. */
    public static BookRecord createRecord(BookMeta.MBookDetailInfo info, String ext, String path, String extra) {
        BookRecord r = new BookRecord();
        r.bookId = info.bookId;
        r.bookStore = info.bookStore;
        r.name = info.bookName != null ? info.bookName : info.name;
        BookSourceInfo source = info.source != null ? info.source : info.sourceInfo;
        if (source != null) {
            r.url = source.url != null ? source.url : source.sourceId;
            r.size = source.size != null ? source.size : source.sizeText;
        }
        r.path = path != null ? path : StoragePaths.rootDir + "/Books/" + r.name + (ext == null || ext.isEmpty() ? "" : "." + ext);
        r.extra = extra;
        r.status = r.type = getInstance().records.containsKey(r.path) || new File(r.path).exists() ? BookRecord.EXISTS : 0;
        return r;
    }

    /** createRecord, and the record kept (unless the book is there already). */
    public static BookRecord addBook(BookMeta.MBookDetailInfo info, int fileType, String path, String extra) {
        BookRecord r = createRecord(info, null, path, extra);
        if (r.type != BookRecord.EXISTS) insertRecord(r);
        return r;
    }

    public static void insertRecord(BookRecord r) {
        synchronized (getInstance()) {
            getInstance().records.put(r.path, r);
        }
    }

    /** Replaces the record of the same path; false when there was none. */
    public static boolean updateRecord(BookRecord r) {
        synchronized (getInstance()) {
            if (!getInstance().records.containsKey(r.path)) return false;
            getInstance().records.put(r.path, r);
            return true;
        }
    }

    public static synchronized boolean isDownloading(BookRecord r) {
        BookShelf s = getInstance();
        return s.running != null && s.running.path.equals(r.path);
    }

    /** Downloading, or waiting to. */
    public static synchronized boolean isQueued(BookRecord r) {
        if (isDownloading(r)) return true;
        for (BookRecord q : getInstance().queue) if (q.path.equals(r.path)) return true;
        return false;
    }

    /** Queues the download of r's file to r.path. */
    public static synchronized void startDownload(BookRecord r) {
        if (isQueued(r) || r.url == null) return;
        insertRecord(r);
        getInstance().queue.add(r);
        getInstance().next();
    }

    private synchronized void next() {
        if (running != null || queue.isEmpty()) return;
        running = queue.remove(0);
        HttpRequest request = new HttpRequest(0, running.url, HttpMethod.METHOD_GET, this, running);
        request.setSavePath(running.path);
        HttpManager.getInstance().enqueue(request);
    }

    @Override
    public void onUpdate(int id, int done, int total, Object tag) {
    }

    @Override
    public void onComplete(int id, int result, Object data, Object tag) {
        synchronized (this) {
            running = null;
        }
        if (result == HttpURLConnection.HTTP_OK) {
            Config.UpdateReadRecordDownloaded(((BookRecord) tag).uniqueId);
            refresh();
        }
        next();
    }

    /** Asks the shelf to show its books again. */
    public static void refresh() {
        MyApplication.refreshBookshelf();
    }
}
