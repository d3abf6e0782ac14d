// Part of the stand-in of the app's own server (see ReaderServer): the cloud drive's file store.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cloud drive, per user, kept in memory for the life of the server (data.state "cloud"):
 * files/USER/PATH (a body stores the file, raw or as the first part of a multipart form; no body
 * reads it), list?user&amp;dir, search?user&amp;q, meta?user&amp;path, delete?user&amp;path (a folder
 * with all under it), rapid?user&amp;md5&amp;size&amp;path (stores a copy of a file the drive already has),
 * quota?user.
 */
final class CloudApi extends Api {
    static final long QUOTA = 2L << 30;

    CloudApi(Data data) {
        super("/cloud/", data);
    }

    static final class Stored {
        final byte[] bytes;
        final long mtime = System.currentTimeMillis() / 1000;
        final String md5;

        Stored(byte[] bytes) throws Exception {
            this.bytes = bytes;
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            md5 = sb.toString();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Stored>> all() {
        return (Map<String, Map<String, Stored>>) data.state.computeIfAbsent("cloud", k -> new HashMap<String, Map<String, Stored>>());
    }

    private Map<String, Stored> store(String user) {
        return all().computeIfAbsent(user, k -> new TreeMap<>());
    }

    /** A file of user's drive, null when the drive has none at path. */
    @SuppressWarnings("unchecked")
    static Stored file(Data data, String user, String path) {
        synchronized (data.state) {
            Map<String, Map<String, Stored>> all = (Map<String, Map<String, Stored>>) data.state.get("cloud");
            Map<String, Stored> files = all == null ? null : all.get(user);
            return files == null ? null : files.get(path);
        }
    }

    @Override
    protected Object answer(Call call) throws Exception {
        synchronized (data.state) {
            if (call.name.startsWith("files/")) {
                String rest = call.name.substring(6);
                int slash = rest.indexOf('/');
                if (slash <= 0) throw new Status(400, "no path");
                Map<String, Stored> files = store(rest.substring(0, slash));
                String path = rest.substring(slash);
                if (call.body.length > 0) {
                    files.put(path, new Stored(content(call.body)));
                    return ret(0);
                }
                Stored s = files.get(path);
                if (s == null) throw new Status(404, path);
                return s.bytes;
            }
            Map<String, Stored> files = store(call.need("user"));
            switch (call.name) {
                case "list": {
                    String dir = call.param("dir", "/");
                    if (!dir.endsWith("/")) dir += "/";
                    JsonArray out = new JsonArray();
                    String lastDir = null;
                    for (Map.Entry<String, Stored> e : files.entrySet()) {
                        String p = e.getKey();
                        if (!p.startsWith(dir)) continue;
                        int sub = p.indexOf('/', dir.length());
                        if (sub < 0) {
                            out.add(entry(p, e.getValue()));
                        } else if (!p.substring(0, sub).equals(lastDir)) {
                            lastDir = p.substring(0, sub);
                            out.add(entry(lastDir, null));
                        }
                    }
                    return out;
                }
                case "search": {
                    String q = call.need("q").toLowerCase(Locale.ROOT);
                    JsonArray out = new JsonArray();
                    for (Map.Entry<String, Stored> e : files.entrySet()) {
                        String name = e.getKey().substring(e.getKey().lastIndexOf('/') + 1);
                        if (name.toLowerCase(Locale.ROOT).contains(q)) out.add(entry(e.getKey(), e.getValue()));
                    }
                    return out;
                }
                case "meta": {
                    JsonArray out = new JsonArray();
                    Stored s = files.get(call.need("path"));
                    if (s != null) out.add(entry(call.need("path"), s));
                    return out;
                }
                case "delete": {
                    String path = call.need("path");
                    int n = files.size();
                    files.keySet().removeIf(p -> p.equals(path) || p.startsWith(path.endsWith("/") ? path : path + "/"));
                    return ret(files.size() < n ? 0 : 1);
                }
                case "rapid": {
                    String md5 = call.need("md5");
                    long size = Long.parseLong(call.need("size"));
                    for (Map<String, Stored> user : all().values()) {
                        for (Stored s : user.values()) {
                            if (s.md5.equalsIgnoreCase(md5) && s.bytes.length == size) {
                                files.put(call.need("path"), new Stored(s.bytes));
                                return ret(0);
                            }
                        }
                    }
                    return ret(1);
                }
                case "quota": {
                    long used = 0;
                    for (Stored s : files.values()) used += s.bytes.length;
                    JsonObject out = ret(0);
                    out.addProperty("used", used);
                    out.addProperty("total", QUOTA);
                    return out;
                }
                default:
                    throw new Status(404, call.name);
            }
        }
    }

    private static JsonObject ret(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", code);
        return o;
    }

    private static JsonObject entry(String path, Stored s) {
        JsonObject o = new JsonObject();
        o.addProperty("path", path);
        o.addProperty("isdir", s == null ? 1 : 0);
        o.addProperty("size", s == null ? 0 : s.bytes.length);
        o.addProperty("mtime", s == null ? 0 : s.mtime);
        return o;
    }

    /** The file of a body: the first part's content when it is a multipart form, else all of it. */
    static byte[] content(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) return body;
        String boundary = "\r\n" + text.substring(0, eol);
        int start = text.indexOf("\r\n\r\n", eol);
        int end = start < 0 ? -1 : text.indexOf(boundary, start + 4);
        if (end < 0) return body;
        byte[] out = new byte[end - start - 4];
        System.arraycopy(body, start + 4, out, 0, out.length);
        return out;
    }
}
