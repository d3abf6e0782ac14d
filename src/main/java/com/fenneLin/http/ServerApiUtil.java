package com.fenneLin.http;

/**
 * Where the app's requests go. Every host the app names is served by the app's server, whose address
 * is the one setting "reader.server" (a system property, default http://127.0.0.1:8808): a URL keeps
 * its path and query, and its host travels in the X-Reader-Host header.
 */
public final class ServerApiUtil {
    public static final String SERVER_KEY = "reader.server";
    public static final String HOST_HEADER = "X-Reader-Host";
    private static String server;

    public static synchronized String getServer() {
        if (server == null) {
            String s = System.getProperty(SERVER_KEY, "http://127.0.0.1:8808");
            server = s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
        }
        return server;
    }

    /** {routed URL, original host or ""} of an absolute or server-relative URL. */
    public static String[] route(String url) {
        int start = url.indexOf("://");
        if (start < 0) return new String[]{getServer() + (url.startsWith("/") ? url : "/" + url), ""};
        start += 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) end++;
        String rest = url.substring(end);
        if (!rest.startsWith("/")) rest = "/" + rest;
        return new String[]{getServer() + rest, url.substring(start, end)};
    }

    /** Forgets the address read from the setting; the next request reads it again. */
    public static synchronized void release() {
        server = null;
    }
}
