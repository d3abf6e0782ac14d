/*
 * Carries one request's target, params and callback to HttpManager2, which reads these
 * package-private fields directly; the setters choose a file save or a multipart body.
 */
package com.fenneLin.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    final int id;
    final String url;
    final HttpMethod method;
    final HttpCallback callback;
    final Object tag;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    String savePath;
    MultipartParams multipart;
    boolean cacheable;
    /**
     * Volatile because cancel may run on any thread while the worker checks the flag between
     * reads.
     */
    volatile boolean cancelled;

    public HttpRequest(int id, String url, HttpCallback callback) {
        this(id, url, HttpMethod.METHOD_GET, callback, null);
    }

    public HttpRequest(int id, String url, HttpMethod method, HttpCallback callback) {
        this(id, url, method, callback, null);
    }

    public HttpRequest(int id, String url, HttpMethod method, HttpCallback callback, Object tag) {
        this.id = id;
        this.url = url;
        this.method = method;
        this.callback = callback;
        this.tag = tag;
    }

    public void addParam(String name, String value) {
        // A null value is sent as empty; a repeated name replaces the earlier value but keeps its
        // first position.
        params.put(name, value == null ? "" : value);
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setMultipartParams(MultipartParams params) {
        multipart = params;
    }

    public void cancel() {
        cancelled = true;
    }
}
