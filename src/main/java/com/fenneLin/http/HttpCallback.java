package com.fenneLin.http;

/**
 * Answers of an HttpRequest, always called on the main thread. onComplete gets the HTTP status (-1 when
 * no answer came) and the body as a String, or the file path when the request had a save path.
 */
public interface HttpCallback {
    void onUpdate(int id, int done, int total, Object tag);

    void onComplete(int id, int result, Object data, Object tag);
}
