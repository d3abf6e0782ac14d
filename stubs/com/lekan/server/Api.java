// Part of the stand-in of the app's own server (see ReaderServer).
package com.lekan.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One family of endpoints under a path prefix (e.g. "/store/"). To add endpoints: write a subclass with
 * that prefix whose answer(call) looks at call.name (the path after the prefix) and call.params (query
 * and form fields), computes the answer from data, and returns a Gson JsonElement or a String (sent as
 * text) or byte[]; throw Api.Status for another HTTP status. Then list it in ReaderServer.apis. Data
 * files go to ./data as NAME.json (data.json("NAME")).
 */
public abstract class Api implements HttpHandler {
    /**
     * Serves one path family over HTTP. handle reads the request body, cuts the family prefix off
     * the path to get Call.name, merges query fields and then URL-encoded form fields into
     * Call.params, and passes the Call to the subclass's answer. The reply is encoded by its type:
     * bytes as octet-stream, JSON through GSON, anything else as text. A thrown Status becomes
     * that HTTP code with its message as the body, and any other exception becomes 500. GSON does
     * no HTML escaping, so characters such as < and & are written as they are.
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final String family;
    final Data data;

    protected Api(String family, Data data) {
        this.family = family;
        this.data = data;
    }

    protected abstract Object answer(Call call) throws Exception;

    public static final class Call {
        public final String name;
        public final String host;
        /** The address the app reached this server at. */
        public final String local;
        /**
         * Keys keep the order they arrived in. A repeated key keeps its last value, and because
         * form fields are parsed after the query, a form field replaces a query field of the same
         * name.
         */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Call(String name, String host, String local, byte[] body) {
            this.name = name;
            this.host = host;
            this.local = local;
            this.body = body;
        }

        /**
         * An empty value counts as absent, so "num=" gives def just as a missing num does.
         */
        public String param(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        /**
         * A missing value parses def itself. Text that is not a number also falls back, so
         * "num=abc" with def 1 gives 1, and " 3 " gives 3 because of the trim.
         */
        public int intParam(String key, int def) {
            try {
                return Integer.parseInt(param(key, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /**
         * Unlike param, an empty value is returned as is; only a key that is absent gives 400.
         */
        public String need(String key) throws Status {
            String v = params.get(key);
            if (v == null) throw new Status(400, "missing " + key);
            return v;
        }
    }

    public static final class Status extends Exception {
        final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public final void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String path = ex.getRequestURI().getPath();
            // A path shorter than the prefix gives an empty name instead of throwing. For example,
            // family "/store/" and path "/store/books" give "books". If the X-Reader-Host header
            // is missing, host is the text "null".
            Call call = new Call(path.substring(Math.min(family.length(), path.length())),
                    String.valueOf(ex.getRequestHeaders().getFirst("X-Reader-Host")),
                    ex.getLocalAddress().getAddress().getHostAddress(), body.toByteArray());
            parse(ex.getRequestURI().getRawQuery(), call.params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            // startsWith lets types with a suffix such as "; charset=UTF-8" through.
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded"))
                parse(new String(call.body, StandardCharsets.UTF_8), call.params);
            Object a = answer(call);
            if (a instanceof byte[]) {
                out = (byte[]) a;
                type = "application/octet-stream";
            } else if (a instanceof JsonElement) {
                out = GSON.toJson((JsonElement) a).getBytes(StandardCharsets.UTF_8);
            } else {
                out = String.valueOf(a).getBytes(StandardCharsets.UTF_8);
                // A null answer is sent as the text "null".
                type = String.valueOf(a).startsWith("<!DOCTYPE html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            }
        } catch (Status s) {
            code = s.code;
            out = String.valueOf(s.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        // Error replies keep the JSON content type even though their body is the plain message.
        ex.getResponseHeaders().set("Content-Type", type);
        // For an empty body the length -1 tells HttpExchange that no body follows.
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /**
     * A pair without '=' maps to an empty value, so "a=1&b" gives a→"1" and b→"". URLDecoder also
     * turns '+' into a space.
     */
    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
