package com.fenneLin.http;

/** A request whose answer nobody waits for: HttpManager2.addTask queues it behind the others. */
public class HttpRequest2 extends HttpRequest {
    public HttpRequest2(int id, String url, HttpMethod method, HttpCallback callback) {
        super(id, url, method, callback, null);
    }
}
