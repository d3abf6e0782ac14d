// Part of the stand-in of the app's own server (see ReaderServer): store books and their chapters.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * /book/: a book's detail, its contents, chapter texts (free ones to anyone, paid ones only once paid),
 * orders of whole-file books, the file itself, the batch buy's plans from a chapter on, and a user's reading
 * progress in a book (progress: bid, a store book's id or a local one's key, chapters, user). Billing is
 * not rebuilt: nothing the app sends pays; only markPaid (a test's own call) does.
 */
final class BookApi extends Api {
    final Books books;

    BookApi(Data data) {
        super("/book/", data);
        books = new Books(data);
    }

    /** Records that user paid for a chapter (chapter -1: the whole book). */
    static void markPaid(Data data, long user, long book, int chapter) {
        synchronized (data.state) {
            data.state.put("paid:" + user + ":" + book + ":" + chapter, Boolean.TRUE);
        }
    }

    boolean paid(String user, long book, int chapter) {
        synchronized (data.state) {
            return data.state.containsKey("paid:" + user + ":" + book + ":" + chapter);
        }
    }

    @Override
    protected Object answer(Call c) throws Exception {
        JsonObject out = StoreApi.ok();
        JsonObject b = c.name.equals("order") || c.name.equals("progress") ? null : books.byId(Long.parseLong(c.need(c.name.equals("batch_download_plans") ? "bid" : "id")));
        String user = c.param("user", "0");
        switch (c.name) {
            case "detail": {
                JsonObject d = new JsonObject();
                d.add("bookId", b.get("id"));
                d.addProperty("bookStore", Books.store(b));
                d.addProperty("onlineType", Books.store(b));
                for (String k : new String[]{"author", "intro", "keywords", "status", "wordCount", "onlineCount", "rating", "fileExt"})
                    if (b.has(k)) d.add(k, b.get(k));
                d.addProperty("bookName", Books.s(b, "name"));
                d.addProperty("name", Books.s(b, "name"));
                d.addProperty("coverUrl", Books.cover(b));
                d.addProperty("source", Books.store(b) == 1 ? "" : "开放书城");
                d.addProperty("chapterCount", Books.chapterCount(b));
                if (b.has("orderId")) {
                    d.add("orderId", b.get("orderId"));
                    d.addProperty("size", Books.s(b, "text").getBytes("UTF-8").length);
                    if (paid(user, b.get("id").getAsLong(), -1)) d.addProperty("downloadUrl", "/book/file?id=" + b.get("id").getAsLong());
                }
                JsonObject ext = new JsonObject();
                ext.addProperty("readerCount", Books.n(b, "onlineCount"));
                d.add("extInfo", ext);
                d.add("contents", contents(b, 0, Integer.MAX_VALUE));
                out.add("book", d);
                return out;
            }
            case "chapters": {
                int size = c.intParam("size", Integer.MAX_VALUE), page = Math.max(1, c.intParam("page", 1));
                out.add("contents", contents(b, (page - 1) * (long) size, size));
                out.addProperty("chapterCount", Books.chapterCount(b));
                out.addProperty("bookName", Books.s(b, "name"));
                out.add("bookId", b.get("id"));
                return out;
            }
            case "chapter": {
                int id = Integer.parseInt(c.need("chapter"));
                JsonArray chapters = Books.chapters(b);
                if (id < 1 || id > chapters.size()) throw new Status(404, "no chapter " + id);
                if (id > Books.n(b, "free") && !paid(user, b.get("id").getAsLong(), id)) {
                    out.addProperty("ret", 402);
                    out.addProperty("price", Books.n(b, "price"));
                    out.addProperty("msg", "付费章节");
                    return out;
                }
                JsonObject ch = chapters.get(id - 1).getAsJsonObject();
                out.addProperty("title", Books.s(ch, "title"));
                out.addProperty("text", Books.s(ch, "title") + "\n" + Books.s(ch, "text"));
                return out;
            }
            case "file":
                if (!paid(user, b.get("id").getAsLong(), -1)) throw new Status(402, "unpaid");
                return Books.s(b, "text");
            case "order": {
                String order = c.need("order");
                JsonObject book = null;
                for (JsonObject x : books.all()) if (order.equals(Books.s(x, "orderId"))) book = x;
                for (java.util.Map.Entry<String, JsonElement> e : data.json("subjects").getAsJsonObject().entrySet())
                    if (order.equals(Books.s(e.getValue().getAsJsonObject(), "orderId"))) {
                        book = e.getValue().getAsJsonObject().deepCopy();
                        book.addProperty("id", Long.parseLong(e.getKey()));
                    }
                if (book == null) throw new Status(404, order);
                long bid = book.get("id").getAsLong();
                out.addProperty("order", order);
                if (paid(user, bid, -1)) {
                    out.addProperty("url", "/book/file?id=" + bid + "&user=" + user);
                } else if (c.params.containsKey("action")) {
                    out.addProperty("ret", Integer.MAX_VALUE - 1);
                    out.addProperty("tip", "余额不足，请先充值");
                } else {
                    out.addProperty("ret", Integer.MAX_VALUE);
                    out.addProperty("title", "订购确认");
                    out.addProperty("message", "《" + Books.s(book, "name") + "》 " + Books.n(book, "price") + " 书币");
                    out.addProperty("tip", "订购后可下载全书");
                }
                return out;
            }
            case "batch_download_plans": {
                // The plans of batchplans.json from chapter position on: each costs its chapters
                // not free and not paid, at its rate; the balance is the user's (0 unless a test set one).
                JsonObject set = data.json("batchplans").getAsJsonObject();
                int from = Math.max(1, c.intParam("position", 1)), balance;
                synchronized (data.state) {
                    balance = (Integer) data.state.getOrDefault("balance:" + user, 0);
                }
                JsonArray plans = new JsonArray();
                for (JsonElement e : set.getAsJsonArray("plans")) {
                    JsonObject p = e.getAsJsonObject(), r = new JsonObject();
                    int to = Math.min(Books.chapterCount(b), from + Books.n(p, "chapters") - 1), fee = 0;
                    for (int id = from; id <= to; id++)
                        if (id > Books.n(b, "free") && !paid(user, b.get("id").getAsLong(), id)) fee += Books.n(b, "price");
                    int cost = fee * Books.n(p, "rate") / 100;
                    r.addProperty("title", Books.s(p, "title"));
                    r.addProperty("discount", Books.s(p, "discount"));
                    r.addProperty("cost", cost);
                    r.addProperty("price", cost + Books.s(set, "unit"));
                    r.addProperty("priceLabel", Books.s(set, "priceLabel"));
                    r.addProperty("description", String.format(Books.s(set, "description"), from, to, fee, Books.s(set, "unit")));
                    plans.add(r);
                }
                out.add("plans", plans);
                out.addProperty("balance", balance);
                out.addProperty("balanceText", balance + Books.s(set, "unit"));
                return out;
            }
            case "progress":
                synchronized (data.state) {
                    data.state.put("progress:" + user + ":" + c.need("bid"), c.need("chapters"));
                }
                return out;
            case "status":
                out.addProperty("batch", Books.chapterCount(b) > 0);
                return out;
            case "shareurl":
                out.addProperty("data", "http://m.reader.example/book/" + b.get("id").getAsLong());
                return out;
            default:
                throw new Status(404, c.name);
        }
    }

    static JsonArray contents(JsonObject b, long from, int size) {
        JsonArray out = new JsonArray();
        JsonArray chapters = Books.chapters(b);
        for (long i = from; i < chapters.size() && i < from + size; i++) {
            JsonObject ch = chapters.get((int) i).getAsJsonObject(), r = new JsonObject();
            int id = (int) i + 1;
            r.addProperty("index", (int) i);
            r.addProperty("chapterId", id);
            r.addProperty("contentId", (int) i);
            r.addProperty("chapterNumber", chapters.size());
            r.addProperty("title", Books.s(ch, "title"));
            r.addProperty("chapterName", Books.s(ch, "title"));
            r.addProperty("sequenceLabel", "");
            r.addProperty("url", "/book/chapter?id=" + b.get("id").getAsLong() + "&chapter=" + id);
            r.addProperty("freeTag", id <= Books.n(b, "free") ? "免费" : "");
            r.addProperty("price", id <= Books.n(b, "free") ? 0 : Books.n(b, "price"));
            out.add(r);
        }
        return out;
    }
}
