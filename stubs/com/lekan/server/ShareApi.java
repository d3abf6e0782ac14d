// Part of the stand-in of the app's own server (see ReaderServer): share links, short links and share reports.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /store/shorturl?url= gives a short link for a page (the same one each time for the same page);
 * /store/sharestat (url, user) records a completed share. Both are kept in Data.state.
 * /store/share?name= gives a store book's page link; /store/shareurl (id: the sharing user, channel)
 * the user's invitation link, shared for coins; /bar/shareurl?id= a shared book's page link with a
 * thumb picture, a title and a description (data/shares.json).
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
        switch (family) {
            case "/store/share": {
                String name = c.need("name");
                for (JsonObject b : new Books(data).all())
                    if (Books.s(b, "name").equals(name)) out.addProperty("data", "http://m.reader.example/book/" + b.get("id").getAsLong());
                if (!out.has("data")) throw new Status(404, "no book " + name);
                return out;
            }
            case "/store/shareurl":
                out.addProperty("data", "http://m.reader.example/invite?user=" + c.need("id") + "&channel=" + c.param("channel", ""));
                return out;
            case "/bar/shareurl": {
                long id = Long.parseLong(c.need("id"));
                for (JsonElement e : data.json("shares").getAsJsonObject().getAsJsonArray("shares")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("iBookId").getAsLong() != id) continue;
                    out.addProperty("url", "http://m.reader.example/bar/book/" + id);
                    out.addProperty("thumb", "http://img.bookstore.example/cover/share" + id + ".png");
                    out.addProperty("title", "《" + Books.s(s, "iBookName") + "》");
                    out.addProperty("description", Books.s(s, "iPosterNickName") + "分享了《" + Books.s(s, "iBookName") + "》（" + Books.s(s, "iFormat") + "）");
                    return out;
                }
                throw new Status(404, "no shared book " + id);
            }
        }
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
