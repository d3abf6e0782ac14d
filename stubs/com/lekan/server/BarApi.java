// Part of the stand-in of the app's own server (see ReaderServer): the book bars (community).
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** /bar/: books shared to the bars (data/shares.json), searched by name; a user's posts (topics, replies). */
final class BarApi extends Api {
    BarApi(Data data) {
        super("/bar/", data);
    }

    @Override
    protected Object answer(Call c) throws Exception {
        JsonObject out = StoreApi.ok();
        switch (c.name) {
            case "search": {
                String key = c.need("keyword");
                int size = c.intParam("size", 20), from = c.intParam("page", 0) * size, n = 0;
                JsonArray found = new JsonArray();
                for (JsonElement e : data.json("shares").getAsJsonObject().getAsJsonArray("shares"))
                    if (!key.isEmpty() && Books.s(e.getAsJsonObject(), "iBookName").contains(key) && n++ >= from && found.size() < size)
                        found.add(e);
                out.add("books", found);
                if (found.size() == 0) out.addProperty("ret", Integer.MIN_VALUE);
                return out;
            }
            case "replies": {
                // The user's posts in the bars: topics and replies (the live ones when topics changed).
                long user = Long.parseLong(c.need("user"));
                Object live = data.state.get("bartopics");
                JsonObject bars = live != null ? (JsonObject) live : data.json("bartopics").getAsJsonObject();
                JsonArray rows = new JsonArray();
                for (JsonElement e : bars.getAsJsonArray("topics")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("user").getAsLong() == user) rows.add(post(t, t.get("content").getAsString(), ""));
                    for (JsonElement r : t.getAsJsonArray("replies"))
                        if (r.getAsJsonObject().get("user").getAsLong() == user)
                            rows.add(post(t, r.getAsJsonObject().get("content").getAsString(), r.getAsJsonObject().get("time").getAsString()));
                }
                int from = c.intParam("offset", 0);
                JsonArray page = new JsonArray();
                for (int i = from; i < rows.size() && page.size() < 20; i++) page.add(rows.get(i));
                out.add("comments", page);
                out.addProperty("total", rows.size());
                return out;
            }
            default:
                throw new Status(404, c.name);
        }
    }

    static JsonObject post(JsonObject topic, String content, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("iTopicId", topic.get("id").getAsLong());
        row.addProperty("iTitle", topic.get("title").getAsString());
        row.addProperty("iContent", content);
        row.addProperty("iTime", time);
        row.addProperty("iStyle", 8);
        return row;
    }
}
