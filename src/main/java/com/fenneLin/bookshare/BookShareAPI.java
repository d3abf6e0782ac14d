package com.fenneLin.bookshare;

import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of the book bars (community): shared books, bars, replies, comments, and the ad lists
 * shown among them. Answers come as BookStoreManager's do.
 */
public final class BookShareAPI {
    public static final String HOST = "http://api.bookbar.example";
    private static final Gson GSON = new Gson();
    private static BookShareAPI instance;

    public static synchronized BookShareAPI getInstance() {
        if (instance == null) instance = new BookShareAPI();
        return instance;
    }

    private static void send(String path, int event, DataArrivedListener l, BookStoreManager.Parser p, String... form) {
        BookStoreManager.getInstance().send(path.startsWith("http") ? path : HOST + path, event, l, p, form);
    }

    private static String user() {
        try {
            return String.valueOf(com.fenneLin.syn.InforSyn.getInstance().getUser().getUserId());
        } catch (Exception e) {
            return "0";
        }
    }

    static <T> List<T> list(JsonObject a, String key, Class<T> type) {
        List<T> out = new ArrayList<T>();
        JsonElement e = a.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) out.add(GSON.fromJson(i, type));
        return out;
    }

    static String text(JsonObject a, String key) {
        JsonElement e = a.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static final BookStoreManager.Parser TEXT = new BookStoreManager.Parser() {
        public Object parse(JsonObject a, List<Object> params) {
            return text(a, "data");
        }
    };

    private static BookStoreManager.Parser ads(final boolean first) {
        return new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                List<com.fenneLin.views.NativeAdItem> ads = list(a, "ads", com.fenneLin.views.NativeAdItem.class);
                if (!first) return new ArrayList<Object>(ads);
                return ads.isEmpty() ? null : ads.get(0);
            }
        };
    }

    /** Event 98: the first video ad (NativeAdItem) of an ad path, shown on a store page. */
    public void GetBookStorePushVideoAdLists(String path, DataArrivedListener listener) {
        send(path, 98, listener, ads(true));
    }

    /** Event 97: the first video ad (NativeAdItem) of an ad path pushed on the main screen. */
    public void GetPushVideoAdLists(String path, DataArrivedListener listener) {
        send(path, 97, listener, ads(true));
    }

    /** Event 92: the ads of an ad url shown among shared books. */
    public void GetAdLists(String url, DataArrivedListener listener) {
        send(url, 92, listener, ads(false));
    }

    /** Event 85: the sharing task of topic topicId (MBookTaskInfo). */
    public void GetRemoteTaskInfo(long topicId, DataArrivedListener listener) {
        send("/bar/task?topic=" + topicId + "&user=" + user(), 85, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                return GSON.fromJson(a.get("task"), BookShareMeta.MBookTaskInfo.class);
            }
        });
    }

    /** Event 88: {count, reply (the latest), portrait (its writer's)} of a book's comments. */
    public void GetBookCommentCount(long bookId, int bookStore, DataArrivedListener listener) {
        send("/bar/comments/count?bid=" + bookId + "&store=" + bookStore, 88, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("count", a.has("count") ? a.get("count").getAsInt() : 0);
                m.put("reply", text(a, "reply"));
                m.put("portrait", text(a, "portrait"));
                return m;
            }
        });
    }

    /** Event 79: the cloud (shared) books whose name holds keyword; params[0] tells the first page. */
    public void SearchMatchTypeBookList(String keyword, int page, final boolean first, int size, DataArrivedListener listener) {
        send("/bar/search?keyword=" + enc(keyword) + "&page=" + page + "&size=" + size, 79, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(first);
                return new ArrayList<Object>(list(a, "books", BookShareMeta.MBookBarShareItem.class));
            }
        });
    }

    static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Event 63: a page of the books shared in forum forumId, sorted by sort (0 newest, 1 hottest), as
     * {books, forums}; params[0] is {refresh, first page}, also past the last page (ret Integer.MIN_VALUE).
     */
    public void GetShuBarShare(boolean refresh, int offset, int forumId, int sort, int size, DataArrivedListener listener) {
        GetShuBarShare(refresh, offset, forumId, sort, size, listener, false);
    }

    public void GetShuBarShare(final boolean refresh, final int offset, int forumId, int sort, int size, DataArrivedListener listener,
                               boolean withForums) {
        send("/bar/shares?forum=" + forumId + "&offset=" + offset + "&sort=" + sort + "&size=" + size + "&forums=" + withForums, 63,
                listener, new BookStoreManager.AnyCode() {
                    public Object parse(JsonObject a, List<Object> params) {
                        params.add(new Object[]{refresh, offset == 0});
                        Map<String, Object> m = new HashMap<String, Object>();
                        m.put("books", new ArrayList<BookShareMeta.MbookBarBaseStyleItem>(list(a, "books", BookShareMeta.MBookBarShareItem.class)));
                        m.put("forums", new ArrayList<BookShareMeta.MbookBarBaseStyleItem>(list(a, "forums", BookShareMeta.MbookBarForumItem.class)));
                        return m;
                    }
                });
    }

    /** Event 61: the comment topics of a store book (MbookBarStyle_8Item: title, content, topic id). */
    public void GetBookCommentTopics(long bookId, int bookStore, DataArrivedListener listener) {
        send("/bar/topics?bid=" + bookId + "&store=" + bookStore, 61, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                return list(a, "topics", BookShareMeta.MbookBarStyle_8Item.class);
            }
        });
    }

    /** Event 78: how many books the bars hold (data, a Long) and how many members share them (params[0]). */
    public void GetShuBarShareNum(DataArrivedListener listener) {
        send("/bar/shares/count?user=" + user(), 78, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(a.get("members").getAsLong());
                return a.get("books").getAsLong();
            }
        });
    }

    /** Event 60: {comments, total} of the replies of the signed-in user from offset on. */
    public void GetPersonalReplies(boolean refresh, int offset, DataArrivedListener listener) {
        GetPersonalReplies(refresh, offset, listener, Long.parseLong(user()));
    }

    /** Event 60: {comments, total} of the replies of user userId from offset on; params[0] is refresh. */
    public void GetPersonalReplies(final boolean refresh, int offset, DataArrivedListener listener, long userId) {
        send("/bar/replies?user=" + userId + "&offset=" + offset, 60, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(refresh);
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("comments", list(a, "comments", BookShareMeta.MbookBarStyle_8Item.class));
                m.put("total", a.has("total") ? a.get("total").getAsInt() : 0);
                return m;
            }
        });
    }

    /** Event 40: the bars (followed ones marked iConcerned 1); params {offset, first page}. */
    public void GetPersonalForumList(final int offset, int kind, DataArrivedListener listener, final boolean first) {
        send("/bar/forums?user=" + user() + "&offset=" + offset + "&kind=" + kind, 40, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(offset);
                params.add(first);
                return new ArrayList<BookShareMeta.MbookBarBaseStyleItem>(list(a, "forums", BookShareMeta.MbookBarStyle_4Item.class));
            }
        });
    }

    /** Event 21: follows (or leaves) bar forumId; params[0] is {follow, {id, creator}}. */
    public void BookShareSmallBarFocus(int forumId, final boolean follow, DataArrivedListener listener, final int id, final String creator) {
        send("/bar/follow", 21, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(new Object[]{follow, new Object[]{id, creator}});
                return text(a, "data");
            }
        }, "user", user(), "forum", String.valueOf(forumId), "follow", String.valueOf(follow));
    }

    /**
     * Event 59: a shared book as {book, postType, forumName, topicName, forumId}.
     */
    public void GetLocalBookInfo(long bookId, DataArrivedListener listener) {
        send("/bar/book?id=" + bookId + "&user=" + user(), 59, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("book", GSON.fromJson(a.get("book"), BookShareMeta.MBookBarShareItem.class));
                m.put("postType", a.has("postType") ? a.get("postType").getAsInt() : 0);
                m.put("forumName", text(a, "forumName"));
                m.put("topicName", text(a, "topicName"));
                m.put("forumId", a.has("forumId") ? a.get("forumId").getAsLong() : 0L);
                return m;
            }
        });
    }

    /**
     * Event 54: the share url of a shared book for a channel; params {thumb, title, description}, on
     * every answer (null when no link came), as the screen reads them.
     */
    public void GetShareSocialUrlForLocalBook(long bookId, String bookName, int channel, final DataArrivedListener listener) {
        DataArrivedListener withParams = new DataArrivedListener() {
            public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
                return listener.OnNewDataArrived(event, code, data, java.util.Arrays.copyOf(params, 3));
            }
        };
        send("/bar/shareurl?id=" + bookId + "&name=" + enc(bookName) + "&channel=" + channel, 54, withParams, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                params.add(text(a, "thumb"));
                params.add(text(a, "title"));
                params.add(text(a, "description"));
                return text(a, "url");
            }
        });
    }

    /** Event 80 (type 0: the answer is a url) or 85 (else: the state of the book's text, MBookContentTask). */
    public void DoUrlConnection(String url, final int type, DataArrivedListener listener) {
        send(url, type == 0 ? 80 : 85, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                return type == 0 ? text(a, "data") : GSON.fromJson(a.get("task"), BookShareMeta.MBookContentTask.class);
            }
        });
    }
}
