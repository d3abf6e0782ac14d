package com.fenneLin.bookstore;

import com.fenneLin.config.Config;
import com.fenneLin.config.ConstantValues;
import com.fenneLin.entity.Barrage;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.model.BookTask;
import com.fenneLin.util.StoragePaths;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The book store's requests. Each goes to the store server, and its answer ({"ret":0,...} as JSON) is
 * parsed and handed to the listener as OnNewDataArrived(event, code, data, params...): code 0 on
 * success, the server's ret when it refused, -1 when no answer came.
 */
public final class BookStoreManager implements HttpCallback {
    public static final String HOST = "http://api.bookstore.example";
    private static BookStoreManager instance;
    /** Next offset of the paged hot-book list, by list id. */
    private final java.util.Map<Integer, Integer> hotOffsets = new java.util.HashMap<Integer, Integer>();
    /** Last page fetched of each book list, by list id. */
    private final java.util.Map<Integer, Integer> bookListPages = new java.util.HashMap<Integer, Integer>();
    private final List<BookChannel> channels = new ArrayList<BookChannel>();

    /** Turns an answer into the data a listener gets; may add to params. */
    public interface Parser {
        Object parse(JsonObject answer, List<Object> params) throws Exception;
    }

    /** A parser that also reads answers the server refused (ret != 0). */
    public interface AnyCode extends Parser {
    }

    public static synchronized BookStoreManager getInstance() {
        if (instance == null) instance = new BookStoreManager();
        return instance;
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends GET host+path (or POST with the form fields given as name, value...) and answers listener. */
    public void send(String url, int event, DataArrivedListener listener, Parser parser, String... form) {
        HttpRequest r = new HttpRequest(event, url.startsWith("http") ? url : HOST + url,
                form.length > 0 ? HttpMethod.METHOD_POST : HttpMethod.METHOD_GET, this, new Object[]{listener, parser});
        for (int i = 0; i + 1 < form.length; i += 2) r.addParam(form[i], form[i + 1]);
        HttpManager2.getInstance().execute(r);
    }

    @Override
    public void onUpdate(int id, int done, int total, Object tag) {
    }

    @Override
    public void onComplete(int id, int result, Object data, Object tag) {
        if (!(tag instanceof Object[])) return;
        DataArrivedListener listener = (DataArrivedListener) ((Object[]) tag)[0];
        Parser parser = (Parser) ((Object[]) tag)[1];
        List<Object> params = new ArrayList<Object>();
        Object out = null;
        int code = -1;
        if (result == HttpURLConnection.HTTP_OK && data != null) {
            try {
                JsonObject answer = JsonParser.parseString((String) data).getAsJsonObject();
                code = answer.has("ret") ? answer.get("ret").getAsInt() : 0;
                if (parser != null && (code == 0 || parser instanceof AnyCode)) out = parser.parse(answer, params);
            } catch (Exception e) {
                code = -1;
                out = null;
            }
        }
        if (listener != null) listener.OnNewDataArrived(id, code, out, params.toArray());
    }

    // ---- parsing -------------------------------------------------------------------------------

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    /** Styles of a JSON array; a style without its own type, subject or item type takes the given ones. */
    static ArrayList<BookMeta.MBookStoreStyle> styles(JsonArray items, int styleType, long subjectId, int displayMode,
                                                      int itemType, int itemSubType) {
        ArrayList<BookMeta.MBookStoreStyle> out = new ArrayList<BookMeta.MBookStoreStyle>();
        for (JsonElement e : items) {
            BookMeta.MBookStoreStyle s = BookMeta.GSON.fromJson(e, BookMeta.MBookStoreStyle.class).linkChildren();
            if (s.styleType == 0) s.styleType = styleType;
            if (s.subjectId == 0) s.subjectId = subjectId;
            if (s.displayMode == 0) s.displayMode = displayMode;
            if (s.itemType == 0) s.itemType = itemType;
            if (s.itemSubType == 0) s.itemSubType = itemSubType;
            if (s.styleId == 0) s.styleId = s.id;
            if (s.title == null) s.title = s.name;
            if (s.name == null) s.name = s.title;
            out.add(s);
        }
        return out;
    }

    static JsonArray jsonArray(Object bookTask) {
        return JsonParser.parseString(String.valueOf(bookTask)).getAsJsonArray();
    }

    /** Adds the styles of items (a JSON array) to out. */
    public static void parseStyles(BookTask items, List<BookMeta.MBookStoreStyle> out, int styleType, long subjectId,
                                   int displayMode, int itemType, int itemSubType) {
        out.addAll(styles(jsonArray(items), styleType, subjectId, displayMode, itemType, itemSubType));
    }

    /** As parseStyles; boundary marks the first style -1 and the last 1 when it is not 0. */
    public static void parseStyles(BookTask items, List<BookMeta.MBookStoreStyle> out, int styleType, long subjectId,
                                   int displayMode, int itemType, int itemSubType, int boundary) {
        ArrayList<BookMeta.MBookStoreStyle> list = styles(jsonArray(items), styleType, subjectId, displayMode, itemType, itemSubType);
        if (boundary != 0 && list.size() > 0) {
            list.get(0).boundaryFlag = -1;
            list.get(list.size() - 1).boundaryFlag = 1;
        }
        out.addAll(list);
    }

    public static void parseStyleItems(BookTask items, List<BookMeta.MBookStoreStyle> out, int styleType, long subjectId,
                                       int displayMode, int itemType, int itemSubType) {
        parseStyles(items, out, styleType, subjectId, displayMode, itemType, itemSubType);
    }

    static File pushHistoryFile() {
        return new File(StoragePaths.basePath + "/.iBook_tmp123/pushmsg.txt");
    }

    /**
     * Writes the items from index from on as the push-message history ("{a},{b},"): in place of the
     * history when overwrite, else after it.
     */
    public static void saveItems(BookTask items, int from, boolean overwrite) {
        JsonArray all = jsonArray(items);
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(0, from); i < all.size(); i++) sb.append(all.get(i).toString()).append(',');
        File f = pushHistoryFile();
        f.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(f, !overwrite);
            try {
                out.write(sb.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The subjects kept as JSON ({"style", "name", "items"}) under their keys, for the screens that read them later. */
    static final List<String> KEPT_SUBJECTS = Arrays.asList(ConstantValues.KSUBJECT_JSON_HB_BANNER,
            ConstantValues.KSUBJECT_JSON_SHELF_BANNER, ConstantValues.KSUBJECT_JSON_TREASURE, ConstantValues.KSUBJECT_JSON_WIN,
            ConstantValues.KSUBJECT_JSON_GL, ConstantValues.KSUBJECT_JSON_YC);

    static Parser stylesOf(final String key, final long subjectId) {
        return new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(str(a, "title"));
                String kept = "subjectid_" + subjectId + "_json";
                if (KEPT_SUBJECTS.contains(kept)) {
                    JsonObject subject = new JsonObject();
                    subject.addProperty("style", 0);
                    subject.addProperty("name", str(a, "title"));
                    subject.add("items", array(a, key));
                    Config.PutString(kept, subject.toString());
                }
                return styles(array(a, key), 0, subjectId, 1, 0, 0);
            }
        };
    }

    static ArrayList<BookMeta.MBookSimpleInfo> books(JsonArray items) {
        ArrayList<BookMeta.MBookSimpleInfo> out = new ArrayList<BookMeta.MBookSimpleInfo>();
        for (JsonElement e : items) out.add(BookMeta.GSON.fromJson(e, BookMeta.MBookSimpleInfo.class));
        return out;
    }

    static final Parser BOOKS = new Parser() {
        public Object parse(JsonObject a, List<Object> params) {
            return books(array(a, "books"));
        }
    };

    static final Parser TEXT = new Parser() {
        public Object parse(JsonObject a, List<Object> params) {
            return str(a, "data");
        }
    };

    // ---- the store -----------------------------------------------------------------------------

    /** The channels the last requestChannels brought; empty before. */
    public List<BookChannel> getChannels() {
        return channels;
    }

    /** Event 431: the store's channels, kept for getChannels. */
    public void requestChannels(DataArrivedListener listener) {
        send("/store/channels", 431, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                List<BookChannel> list = new ArrayList<BookChannel>();
                for (JsonElement e : array(a, "channels")) list.add(BookMeta.GSON.fromJson(e, BookChannel.class));
                channels.clear();
                channels.addAll(list);
                return list;
            }
        });
    }

    /** The styles of subject subjectId (a store page), answered as event; params[0] is its title. */
    public void requestStyles(long subjectId, int event, DataArrivedListener listener) {
        send("/store/subject?id=" + subjectId, event, listener, stylesOf("styles", subjectId));
    }

    public void requestSubjectData(int subjectId, int event, DataArrivedListener listener) {
        requestStyles(subjectId, event, listener);
    }

    /** Event 437: the styles of a subject from position from on; params[0] is its title. */
    public void requestContentList(long subjectId, int from, DataArrivedListener listener) {
        send("/store/subject?id=" + subjectId + "&from=" + from, 437, listener, stylesOf("styles", subjectId));
    }

    public void requestPromptStyles(long subjectId, DataArrivedListener listener) {
        requestStyles(subjectId, 437, listener);
    }

    public void requestCustomerHotWords(long subjectId, DataArrivedListener listener) {
        requestStyles(subjectId, 437, listener);
    }

    public void requestRecommendGroups(int subjectId, DataArrivedListener listener) {
        requestStyles(subjectId, 437, listener);
    }

    /** Event 539: the shelf's top entries. */
    public void requestShelfNavi(DataArrivedListener listener) {
        requestStyles(ConstantValues.KSUBJECT_ID_BOOKSHELF_NAVI, 539, listener);
    }

    /** Event 563: the promo's styles; params[0] is the map of the subject's isShowScore, yesterd_degree and yesterd_score. */
    public void requestPromo(DataArrivedListener listener) {
        send("/store/subject?id=15", 563, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) throws Exception {
                java.util.Map<String, Object> score = new java.util.HashMap<String, Object>();
                for (String key : new String[]{"isShowScore", "yesterd_degree", "yesterd_score"})
                    if (a.has(key)) score.put(key, num(a, key));
                params.add(score);
                return stylesOf("styles", 15).parse(a, new ArrayList<Object>());
            }
        });
    }

    /** Event 565: the new user's banner and tips. */
    public void requestNewPersonTips(DataArrivedListener listener) {
        requestStyles(18L, 565, listener);
    }

    /** Event 564 with params {title, 1}: the share-for-coins poster's styles fetched from the server. */
    public void requestGroupPoster(DataArrivedListener listener) {
        send("/store/subject?id=22", 564, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(str(a, "title"));
                params.add(1);
                return styles(array(a, "styles"), 0, 22, 1, 0, 0);
            }
        });
    }

    /** Event 562: the page of the "more" list id that starts at offset; params[0] is that offset. */
    public void requestMoreList(long id, final int offset, DataArrivedListener listener) {
        send("/store/more?id=" + id + "&offset=" + offset + "&size=20", 562, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(offset);
                return styles(array(a, "styles"), 0, 0, 1, 0, 0);
            }
        });
    }

    /**
     * Event 28: the next page of the hot-book list id (from its start when first); the books are
     * MBookSimpleInfo.
     */
    public void requestHotWords(final int id, boolean first, int size, DataArrivedListener listener) {
        final int offset;
        synchronized (hotOffsets) {
            Integer o = hotOffsets.get(id);
            offset = first || o == null ? 0 : o;
            hotOffsets.put(id, offset + size);
        }
        send("/store/hot?id=" + id + "&offset=" + offset + "&size=" + size, 28, listener, BOOKS);
    }

    public void requestBookList(int id, boolean first, int size, DataArrivedListener listener) {
        requestHotWords(id, first, size, listener);
    }

    /** The hot search words from offset on. */
    public void requestSearchWords(int offset, SearchWordsListener listener) {
        final SearchWordsListener l = listener;
        send("/store/words?offset=" + offset + "&size=20", 29, new DataArrivedListener() {
            public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
                if (code == 0) l.onSearchWords((List<SearchWord>) data);
                return true;
            }
        }, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                List<SearchWord> words = new ArrayList<SearchWord>();
                for (JsonElement e : array(a, "words")) words.add(BookMeta.GSON.fromJson(e, SearchWord.class));
                return words;
            }
        });
    }

    /** Hears the hot search words. */
    public interface SearchWordsListener {
        void onSearchWords(List<SearchWord> words);
    }

    /** Event 553: the latest red-packet exchanges (Barrage). */
    public void requestBarrages(DataArrivedListener listener) {
        send("/store/barrages", 553, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                List<Barrage> list = new ArrayList<Barrage>();
                for (JsonElement e : array(a, "barrages")) {
                    JsonObject o = e.getAsJsonObject();
                    Barrage b = new Barrage();
                    b.phone = str(o, "phone");
                    b.amount = num(o, "amount");
                    b.timeDesc = str(o, "timeDesc");
                    b.headimg = str(o, "headimg");
                    list.add(b);
                }
                return list;
            }
        });
    }

    /** Event 566: books like book bookId (of its kind, by name for a local book), as store rows. */
    public void requestRecommend(long bookId, String name, DataArrivedListener listener) {
        send("/store/recommend?bid=" + bookId + "&name=" + enc(name), 566, listener, stylesOf("styles", 0));
    }

    /** Event 443: stores the user's reading tags (channel ids) on the server. */
    public void saveUserTags(int[] tagIds, DataArrivedListener listener) {
        StringBuilder ids = new StringBuilder();
        for (int id : tagIds) ids.append(ids.length() > 0 ? "," : "").append(id);
        send("/store/tags", 443, listener, null, "tags", ids.toString(), "user", String.valueOf(userId()));
    }

    static long userId() {
        try {
            return com.fenneLin.syn.InforSyn.getInstance().getUser().getUserId();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Counts a click on a style for the store's statistics; nobody waits for the answer. */
    public void record(String url, long styleId, String trackInfo) {
        send("/store/record?styleId=" + styleId + "&track=" + enc(trackInfo) + "&url=" + enc(url), 0, null, null);
    }

    /** Event 17: the store's current chapter counts of the books of a shelf query url. */
    public void requestByUrl(String url, DataArrivedListener listener) {
        send(url, 17, listener, BOOKS);
    }

    /** Event 530: a book list (board) page, the first or the one after the last fetched; params {first page?, fetched from the server}. */
    public void requestBookListDetail(int id, final boolean firstPage, DataArrivedListener listener) {
        final int page;
        synchronized (bookListPages) {
            Integer p = bookListPages.get(id);
            page = firstPage || p == null ? 0 : p + 1;
            bookListPages.put(id, page);
        }
        send("/store/booklist?id=" + id + "&page=" + page + "&size=20", 530, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(firstPage);
                params.add(Boolean.TRUE);
                BookMeta.MCmccBoardItemInfo info = new BookMeta.MCmccBoardItemInfo();
                info.id = num(a, "id");
                info.name = str(a, "name");
                info.description = str(a, "description");
                info.bookList = books(array(a, "books"));
                return info;
            }
        });
    }

    // ---- books (store 1) -----------------------------------------------------------------------

    /** Event 7: the contents of book bookId (store 1) from page on, as a MOnlineBookDetailInfo. */
    public void getChapterList(int bookId, int page, boolean refresh, boolean all, DataArrivedListener listener) {
        BookStoreManager2.getInstance().chapters(bookId, 1, page, all, 7, listener);
    }

    /** Event 6: the text of a chapter of book bookId (store 1): data {text}, params {bookId, chapterId, 0}. */
    public void getChapterContent(int bookId, int chapterId, String chapterName, boolean preview, DataArrivedListener listener) {
        BookStoreManager2.getInstance().chapter(bookId, 1, chapterId, 6, listener);
    }

    /** Event 31: tells the server how far the reader got in book bookId. */
    public void updateReadProgress(String bookId, int chapterCount) {
        send("/book/progress", 31, null, null, "bid", bookId, "chapters", String.valueOf(chapterCount), "user", String.valueOf(userId()));
    }

    /** Event 32: the server's book info (MBookSimpleInfo) of book bookId. */
    public void syncBookInfo(String bookId, DataArrivedListener listener) {
        send("/book/info?id=" + enc(bookId), 32, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                return BookMeta.GSON.fromJson(a.get("book"), BookMeta.MBookSimpleInfo.class);
            }
        });
    }

    /** After the web reading page: event 564 with params {title, 1}, the share-for-coins poster's styles. */
    public void syncReadProgress(DataArrivedListener listener) {
        requestGroupPoster(listener);
    }

    /** Event 26: the title page (a styled text) of url. */
    public void requestTitlePage(String url, DataArrivedListener listener) {
        send(url, 26, listener, TEXT);
    }

    /** Event 100110: the share link of a book, found by its name and author. */
    public void requestShareLink(String bookName, String author, int from, String type, DataArrivedListener listener) {
        send("/store/share?name=" + enc(bookName) + "&author=" + enc(author) + "&from=" + from + "&type=" + enc(type), 100110, listener, TEXT);
    }

    /** Event 35: a short form of an (already encoded) url. */
    public void fetchShortUrl(String encodedUrl, DataArrivedListener listener) {
        send("/store/shorturl?url=" + encodedUrl, 35, listener, TEXT);
    }

    /** Event 36: reports a share of url. */
    public void reportShare(String url, DataArrivedListener listener) {
        send("/store/sharestat", 36, listener, null, "url", url, "user", String.valueOf(userId()));
    }

    /** Event 37: the multiple of today's share reward. */
    public void requestMultiValue(DataArrivedListener listener) {
        send("/task/multivalue?user=" + userId(), 37, listener, TEXT);
    }

    /** Event 38: whether the read-over list changed since version; data is the new version (an Integer). */
    public void checkReadOver(int version, DataArrivedListener listener) {
        send("/store/readover?version=" + version, 38, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                return num(a, "data");
            }
        });
    }

    /** Event 39: the ad behind a clicked ad style. */
    public void fetchAdData(DataArrivedListener listener, String linkUrl, String trackId) {
        send("/api/ad/ad/click?url=" + enc(linkUrl) + "&track=" + enc(trackId), 39, listener, TEXT);
    }

    /** Sends the request of the given kind for a detail screen; kind DEFAULT confirms the order it was asked about (100014). */
    public void sendRequest(BookRequestType type, DataArrivedListener listener) {
        BookStoreManager2.getInstance().requestAction(StoreCodes.CONFIRM, listener);
    }


    // ---- coins, tasks, rewards -----------------------------------------------------------------

    /** Event 41: data is "hascoin"; params {h5 url, params JSON, coin mode, monitor mode}. */
    public void requestCoinConfig(DataArrivedListener listener) {
        send("/task/coinconfig?user=" + userId(), 41, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(str(a, "url"));
                params.add(a.has("params") ? a.get("params").toString() : null);
                params.add(str(a, "coinMode"));
                params.add(str(a, "monitorMode"));
                return str(a, "hascoin");
            }
        });
    }

    /** Event 100125 (as BookStoreManager2.requestCoins): the user's coin balance. */
    public void requestCoinInfo(DataArrivedListener listener) {
        send("/task/coins?user=" + userId(), 100125, listener, TEXT);
    }

    /** Event 568: the task list (JSON objects of the tasks, for the task center). */
    public void requestTaskList(DataArrivedListener listener) {
        send("/task/list?user=" + userId(), 568, listener, new Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                List<Object> list = new ArrayList<Object>();
                for (JsonElement e : array(a, "tasks")) list.add(BookMeta.GSON.fromJson(e, com.fenneLin.model.TaskItem.class));
                return list;
            }
        });
    }

    /** Event 100: claims the reward of task taskId, signed. */
    public void requestTaskReward(DataArrivedListener listener, String sign, String time, int taskId) {
        send("/task/reward", 100, listener, TEXT, "user", String.valueOf(userId()), "sign", sign, "time", time, "task", String.valueOf(taskId));
    }

    /** Event 44: reports reading progress toward the reading reward. */
    public void reportProgress(String pending, int duration) {
        send("/task/progress", 44, null, null, "user", String.valueOf(userId()), "pending", pending, "duration", String.valueOf(duration));
    }

    /** Event 45: reports an earned reading reward, signed. */
    public void reportReward(DataArrivedListener listener, String pending, int duration, String sign, String time, int coins,
                             String adClickCounts, String adTimeCounts, String bookId, int kind, int source, String token,
                             String tencentId) {
        send("/task/readreward", 45, listener, TASK_STATE, "user", String.valueOf(userId()), "pending", pending,
                "duration", String.valueOf(duration), "sign", sign, "time", time, "coins", String.valueOf(coins),
                "adclicks", adClickCounts, "adtimes", adTimeCounts, "bid", bookId, "kind", String.valueOf(kind),
                "source", String.valueOf(source), "token", token, "tencent", tencentId);
    }

    /** The coins granted; params {null, task state, push count, continue flag, BookTask (none), login flag}. */
    static final Parser TASK_STATE = new Parser() {
        public Object parse(JsonObject a, List<Object> params) {
            params.add(null);
            params.add(str(a, "state"));
            params.add(str(a, "push"));
            params.add(str(a, "next"));
            params.add(null);
            params.add(str(a, "login"));
            return str(a, "data");
        }
    };

    /** Event 46: reports an extra reading reward, signed. */
    public void reportExtraReward(DataArrivedListener listener, String pending, int duration, String sign, String time, int coins,
                                  String adClickCounts, String adTimeCounts, String bookId, String token) {
        send("/task/extrareward", 46, listener, TEXT, "user", String.valueOf(userId()), "pending", pending,
                "duration", String.valueOf(duration), "sign", sign, "time", time, "coins", String.valueOf(coins),
                "adclicks", adClickCounts, "adtimes", adTimeCounts, "bid", bookId, "token", token);
    }

    /** Event 47: the state of today's reading reward. */
    public void queryRewardState(DataArrivedListener listener) {
        send("/task/rewardstate?user=" + userId(), 47, listener, TEXT);
    }
}
