// Part of the stand-in of the app's own server (see ReaderServer): the web reading page.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * /app/reader/BOOK/CHAPTER: the web (H5) reading page of a book's chapter, an HTML page with the book's
 * name, the chapter's title and its text (a paid chapter shows its price instead: billing answers unpaid).
 */
final class ReaderPageApi extends Api {
    ReaderPageApi(Data data) {
        super("/app/reader/", data);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected Object answer(Call c) throws Exception {
        String[] p = c.name.split("/");
        JsonObject b = new Books(data).byId(Long.parseLong(p[0]));
        int id = p.length > 1 ? Integer.parseInt(p[1]) : 1;
        JsonArray chapters = b.has("chapters") ? b.getAsJsonArray("chapters") : new JsonArray();
        if (id < 1 || id > chapters.size()) throw new Status(404, "no chapter " + id);
        JsonObject ch = chapters.get(id - 1).getAsJsonObject();
        String text = id > Books.n(b, "free") ? "付费章节，" + Books.n(b, "price") + "书币"
                : esc(Books.s(ch, "text")).replace("\n", "</p><p>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(Books.s(b, "name")) + "</title></head><body><h1>"
                + esc(Books.s(ch, "title")) + "</h1><p>" + text + "</p></body></html>";
    }
}
