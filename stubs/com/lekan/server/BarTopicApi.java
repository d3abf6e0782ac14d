// Part of the stand-in of the app's own server (see ReaderServer): a bar's topics and their replies.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /bar/topic/ (detail, replies, reply, complain, publish: a book's cloud file is kept as a shared book, picture/ID-N.jpg), /bar/forum/ (info, team), /bar/user/
 * (topics), /bar/shares (a forum's page of the shared books, count) and /store/booklist (a page of a book list's
 * books); a page past the end of either answers ret Integer.MIN_VALUE: one instance per family, all over the topics of data/bartopics.json and what requests
 * add (kept in Data.state for the server's life). Topics are listed newest first.
 */
final class BarTopicApi extends Api {
    BarTopicApi(String family, Data data) {
        super(family, data);
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        return o;
    }

    /**
     * The live topics, forums and complaints: the data file's, the topic of each shared book
     * (data/shares.json, type 2 "分享"), then what was published.
     */
    static JsonObject bars(Data data) throws Exception {
        synchronized (data.state) {
            JsonObject bars = (JsonObject) data.state.get("bartopics");
            if (bars == null) {
                bars = data.json("bartopics").getAsJsonObject().deepCopy();
                bars.add("complaints", new JsonArray());
                JsonArray users = data.json("users").getAsJsonObject().getAsJsonArray("users");
                for (JsonElement e : data.json("shares").getAsJsonObject().getAsJsonArray("shares")) {
                    JsonObject s = e.getAsJsonObject(), t = new JsonObject();
                    JsonObject poster = find(users, "nickName", s.get("iPosterNickName").getAsString());
                    t.addProperty("id", s.get("iTopicId").getAsLong());
                    t.addProperty("forum", 0);
                    t.addProperty("forumName", s.get("iForumName").getAsString());
                    t.addProperty("type", 2);
                    t.addProperty("typeName", "分享");
                    t.addProperty("title", s.get("iBookName").getAsString());
                    t.addProperty("book", s.get("iBookName").getAsString());
                    t.addProperty("content", "分享了《" + s.get("iBookName").getAsString() + "》（" + s.get("iFormat").getAsString() + "）");
                    t.addProperty("user", poster == null ? 0 : poster.get("id").getAsLong());
                    t.addProperty("userName", s.get("iPosterNickName").getAsString());
                    t.add("replies", new JsonArray());
                    bars.getAsJsonArray("topics").add(t);
                }
                data.state.put("bartopics", bars);
            }
            return bars;
        }
    }

    /** The shared books: those shared through the app (newest first), then data/shares.json's. */
    static List<JsonObject> shares(Data data) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        synchronized (data.state) {
            JsonArray shared = (JsonArray) data.state.computeIfAbsent("sharedbooks", k -> new JsonArray());
            for (int i = shared.size() - 1; i >= 0; i--) out.add(shared.get(i).getAsJsonObject());
        }
        for (JsonElement e : data.json("shares").getAsJsonObject().getAsJsonArray("shares")) out.add(e.getAsJsonObject());
        return out;
    }

    /**
     * Keeps the book of topic t, whose file the poster put at path in their cloud drive: its name,
     * size and the hashes a rapid upload (/cloud/rapid) copies it by.
     */
    void share(JsonObject t, JsonObject forum, String path, CloudApi.Stored file) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(file.bytes);
        java.security.MessageDigest slice = java.security.MessageDigest.getInstance("MD5");
        slice.update(file.bytes, 0, Math.min(file.bytes.length, 256 * 1024));
        long id = 7001;
        for (JsonObject b : shares(data)) id = Math.max(id, b.get("iBookId").getAsLong() + 1);
        JsonObject s = new JsonObject();
        s.addProperty("iBookId", id);
        s.addProperty("iBookName", t.get("book").getAsString().isEmpty() ? name.substring(0, Math.max(0, dot)) : t.get("book").getAsString());
        s.addProperty("iFormat", name.substring(dot + 1));
        s.addProperty("iFileSize", file.bytes.length);
        s.addProperty("iContentMD5", file.md5);
        s.addProperty("iSliceMD5", String.format("%032x", new java.math.BigInteger(1, slice.digest())));
        s.addProperty("iCRC32", Long.toHexString(crc.getValue()));
        s.addProperty("iPosterNickName", t.get("userName").getAsString());
        s.addProperty("iForumName", forum == null ? "" : forum.get("title").getAsString());
        s.addProperty("iTopicId", t.get("id").getAsLong());
        synchronized (data.state) {
            ((JsonArray) data.state.get("sharedbooks")).add(s);
        }
    }

    /** The pictures published with topics, by file name. */
    @SuppressWarnings("unchecked")
    java.util.Map<String, byte[]> pictures() {
        synchronized (data.state) {
            return (java.util.Map<String, byte[]>) data.state.computeIfAbsent("barpictures", k -> new java.util.concurrent.ConcurrentHashMap<String, byte[]>());
        }
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject find(JsonArray list, String key, long id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A topic as a list row (MBookBarShareItem). */
    static JsonObject row(JsonObject t) {
        JsonObject r = new JsonObject();
        r.addProperty("iTopicId", t.get("id").getAsLong());
        r.addProperty("iTopicTitle", t.get("title").getAsString());
        r.addProperty("iBookName", t.has("book") ? t.get("book").getAsString() : "");
        r.addProperty("iType", t.get("type").getAsInt());
        r.addProperty("iForumId", t.get("forum").getAsInt());
        r.addProperty("iPosterId", t.get("user").getAsLong());
        r.addProperty("iPosterNickName", t.get("userName").getAsString());
        r.addProperty("iTopicReplyCount", t.getAsJsonArray("replies").size());
        r.addProperty("iStyle", 1);
        return r;
    }

    static int replies(JsonObject share) {
        return share.has("iTopicReplyCount") ? share.get("iTopicReplyCount").getAsInt() : 0;
    }

    static List<JsonObject> newestFirst(JsonArray topics, String key, long value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : topics) {
            JsonObject t = e.getAsJsonObject();
            if (t.get(key).getAsLong() == value) out.add(0, t);
        }
        return out;
    }

    @Override
    protected Object answer(Call c) throws Exception {
        JsonObject bars = bars(data);
        JsonArray topics = bars.getAsJsonArray("topics");
        JsonObject out = ok();
        if (c.name.startsWith("picture/")) {
            byte[] picture = pictures().get(c.name.substring(8));
            if (picture == null) throw new Status(404, c.name);
            return picture;
        }
        synchronized (bars) {
            switch (family + c.name) {
                case "/bar/topic/detail": {
                    JsonObject t = find(topics, "id", Long.parseLong(c.need("id")));
                    if (t == null) throw new Status(404, "no topic " + c.need("id"));
                    JsonObject forum = find(bars.getAsJsonArray("forums"), "id", t.get("forum").getAsLong());
                    JsonObject d = new JsonObject();
                    d.addProperty("iType", t.get("type").getAsInt());
                    d.addProperty("iTitle", t.get("title").getAsString());
                    d.addProperty("iTypeName", t.get("typeName").getAsString());
                    d.addProperty("iForumName", forum != null ? forum.get("title").getAsString() : t.has("forumName") ? t.get("forumName").getAsString() : "");
                    d.addProperty("iContent", t.get("content").getAsString());
                    if (t.has("pictures")) d.add("iPictures", t.get("pictures"));
                    out.add("data", d);
                    return out;
                }
                case "/bar/topic/replies": {
                    JsonObject t = find(topics, "id", Long.parseLong(c.need("id")));
                    JsonArray rows = new JsonArray();
                    if (t != null) {
                        for (JsonElement e : t.getAsJsonArray("replies")) {
                            JsonObject r = e.getAsJsonObject();
                            JsonObject row = new JsonObject();
                            row.addProperty("iTitle", r.get("userName").getAsString());
                            row.addProperty("iContent", r.get("content").getAsString());
                            row.addProperty("iTime", r.get("time").getAsString());
                            row.addProperty("iStyle", 8);
                            rows.add(row);
                        }
                    }
                    out.add("replies", rows);
                    return out;
                }
                case "/bar/topic/reply": {
                    JsonObject t = find(topics, "id", Long.parseLong(c.need("id")));
                    if (t == null) throw new Status(404, "no topic " + c.need("id"));
                    JsonObject r = new JsonObject();
                    r.addProperty("user", Long.parseLong(c.need("user")));
                    r.addProperty("userName", c.param("name", "书友"));
                    r.addProperty("content", c.need("content"));
                    r.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                    t.getAsJsonArray("replies").add(r);
                    return out;
                }
                case "/bar/topic/complain": {
                    JsonObject k = new JsonObject();
                    k.addProperty("topic", Long.parseLong(c.need("id")));
                    k.addProperty("user", c.param("user", "0"));
                    k.addProperty("reasons", c.need("reasons"));
                    bars.getAsJsonArray("complaints").add(k);
                    return out;
                }
                case "/bar/topic/publish": {
                    if ("0".equals(c.param("user", "0"))) throw new Status(401, "sign in first");
                    long id = bars.get("nextId").getAsLong();
                    bars.addProperty("nextId", id + 1);
                    JsonObject t = new JsonObject();
                    t.addProperty("id", id);
                    t.addProperty("forum", c.intParam("forum", 0));
                    t.addProperty("type", c.intParam("type", 3));
                    t.addProperty("typeName", c.param("typeName", "话题"));
                    t.addProperty("title", c.need("title"));
                    t.addProperty("content", c.param("content", ""));
                    t.addProperty("book", c.param("book", ""));
                    t.addProperty("user", Long.parseLong(c.need("user")));
                    t.addProperty("userName", c.param("name", "书友"));
                    if (!c.param("picture", "").isEmpty()) {
                        pictures().put(id + "-0.jpg", java.util.Base64.getDecoder().decode(c.need("picture")));
                        JsonArray urls = new JsonArray();
                        urls.add("http://api.bookbar.example/bar/topic/picture/" + id + "-0.jpg");
                        t.add("pictures", urls);
                    }
                    t.add("replies", new JsonArray());
                    if (!c.param("cloud", "").isEmpty()) {
                        CloudApi.Stored file = CloudApi.file(data, c.need("cloudUser"), c.need("cloud"));
                        if (file == null) throw new Status(404, "no file " + c.need("cloud"));
                        share(t, find(bars.getAsJsonArray("forums"), "id", t.get("forum").getAsLong()), c.need("cloud"), file);
                    }
                    topics.add(t);
                    out.addProperty("id", id);
                    return out;
                }
                case "/bar/forum/info": {
                    int forumId = c.intParam("forum", 0);
                    JsonObject forum = find(bars.getAsJsonArray("forums"), "id", forumId);
                    if (forum == null) throw new Status(404, "no forum " + forumId);
                    long user = Long.parseLong(c.param("user", "0"));
                    JsonObject bar = new JsonObject();
                    bar.addProperty("iTitle", forum.get("title").getAsString());
                    bar.addProperty("iDesc", forum.get("desc").getAsString());
                    bar.addProperty("iCreator", forum.get("creator").getAsString());
                    bar.addProperty("iMembers", forum.getAsJsonArray("members").size());
                    boolean member = false;
                    for (JsonElement m : forum.getAsJsonArray("members")) member |= m.getAsLong() == user;
                    bar.addProperty("iFollowed", member);
                    bar.addProperty("iRole", forum.get("creatorId").getAsLong() == user ? 1 : member ? 2 : 0);
                    out.add("bar", bar);
                    JsonArray rows = new JsonArray();
                    for (JsonObject t : newestFirst(topics, "forum", forumId)) rows.add(row(t));
                    out.add("topics", rows);
                    return out;
                }
                case "/bar/forum/team": {
                    JsonObject forum = find(bars.getAsJsonArray("forums"), "id", c.intParam("forum", 0));
                    JsonArray team = new JsonArray();
                    if (forum != null) {
                        for (JsonElement e : forum.getAsJsonArray("team")) {
                            JsonObject row = new JsonObject();
                            row.addProperty("iTitle", e.getAsJsonObject().get("name").getAsString());
                            row.addProperty("iContent", e.getAsJsonObject().get("role").getAsString());
                            row.addProperty("iStyle", 8);
                            team.add(row);
                        }
                    }
                    out.add("team", team);
                    return out;
                }
                case "/bar/user/topics": {
                    long user = Long.parseLong(c.need("user"));
                    JsonArray rows = new JsonArray();
                    String name = null;
                    for (JsonObject t : newestFirst(topics, "user", user)) {
                        rows.add(row(t));
                        name = t.get("userName").getAsString();
                    }
                    if (name != null) out.addProperty("name", name);
                    out.add("topics", rows);
                    return out;
                }
                case "/bar/shares": {
                    JsonObject shares = data.json("shares").getAsJsonObject();
                    String forumName = "";
                    for (JsonElement e : shares.getAsJsonArray("forums")) {
                        JsonObject f = e.getAsJsonObject();
                        if (f.get("iForumId").getAsInt() == c.intParam("forum", 0) && f.get("iForumId").getAsInt() != 0) forumName = f.get("iTitle").getAsString();
                    }
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonObject r : shares(data)) {
                        if (forumName.isEmpty() || forumName.equals(r.get("iForumName").getAsString())) rows.add(r);
                    }
                    if (c.intParam("sort", 0) == 1) rows.sort((a, b) -> replies(b) - replies(a));
                    int from = c.intParam("offset", 0), size = c.intParam("size", 20);
                    JsonArray page = new JsonArray();
                    for (int i = from; i < rows.size() && i < from + size; i++) page.add(rows.get(i));
                    if (page.size() == 0 && from > 0) out.addProperty("ret", Integer.MIN_VALUE);
                    out.add("books", page);
                    out.add("forums", shares.getAsJsonArray("forums"));
                    return out;
                }
                case "/store/booklist": {
                    JsonObject list = find(bars.getAsJsonArray("booklists"), "id", c.intParam("id", 0));
                    if (list == null) throw new Status(404, "no book list " + c.param("id", ""));
                    List<JsonObject> books = new ArrayList<>();
                    Books all = new Books(data);
                    for (JsonElement id : list.getAsJsonArray("books")) books.add(all.byId(id.getAsLong()));
                    out.add("id", list.get("id"));
                    out.add("name", list.get("name"));
                    out.add("description", list.get("description"));
                    int size = c.intParam("size", 20), page = c.intParam("page", 0);
                    books = StoreApi.page(books, page * size, size);
                    if (books.isEmpty() && page > 0) out.addProperty("ret", Integer.MIN_VALUE);
                    out.add("books", Books.simples(books));
                    return out;
                }
                case "/bar/shares/count": {
                    List<JsonObject> rows = shares(data);
                    java.util.Set<String> posters = new java.util.HashSet<>();
                    for (JsonObject r : rows) posters.add(r.get("iPosterNickName").getAsString());
                    out.addProperty("books", rows.size());
                    out.addProperty("members", posters.size());
                    return out;
                }
                default:
                    throw new Status(404, "no " + family + c.name);
            }
        }
    }
}
