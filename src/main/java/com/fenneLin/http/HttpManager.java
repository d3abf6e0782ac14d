package com.fenneLin.http;

import android.os.Handler;

import com.fenneLin.bookstore.BookMeta;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background downloads (pictures, store book files, chapter batches) one after another on a thread
 * of their own. A chapter batch saves each chapter's text as DIR/contentId.ibe and tells the progress
 * handler: what 1 (arg1 done of arg2), what 2 (a chapter saved: {contentId, title, path, index}),
 * what -1 at the end (arg1 chapters saved; a chapter not paid for ends it). While a batch runs the
 * manager is not available for another one.
 */
public final class HttpManager {
    private static HttpManager instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(HttpManager2.daemon("download"));
    private Handler progressHandler;
    private long bookId;
    private int fromIndex;
    private String bookUrl;
    private volatile boolean batchRunning;
    /** The chapters left of a batch stopped at a chapter not paid for, and where they go. */
    private List<BookMeta.MBookContent> pausedChapters;
    private String pausedDir;
    private long pausedBook;
    private String pausedUrl;

    public static synchronized HttpManager getInstance() {
        if (instance == null) instance = new HttpManager();
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.worker.shutdownNow();
            instance = null;
        }
    }

    /** True unless a chapter batch is running. */
    public static synchronized boolean isAvailable() {
        return instance == null || !instance.batchRunning;
    }

    /** Sends the request in the background; its callback, if any, hears the answer on the main thread. */
    public void enqueue(final HttpRequest request) {
        worker.execute(new Runnable() {
            public void run() {
                int status = -1;
                Object data = null;
                try {
                    Object[] answer = HttpManager2.send(request, null);
                    status = (Integer) answer[0];
                    data = answer[1];
                } catch (Exception e) {
                    data = null;
                }
                HttpManager2.getInstance().deliver(request, status, data);
            }
        });
    }

    /** The handler that hears the next batches' progress. */
    public void setProgressHandler(Handler handler) {
        progressHandler = handler;
    }

    /** The book of the next batch, and the contents index it starts at. */
    public void fetchBookInfo(long bookId, int chapterIndex, List contents) {
        this.bookId = bookId;
        this.fromIndex = Math.max(0, chapterIndex);
    }

    /** Where the next batch gets its chapters: bookUrl + "&chapter=" + id (null: each entry's url). */
    public void fetchBook(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    /** Saves count chapters (-1: all) of contents from the start index on into folder bookDir. */
    public void fetchChapterRange(List contents, int count, String bookDir) {
        List<BookMeta.MBookContent> all = contents;
        if (all == null || batchRunning) return;
        int end = count < 0 ? all.size() : Math.min(all.size(), fromIndex + count);
        List<BookMeta.MBookContent> range = new ArrayList<BookMeta.MBookContent>(all.subList(Math.min(fromIndex, end), end));
        runBatch(bookId, range, bookDir);
    }

    /** Whether a batch of book bookId stopped at a chapter not paid for and waits for notifyResult. */
    public boolean hasPausedBatch(String bookId) {
        return pausedChapters != null && String.valueOf(pausedBook).equals(bookId);
    }

    /** The user's word on a batch of book bookId stopped at a chapter not paid for: true tries it again. */
    public void notifyResult(boolean goOn, String bookId) {
        if (pausedChapters == null || !String.valueOf(pausedBook).equals(bookId)) return;
        List<BookMeta.MBookContent> rest = pausedChapters;
        pausedChapters = null;
        if (goOn) {
            String current = bookUrl;
            bookUrl = pausedUrl;
            runBatch(pausedBook, rest, pausedDir);
            bookUrl = current;
        }
    }

    private void runBatch(final long book, final List<BookMeta.MBookContent> chapters, final String dir) {
        synchronized (HttpManager.class) {
            batchRunning = true;
        }
        final Handler handler = progressHandler;
        final String base = bookUrl;
        worker.execute(new Runnable() {
            public void run() {
                int saved = 0;
                try {
                    for (int i = 0; i < chapters.size(); i++) {
                        BookMeta.MBookContent c = chapters.get(i);
                        File file = new File(dir, c.contentId + ".ibe");
                        if (!file.exists()) {
                            String url = base != null ? base + "&chapter=" + c.chapterId : c.url;
                            Object[] answer = HttpManager2.send(new HttpRequest(0, url, null), null);
                            JsonObject a = (Integer) answer[0] == HttpURLConnection.HTTP_OK
                                    ? JsonParser.parseString((String) answer[1]).getAsJsonObject() : null;
                            if (a == null || a.get("ret").getAsInt() != 0) {
                                pausedChapters = new ArrayList<BookMeta.MBookContent>(chapters.subList(i, chapters.size()));
                                pausedDir = dir;
                                pausedBook = book;
                                pausedUrl = base;
                                break;
                            }
                            file.getParentFile().mkdirs();
                            byte[] text = a.get("text").getAsString().getBytes("UTF-8");
                            FileOutputStream out = new FileOutputStream(file);
                            boolean written = false;
                            try {
                                out.write(text);
                                written = true;
                            } finally {
                                try {
                                    out.close();
                                } finally {
                                    if (!written) file.delete();
                                }
                            }
                            saved++;
                            if (handler != null) handler.obtainMessage(2, Arrays.asList(String.valueOf(c.contentId), c.title,
                                    file.getPath(), String.valueOf(c.index))).sendToTarget();
                        }
                        if (handler != null) handler.obtainMessage(1, i + 1, chapters.size()).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    synchronized (HttpManager.class) {
                        batchRunning = false;
                    }
                    if (handler != null) handler.obtainMessage(-1, saved, chapters.size()).sendToTarget();
                }
            }
        });
    }
}
