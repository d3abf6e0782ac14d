/*
 * Runs HttpRequests on daemon threads, either up to four at once from a pool or one at a time from
 * a single queue, and posts progress and completion to the main looper. Each submitted request
 * stays in the pending set until its worker finishes, so cancelAll can mark and drop it. send
 * builds the query, connects to the address ServerApiUtil.route returns, writes any POST body, and
 * returns the status with the body text or a saved file path. Cached GETs are answered from
 * HttpCache without a connection.
 */
package com.fenneLin.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends HttpRequests on background threads and answers their callbacks on the main thread. execute
 * runs requests side by side, enqueue one after another in the order given.
 */
public final class HttpManager2 {
    private static HttpManager2 instance;
    /**
     * Up to four requests from execute run side by side; daemon threads do not keep the process
     * alive.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4, daemon("http"));
    /**
     * A single thread, so enqueue sends requests strictly in the order they were submitted.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor(daemon("http-queue"));
    private final Set<HttpRequest> pending = new HashSet<HttpRequest>();
    /**
     * Every callback is posted here so that it runs on the main thread.
     */
    final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager2 getInstance() {
        if (instance == null) instance = new HttpManager2();
        return instance;
    }

    /**
     * Cancels pending requests first so their workers skip sending, then interrupts the threads; a
     * later getInstance builds a fresh manager.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.cancelAll();
            instance.pool.shutdownNow();
            instance.queue.shutdownNow();
            instance = null;
        }
    }

    static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    public void execute(HttpRequest request) {
        execute(request, false);
    }

    /** With cache on, a GET answered before is answered from HttpCache and a new answer is kept there. */
    public void execute(HttpRequest request, boolean cache) {
        // Only a GET without a save path qualifies, because only a text body is stored in the
        // cache.
        if (cache && request.method == HttpMethod.METHOD_GET && request.savePath == null) {
            String answer = HttpCache.get(request.url);
            if (answer != null) {
                // A hit is delivered as status 200 without touching the network or the pending
                // set.
                deliver(request, HttpURLConnection.HTTP_OK, answer);
                return;
            }
            // Marks the request so its worker stores a 200 answer under this URL.
            request.cacheable = true;
        }
        submit(pool, request);
    }

    public void enqueue(HttpRequest request) {
        submit(queue, request);
    }

    public void addRequest(HttpRequest request) {
        execute(request);
    }

    public void addTask(HttpRequest2 request) {
        enqueue(request);
    }

    /** Pending requests are dropped; their callbacks are never called. */
    public void cancelAll() {
        synchronized (pending) {
            for (HttpRequest r : pending) r.cancel();
            pending.clear();
        }
    }

    private void submit(ExecutorService executor, final HttpRequest request) {
        synchronized (pending) {
            // Added before the task is handed over, so cancelAll sees it even before it starts.
            pending.add(request);
        }
        executor.execute(new Runnable() {
            public void run() {
                int status = -1;
                Object data = null;
                try {
                    // A request cancelled while waiting is not sent; status stays -1.
                    if (!request.cancelled) {
                        Object[] answer = send(request, HttpManager2.this);
                        status = (Integer) answer[0];
                        data = answer[1];
                    }
                } catch (IOException e) {
                    data = null;
                }
                synchronized (pending) {
                    pending.remove(request);
                }
                // Only a 200 with a body is cached, so error answers are fetched again next time.
                if (request.cacheable && status == HttpURLConnection.HTTP_OK && data != null)
                    HttpCache.put(request.url, (String) data);
                deliver(request, status, data);
            }
        });
    }

    void deliver(final HttpRequest r, final int status, final Object data) {
        // Checked again inside the posted runnable, because cancel may come between posting and
        // running.
        if (r.callback == null || r.cancelled) return;
        main.post(new Runnable() {
            public void run() {
                if (!r.cancelled) r.callback.onComplete(r.id, status, data, r.tag);
            }
        });
    }

    private void progress(final HttpRequest r, final int done, final int total) {
        if (r.callback == null || r.cancelled) return;
        main.post(new Runnable() {
            public void run() {
                if (!r.cancelled) r.callback.onUpdate(r.id, done, total, r.tag);
            }
        });
    }

    /**
     * Sends a request on the calling thread: {status, body} or {status, save path} when the request
     * saves to a file (written only on status 200). progressTo, when given, hears the download.
     */
    static Object[] send(HttpRequest r, HttpManager2 progressTo) throws IOException {
        // Params are URL-encoded as UTF-8 in insertion order, e.g. q="a b" and p="1" give
        // q=a+b&p=1.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        boolean post = r.method == HttpMethod.METHOD_POST;
        String url = r.url;
        if (!post && query.length() > 0) url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        // The first element is the address connected to and the second the value sent in the host
        // header.
        String[] routed = ServerApiUtil.route(url);
        HttpURLConnection c = (HttpURLConnection) new URL(routed[0]).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            c.setRequestProperty(ServerApiUtil.HOST_HEADER, routed[1]);
            if (post) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                byte[] body = null;
                // A multipart body is written by MultipartParams itself; otherwise the encoded
                // query is the form body.
                if (r.multipart != null) {
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + r.multipart.boundary);
                } else {
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = query.toString().getBytes("UTF-8");
                }
                OutputStream out = c.getOutputStream();
                if (body != null) out.write(body);
                else r.multipart.writeTo(out);
                out.close();
            }
            int status = c.getResponseCode();
            // Statuses of 400 and above read the error stream, so an error's body text is
            // returned; a request with a save path also gets text whenever the status is not 200.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            // getErrorStream can return null when the answer has no body; the data is then null.
            if (in == null) return new Object[]{status, null};
            // getContentLength is -1 when the length is unknown, and onUpdate then receives -1 as
            // the total.
            int total = c.getContentLength();
            if (r.savePath != null && status == HttpURLConnection.HTTP_OK) {
                File file = new File(r.savePath);
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                // The download goes to a .part file and is renamed into place only after a full
                // copy, so savePath never holds a partial file.
                File part = new File(r.savePath + ".part");
                OutputStream out = new FileOutputStream(part);
                try {
                    copy(in, out, r, progressTo, total);
                } finally {
                    out.close();
                    in.close();
                }
                // A cancelled copy, or a rename that still fails after deleting an existing file,
                // discards the part file and reports -1.
                if (r.cancelled || (!part.renameTo(file) && !(file.delete() && part.renameTo(file)))) {
                    part.delete();
                    return new Object[]{-1, null};
                }
                return new Object[]{status, r.savePath};
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // No progress is reported for text answers.
                copy(in, out, r, null, total);
            } finally {
                in.close();
            }
            return new Object[]{status, out.toString("UTF-8")};
        } finally {
            c.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out, HttpRequest r, HttpManager2 progressTo, int total) throws IOException {
        byte[] buf = new byte[8192];
        int done = 0, told = 0;
        // Reading stops at the end of the stream or once cancel is seen.
        for (int n; !r.cancelled && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            done += n;
            // A report goes out each time at least 65536 more bytes have arrived since the last
            // one; the final shorter stretch is not reported.
            if (progressTo != null && done - told >= 65536) {
                told = done;
                progressTo.progress(r, done, total);
            }
        }
    }
}
