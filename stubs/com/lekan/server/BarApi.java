// Part of the stand-in of the app's own server (see ReaderServer): the book bars (community).
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /bar/: books shared to the bars (BarTopicApi.shares), searched by name, one with its topic (book);
 * a user's posts (topics, replies); the bars to pick (forums) and following one (follow); a store book's
 * comment topics (topics?bid=) and their count with the latest (comments/count?bid=).
 */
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
                for (JsonObject e : BarTopicApi.shares(data))
                    if (!key.isEmpty() && Books.s(e, "iBookName").contains(key) && n++ >= from && found.size() < size)
                        found.add(e);
                out.add("books", found);
                if (found.size() == 0) out.addProperty("ret", Integer.MIN_VALUE);
                return out;
            }
            case "replies": {
                // The user's posts in the bars: topics and replies (the live ones when topics changed).
                long user = Long.parseLong(c.need("user"));
                JsonObject bars = BarTopicApi.bars(data);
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
            case "book": {
                // A shared book with the topic it was shared in.
                long id = Long.parseLong(c.need("id"));
                JsonObject book = null;
                for (JsonObject e : BarTopicApi.shares(data))
                    if (e.get("iBookId").getAsLong() == id) book = e.deepCopy();
                if (book == null) throw new Status(404, "no shared book " + id);
                JsonObject topic = BarTopicApi.find(BarTopicApi.bars(data).getAsJsonArray("topics"), "id", book.get("iTopicId").getAsLong());
                book.addProperty("iPosterId", topic.get("user").getAsLong());
                book.addProperty("iType", 2);
                out.add("book", book);
                out.addProperty("postType", 1);
                out.addProperty("forumName", book.get("iForumName").getAsString());
                out.addProperty("topicName", topic.get("title").getAsString());
                out.addProperty("forumId", 0);
                return out;
            }
            case "forums": {
                // The bars, those the user follows (is a member of) marked iConcerned 1.
                long user = Long.parseLong(c.param("user", "0"));
                JsonArray rows = new JsonArray();
                if (c.intParam("offset", 0) == 0) {
                    for (JsonElement e : BarTopicApi.bars(data).getAsJsonArray("forums")) {
                        JsonObject f = e.getAsJsonObject(), row = new JsonObject();
                        row.addProperty("iForumId", f.get("id").getAsInt());
                        row.addProperty("iTitle", f.get("title").getAsString());
                        row.addProperty("iDesc", f.get("desc").getAsString());
                        row.addProperty("iConcerned", f.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(user)) ? 1 : 0);
                        row.addProperty("iStyle", 4);
                        rows.add(row);
                    }
                }
                out.add("forums", rows);
                return out;
            }
            case "topics":
            case "comments/count": {
                // A store book's comment topics: the bars' topics on it (by its name), newest first; the
                // count's latest comment is the newest one's, with its writer's portrait (users.json).
                String name = Books.s(new Books(data).byId(Long.parseLong(c.need("bid"))), "name");
                List<JsonObject> on = new ArrayList<>();
                for (JsonElement e : BarTopicApi.bars(data).getAsJsonArray("topics"))
                    if (name.equals(Books.s(e.getAsJsonObject(), "book"))) on.add(0, e.getAsJsonObject());
                if (c.name.equals("topics")) {
                    JsonArray rows = new JsonArray();
                    for (JsonObject t : on) rows.add(post(t, t.get("content").getAsString(), ""));
                    out.add("topics", rows);
                    return out;
                }
                out.addProperty("count", on.size());
                if (!on.isEmpty()) {
                    JsonObject writer = BarTopicApi.find(data.json("users").getAsJsonObject().getAsJsonArray("users"), "id", on.get(0).get("user").getAsLong());
                    out.add("reply", on.get(0).get("content"));
                    if (writer != null) out.addProperty("portrait", Books.s(writer, "portrait"));
                }
                return out;
            }
            case "follow": {
                long user = Long.parseLong(c.need("user"));
                if (user == 0) throw new Status(401, "sign in first");
                JsonObject bars = BarTopicApi.bars(data);
                synchronized (bars) {
                    JsonObject f = BarTopicApi.find(bars.getAsJsonArray("forums"), "id", Long.parseLong(c.need("forum")));
                    if (f == null) throw new Status(404, "no forum " + c.need("forum"));
                    JsonArray members = f.getAsJsonArray("members");
                    members.remove(new com.google.gson.JsonPrimitive(user));
                    if (Boolean.parseBoolean(c.need("follow"))) members.add(user);
                }
                out.addProperty("data", "ok");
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
