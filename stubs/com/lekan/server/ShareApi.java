// Part of the stand-in of the app's own server (see ReaderServer): short links and share reports.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /store/shorturl?url= gives a short link for a page (the same one each time for the same page);
 * /store/sharestat (url, user) records a completed share. Both are kept in Data.state.
 */
final class ShareApi extends Api {
    ShareApi(String family, Data data) {
        super(family, data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object answer(Call c) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("ret", 0);
        synchronized (data.state) {
            if (family.endsWith("shorturl")) {
                Map<String, String> links = (Map<String, String>) data.state.computeIfAbsent("shortlinks", k -> new java.util.LinkedHashMap<String, String>());
                String url = c.need("url");
                String link = links.computeIfAbsent(url, u -> "http://t.reader.example/" + Integer.toString(links.size() + 1, 36));
                out.addProperty("data", link);
                return out;
            }
            JsonArray shares = (JsonArray) data.state.computeIfAbsent("shares", k -> new JsonArray());
            JsonObject s = new JsonObject();
            s.addProperty("url", c.param("url", ""));
            s.addProperty("user", c.param("user", "0"));
            shares.add(s);
            return out;
        }
    }
}
