package com.fenneLin.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background downloads (pictures, chapter batches) one after another on a thread of their own. While
 * a chapter batch runs the manager is not available for another one.
 */
public final class HttpManager {
    private static HttpManager instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(HttpManager2.daemon("download"));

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
}
