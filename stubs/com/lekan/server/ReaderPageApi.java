// Part of the stand-in of the app's own server (see ReaderServer): the web reading pages.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The web (H5) reading pages. Their script talks to the app through the page bridge "Client" as
 * ReadH5WebView and RewardWebFragment take it.
 * - /app/reader/BOOK/CHAPTER?localId=: a store book's chapter, with the book's name, the chapter's title
 *   and its text (a paid chapter shows its price instead: billing answers unpaid). The script reports the
 *   book's id, the reading position (the shelf record, the chapter), the reading task's terms (tasks.json's
 *   readTask) and the reward it reads for (readreward). In the task state (iState=1, or once the app calls
 *   startTask) it shows the ad of ads.json's slot h5_reader, whose page the app's countdown counts;
 *   otherwise it settles the reading reward after the task's duration, reporting the book and chapter as
 *   the countdown does.
 * - /app/local/books/chapters/N?bookId=&bookName=&localId=: chapter N (from 0) of a local txt book; the
 *   script asks the app for the text of the user's own file and shows it.
 * - /app/ad/SLOT: the page the first ad of that slot opens.
 */
final class ReaderPageApi extends Api {
    ReaderPageApi(String family, Data data) {
        super(family, data);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** The link to chapter n of the same page family, with the request's query. */
    static String next(Call c, int n) {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : c.params.entrySet())
            q.append(q.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        return "<p><a id=\"next\" href=\"" + n + esc(q.toString()) + "\">下一章</a></p>";
    }

    JsonObject ad(String slot) throws Exception {
        JsonElement ads = data.json("ads").getAsJsonObject().getAsJsonObject("slots").get(slot);
        if (ads == null || ads.getAsJsonArray().size() == 0) throw new Status(404, "no ad " + slot);
        return ads.getAsJsonArray().get(0).getAsJsonObject();
    }

    @Override
    protected Object answer(Call c) throws Exception {
        String[] p = c.name.split("/");
        if (family.equals("/app/ad/")) {
            JsonObject ad = ad(p[0]);
            return page(Books.s(ad, "title"), "<h1>" + esc(Books.s(ad, "title")) + "</h1><p>" + esc(Books.s(ad, "description")) + "</p>");
        }
        String local = c.param("localId", "0");
        if (family.equals("/app/local/books/chapters/")) {
            int n = Integer.parseInt(p[0]);
            return page(c.param("bookName", ""), "<h1>" + esc(c.param("bookName", "")) + "</h1><div id=\"text\"></div>" + next(c, n + 1)
                    + "<script>Client.setPageType('reader');Client.setBookId(" + Integer.parseInt(c.param("bookId", "0")) + ");"
                    + "Client.loadContentJson();document.getElementById('text').innerText=Client.getPageContent(" + n + ")||'';"
                    + "Client.setPageProgress(" + Long.parseLong(local) + "," + (n + 1) + ");</script>");
        }
        long bookId = Long.parseLong(p[0]);
        JsonObject b = new Books(data).byId(bookId);
        int id = p.length > 1 ? Integer.parseInt(p[1]) : 1;
        JsonArray chapters = Books.chapters(b);
        if (id < 1 || id > chapters.size()) throw new Status(404, "no chapter " + id);
        JsonObject ch = chapters.get(id - 1).getAsJsonObject();
        String text = id > Books.n(b, "free") ? "付费章节，" + Books.n(b, "price") + "书币"
                : esc(Books.s(ch, "text")).replace("\n", "</p><p>");
        JsonObject tasks = data.json("tasks").getAsJsonObject();
        JsonElement terms = tasks.get("readTask");
        JsonObject config = new JsonObject();
        config.addProperty("bookId", bookId);
        config.addProperty("chapterId", id);
        config.add("condition", terms);
        int coins = tasks.get("readreward").getAsInt(), duration = terms.getAsJsonObject().get("duration").getAsInt();
        JsonObject ad = ad("h5_reader");
        return page(Books.s(b, "name"), "<h1>" + esc(Books.s(ch, "title")) + "</h1><p>" + text + "</p>"
                + (id < chapters.size() ? next(c, id + 1) : "")
                + "<p id=\"ad\" style=\"display:none\"><a href=\"" + esc(Books.s(ad, "url")) + "\">" + esc(Books.s(ad, "title")) + "</a></p>"
                + "<script>function startTask(){document.getElementById('ad').style.display='block';}"
                + "function toggleCurrentTask(a,b){startTask();}"
                + "function toggleNextButton(on){var n=document.getElementById('next');if(n)n.style.display=on?'':'none';}"
                + "function atEnd(){if(innerHeight+scrollY>=document.body.scrollHeight-2)Client.scrollStopped();}"
                + "Client.setPageType('reader');Client.setBookId(" + bookId + ");Client.setPageProgress(" + Long.parseLong(local) + "," + id + ");"
                + "Client.setConfig('" + GSON.toJson(config) + "');Client.reportProgress(" + coins + "," + duration + ");"
                + "onscroll=atEnd;onload=atEnd;"
                + ("1".equals(c.param("iState", "0")) ? "startTask();"
                        : "setTimeout(function(){Client.rewardSettled(" + bookId + "," + id + ",'" + bookId + "');}," + duration * 1000 + ");")
                + "</script>");
    }
}
