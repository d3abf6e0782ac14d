// Part of the stand-in of the app's own server (see ReaderServer): the books of the data set.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads books.json and turns books into the shapes the app reads: list rows, simple infos, details. */
final class Books {
    final Data data;

    Books(Data data) {
        this.data = data;
    }

    List<JsonObject> all() throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.json("books").getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject byId(long id) throws IOException, Api.Status {
        for (JsonObject b : all()) if (b.get("id").getAsLong() == id) return b;
        throw new Api.Status(404, "no book " + id);
    }

    static String s(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    static int n(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }

    static String cover(JsonObject b) {
        return "http://img.bookstore.example/cover/" + b.get("id").getAsLong() + ".png";
    }

    static int store(JsonObject b) {
        return b.has("bookStore") ? b.get("bookStore").getAsInt() : 1;
    }

    static int chapterCount(JsonObject b) {
        return chapters(b).size();
    }

    /** A book's chapters: those of the data set, or for a long serial ("serial": N) N numbered ones. */
    static JsonArray chapters(JsonObject b) {
        if (b.has("chapters")) return b.getAsJsonArray("chapters");
        JsonArray out = new JsonArray();
        for (int i = 1; i <= n(b, "serial"); i++) {
            JsonObject ch = new JsonObject();
            ch.addProperty("title", "第" + i + "章");
            ch.addProperty("text", s(b, "name") + "，第" + i + "章的正文。");
            out.add(ch);
        }
        return out;
    }

    /** A book as a row of a store page (a style that opens the book). */
    static JsonObject row(JsonObject b, int styleType) {
        JsonObject r = new JsonObject();
        r.add("id", b.get("id"));
        r.addProperty("styleType", styleType);
        r.addProperty("contentType", 1);
        r.addProperty("bookstore", store(b));
        r.addProperty("name", s(b, "name"));
        r.addProperty("title", s(b, "name"));
        r.addProperty("author", s(b, "author"));
        r.addProperty("summary", s(b, "category") + " · " + s(b, "status"));
        r.addProperty("desc", s(b, "intro"));
        r.addProperty("coverUrl", cover(b));
        r.addProperty("imageUrl", cover(b));
        return r;
    }

    /** A book as the lists of search results and rankings have it. */
    static JsonObject simple(JsonObject b) {
        JsonObject r = new JsonObject();
        r.add("bookId", b.get("id"));
        r.addProperty("bookStore", store(b));
        r.addProperty("onlineType", store(b));
        r.addProperty("name", s(b, "name"));
        r.addProperty("title", s(b, "name"));
        r.addProperty("status", s(b, "status"));
        r.addProperty("coverUrl", cover(b));
        r.addProperty("chapterCount", chapterCount(b));
        r.addProperty("lastUpdateTime", String.valueOf(1700000000000L + b.get("id").getAsLong() * 86400000L));
        r.addProperty("fileExt", b.has("fileExt") ? s(b, "fileExt") : "txt");
        return r;
    }

    static JsonArray simples(List<JsonObject> books) {
        JsonArray a = new JsonArray();
        for (JsonObject b : books) a.add(simple(b));
        return a;
    }
}
