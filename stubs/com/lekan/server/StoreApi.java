// Part of the stand-in of the app's own server (see ReaderServer): the book store pages.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /store/: channels, subjects (store pages) with their "more" pages, the hot list, hot words, search,
 * red-packet barrages, reading tags and click records.
 */
final class StoreApi extends Api {
    final Books books;

    StoreApi(Data data) {
        super("/store/", data);
        books = new Books(data);
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        return o;
    }

    @Override
    protected Object answer(Call c) throws Exception {
        JsonObject out = ok();
        switch (c.name) {
            case "channels":
                out.add("channels", data.json("channels").getAsJsonObject().get("channels"));
                return out;
            case "subject": {
                JsonObject subject = subject(c.need("id"));
                for (String k : subject.keySet()) if (!k.equals("styles")) out.add(k, subject.get(k));
                JsonArray styles = new JsonArray();
                for (JsonElement e : subject.getAsJsonArray("styles")) expand(e.getAsJsonObject(), c.need("id"), styles);
                out.add("styles", styles);
                return out;
            }
            case "more": {
                JsonObject list = listStyle(subject(c.need("id")));
                int first = list.get("first").getAsInt(), offset = c.intParam("offset", 0), size = c.intParam("size", 20);
                List<JsonObject> all = select(list);
                JsonArray rows = new JsonArray();
                for (int i = first + offset; i < Math.min(all.size(), first + offset + size); i++)
                    rows.add(Books.row(all.get(i), list.get("styleType").getAsInt()));
                out.add("styles", rows);
                return out;
            }
            case "hot": {
                List<JsonObject> all = books.all();
                all.sort(Comparator.comparingInt((JsonObject b) -> -Books.n(b, "onlineCount")));
                out.add("books", Books.simples(page(all, c.intParam("offset", 0), c.intParam("size", 20))));
                return out;
            }
            case "words": {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (JsonObject b : books.all())
                    for (String w : Books.s(b, "keywords").split(",")) if (!w.isEmpty()) counts.merge(w, Books.n(b, "onlineCount"), Integer::sum);
                List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
                ranked.sort((a, b) -> b.getValue() - a.getValue());
                JsonArray words = new JsonArray();
                for (Map.Entry<String, Integer> e : page(ranked, c.intParam("offset", 0), c.intParam("size", 20))) {
                    JsonObject w = new JsonObject();
                    w.addProperty("name", e.getKey());
                    w.addProperty("count", e.getValue());
                    words.add(w);
                }
                out.add("words", words);
                return out;
            }
            case "search": {
                String key = c.need("keyword");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject b : books.all()) if (!key.isEmpty() && Books.s(b, "name").contains(key)) found.add(b);
                int size = c.intParam("size", 20);
                found = page(found, c.intParam("page", 0) * size, size);
                // A page of a paged search with nothing on it answers the app's "no more data" code.
                if (found.isEmpty() && c.params.containsKey("page")) out.addProperty("ret", Integer.MIN_VALUE);
                out.add("books", Books.simples(found));
                JsonArray rows = new JsonArray();
                for (JsonObject b : found) rows.add(Books.row(b, 3));
                out.add("styles", rows);
                return out;
            }
            case "recommend": {
                JsonObject like = null;
                long bid = Long.parseLong(c.param("bid", "0"));
                for (JsonObject b : books.all())
                    if (b.get("id").getAsLong() == bid || Books.s(b, "name").equals(c.param("name", "\0"))) like = b;
                JsonArray rows = new JsonArray();
                for (JsonObject b : books.all())
                    if (like != null && b != like && Books.s(b, "category").equals(Books.s(like, "category"))) rows.add(Books.row(b, 3));
                out.addProperty("title", "看过这本书的人还在看");
                out.add("styles", rows);
                return out;
            }
            case "barrages":
                out.add("barrages", data.json("barrages").getAsJsonObject().get("barrages"));
                return out;
            case "tags":
                synchronized (data.state) {
                    if (c.params.containsKey("tags")) data.state.put("tags:" + c.need("user"), c.need("tags"));
                    out.addProperty("data", String.valueOf(data.state.getOrDefault("tags:" + c.param("user", "0"), "")));
                }
                return out;
            case "readover": {
                // The read-over list is the finished books; its version is their count.
                int finished = 0;
                for (JsonObject b : books.all()) if (Books.s(b, "status").equals("完本")) finished++;
                out.addProperty("data", finished);
                return out;
            }
            case "record":
                synchronized (data.state) {
                    String key = "clicks:" + c.param("styleId", "0");
                    data.state.put(key, (Integer) data.state.getOrDefault(key, 0) + 1);
                }
                return out;
            default:
                throw new Status(404, c.name);
        }
    }

    JsonObject subject(String id) throws Exception {
        JsonElement s = data.json("subjects").getAsJsonObject().get(id);
        if (s == null) throw new Status(404, "no subject " + id);
        return s.getAsJsonObject();
    }

    static JsonObject listStyle(JsonObject subject) throws Status {
        for (JsonElement e : subject.getAsJsonArray("styles"))
            if (e.getAsJsonObject().has("list")) return e.getAsJsonObject();
        throw new Status(404, "no list");
    }

    /** The books a style names: by id ("books"), by category, or all ("list"). */
    List<JsonObject> select(JsonObject style) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        if (style.has("books")) {
            for (JsonElement id : style.getAsJsonArray("books")) out.add(books.byId(id.getAsLong()));
        } else if (style.has("category")) {
            List<String> cats = new ArrayList<>();
            for (JsonElement e : style.getAsJsonArray("category")) cats.add(e.getAsString());
            for (JsonObject b : books.all()) if (cats.contains(Books.s(b, "category"))) out.add(b);
        } else if (style.has("list")) {
            out.addAll(books.all());
        }
        return out;
    }

    /**
     * A style of the data set as the rows the app shows: a style naming books becomes a header with
     * the books as children, a list style becomes its first rows and a "more" row.
     */
    void expand(JsonObject style, String subjectId, JsonArray into) throws Exception {
        JsonObject s = style.deepCopy();
        int type = s.has("styleType") ? s.get("styleType").getAsInt() : 1;
        List<JsonObject> picked = select(style);
        for (String k : new String[]{"books", "category", "list", "first"}) s.remove(k);
        if (style.has("list")) {
            int first = style.get("first").getAsInt();
            for (int i = 0; i < Math.min(first, picked.size()); i++) into.add(Books.row(picked.get(i), type));
            if (picked.size() > first) {
                JsonObject more = new JsonObject();
                more.addProperty("id", Long.parseLong(subjectId));
                more.addProperty("styleType", 6);
                more.addProperty("itemType", 2);
                more.addProperty("itemSubType", 104);
                more.addProperty("moreFlag", 1);
                more.addProperty("title", "查看更多");
                into.add(more);
            }
            return;
        }
        if (style.has("books") || style.has("category")) {
            int first = style.has("first") ? style.get("first").getAsInt() : picked.size();
            JsonArray children = new JsonArray();
            for (JsonObject b : page(picked, 0, first)) children.add(Books.row(b, type));
            s.add("children", children);
        }
        if (!s.has("name") && s.has("title")) s.add("name", s.get("title"));
        into.add(s);
    }

    static <T> List<T> page(List<T> all, int offset, int size) {
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + size)));
    }
}
