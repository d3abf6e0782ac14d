package com.fenneLin.http;

import java.util.HashMap;
import java.util.Map;

/** Answers of requests sent with caching on, by URL, for the life of the process. */
public final class HttpCache {
    private static final Map<String, String> answers = new HashMap<String, String>();

    static synchronized String get(String url) {
        return answers.get(url);
    }

    static synchronized void put(String url, String answer) {
        answers.put(url, answer);
    }

    public static synchronized void clear() {
        answers.clear();
    }
}
