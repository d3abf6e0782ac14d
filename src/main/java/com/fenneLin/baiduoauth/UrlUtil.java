/*
 * Splits the query on '&', skips empty pieces and URL-decodes each key and value as UTF-8; a pair
 * without '=' gets an empty value, and a repeated key keeps its last value.
 */
package com.fenneLin.baiduoauth;

import android.os.Bundle;

import java.net.URLDecoder;

/** Reads a URL query ("a=1&b=x%20y") into a Bundle of strings. */
public final class UrlUtil {
    public static Bundle decodeUrl(String query) {
        Bundle out = new Bundle();
        if (query == null) return out;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                out.putString(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // A pair that fails to decode is stored raw as a key.
                out.putString(pair, "");
            }
        }
        return out;
    }
}
