package com.fenneLin.bookstore;

import com.fenneLin.event.DataArrivedListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of the store's books: details, contents, chapter texts, orders and searches, and the user
 * calls that go with them. Answers come as BookStoreManager's do.
 */
public final class BookStoreManager2 {
    private static BookStoreManager2 instance;

    public static synchronized BookStoreManager2 getInstance() {
        if (instance == null) instance = new BookStoreManager2();
        return instance;
    }

    private static BookStoreManager store() {
        return BookStoreManager.getInstance();
    }

    private static String user() {
        return String.valueOf(BookStoreManager.userId());
    }

    static BookMeta.MOnlineBookDetailInfo detail(JsonObject book) {
        boolean file = book.has("downloadUrl") || book.has("orderId");
        BookMeta.MOnlineBookDetailInfo d = BookMeta.GSON.fromJson(book,
                file ? BookMeta.MYdxBookDetailInfo.class : BookMeta.MOnlineBookDetailInfo.class);
        if (d.contents == null) d.contents = new ArrayList<BookMeta.MBookContent>();
        if (d.styles == null) d.styles = new ArrayList<BookMeta.MBookStoreStyle>();
        for (BookMeta.MBookStoreStyle s : d.styles) s.linkChildren();
        if (d.extInfo == null) d.extInfo = new BookMeta.MOnlineBookDetailInfo.ExtInfo();
        if (d.name == null) d.name = d.bookName;
        if (d.title == null) d.title = d.bookName;
        return d;
    }

    /** Event 100001: the detail of book bookId of store bookStore. */
    public void getBookDetail(long bookId, int bookStore, DataArrivedListener listener) {
        store().send("/book/detail?id=" + bookId + "&store=" + bookStore + "&user=" + user(), 100001, listener,
                new BookStoreManager.Parser() {
                    public Object parse(JsonObject a, List<Object> params) {
                        return detail(a.getAsJsonObject("book"));
                    }
                });
    }

    /** Event 100002: the contents (whole when all, else one page of Config's size) of a book, as a detail. */
    public void getChapterList(long bookId, int page, boolean refresh, boolean all, DataArrivedListener listener) {
        chapters(bookId, 3, page, all, 100002, listener);
    }

    void chapters(long bookId, int store, int page, boolean all, int event, DataArrivedListener listener) {
        store().send("/book/chapters?id=" + bookId + "&store=" + store + "&page=" + page + (all ? "" : "&size=100"), event, listener,
                new BookStoreManager.Parser() {
                    public Object parse(JsonObject a, List<Object> params) {
                        return detail(a);
                    }
                });
    }

    /**
     * Event 100003: the text of a chapter; data is a list holding it, params {bookId, chapterId, 0}.
     * A chapter the user has not bought answers with the server's code (e.g. 402) and no text.
     */
    public void getChapterContent(long bookId, int chapterId, String chapterName, boolean preview, DataArrivedListener listener) {
        chapter(bookId, 3, chapterId, 100003, listener);
    }

    void chapter(final long bookId, int store, final int chapterId, int event, DataArrivedListener listener) {
        store().send("/book/chapter?id=" + bookId + "&store=" + store + "&chapter=" + chapterId + "&user=" + user(), event, listener,
                new BookStoreManager.Parser() {
                    public Object parse(JsonObject a, List<Object> params) {
                        params.add(bookId);
                        params.add(chapterId);
                        params.add(a.has("url") ? 1 : 0);
                        return text(a.has("url") ? BookStoreManager.str(a, "url") : BookStoreManager.str(a, "text"));
                    }
                });
    }

    static List<StringBuilder> text(String s) {
        List<StringBuilder> out = new ArrayList<StringBuilder>();
        out.add(new StringBuilder(s == null ? "" : s));
        return out;
    }

    static final BookStoreManager.Parser TEXT_LIST = new BookStoreManager.Parser() {
        public Object parse(JsonObject a, List<Object> params) {
            return text(BookStoreManager.str(a, "text"));
        }
    };

    /** Event 100017: the text at a chapter url (a preview). */
    public void getChapterByUrl(String url, boolean preview, DataArrivedListener listener) {
        store().send(url, 100017, listener, TEXT_LIST);
    }

    /** Event 100109: the text at the url a chapter answer pointed to. */
    public void getRealChapter(String url, boolean preview, DataArrivedListener listener) {
        store().send(url, 100109, listener, TEXT_LIST);
    }

    /**
     * Event 100014: the order of a whole-file book. Code 0 gives the download url; MAX_VALUE asks to
     * confirm the order (OrderConfirmInfo/OrderConfig hold the texts), MAX_VALUE - 1 to top up,
     * MIN_VALUE to sign in.
     */
    public void getOrderInfo(String orderId, DataArrivedListener listener) {
        store().send("/book/order?order=" + BookStoreManager.enc(orderId) + "&user=" + user(), 100014, listener, ORDER);
    }

    public void requestOrderInfo(String orderId, DataArrivedListener listener) {
        getOrderInfo(orderId, listener);
    }

    /** Reads an order answer: the texts to confirm it with, and the download url once paid. */
    static final BookStoreManager.Parser ORDER = new BookStoreManager.AnyCode() {
        public Object parse(JsonObject a, List<Object> params) {
            pendingOrder = BookstoreSession.current = BookStoreManager.str(a, "order");
            OrderConfirmInfo.orderId = pendingOrder;
            OrderConfirmInfo.title = BookStoreManager.str(a, "title");
            OrderConfirmInfo.message = BookStoreManager.str(a, "message");
            OrderConfirmInfo.tip = OrderConfig.orderTip = BookStoreManager.str(a, "tip");
            OrderConfirmInfo.extraTip = BookStoreManager.str(a, "extraTip");
            OrderConfig.batchOrderUrl = BookStoreManager.str(a, "batchUrl");
            return BookStoreManager.str(a, "url");
        }
    };

    /** What the last order answer asked to confirm; requestAction(CONFIRM) confirms it. */
    static String pendingOrder;

    /** Event 100014 again: confirms (StoreCodes.CONFIRM) or drops the order the server asked about. */
    public void requestAction(int code, DataArrivedListener listener) {
        store().send("/book/order", 100014, listener, ORDER, "order", String.valueOf(pendingOrder), "user", user(),
                "action", String.valueOf(code));
    }

    /** Event 100119: whether batch download is allowed for the book. */
    public void requestBookStatus(long bookId, int bookStore, DataArrivedListener listener) {
        store().send("/book/status?id=" + bookId + "&store=" + bookStore, 100119, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                return a.has("batch") && a.get("batch").getAsBoolean();
            }
        });
    }

    /** Event 100110: the share url of a book (by id, or by name for a local book). */
    public void requestBookInfo(long bookId, int bookStore, String bookName, DataArrivedListener listener) {
        store().send("/book/shareurl?id=" + bookId + "&store=" + bookStore + "&name=" + BookStoreManager.enc(bookName), 100110,
                listener, BookStoreManager.TEXT);
    }

    /** Event 100110: a share url for shareId of the given kind, to a channel ("weixin", "weixint"). */
    public void share(long shareId, int shareType, int from, String channel, long bookId, DataArrivedListener listener) {
        store().send("/store/shareurl?id=" + shareId + "&type=" + shareType + "&from=" + from + "&channel=" + channel + "&bid=" + bookId,
                100110, listener, BookStoreManager.TEXT);
    }

    /** Event 100110: the share url of a book (bookId, or the page time of a local book) for a share kind. */
    public void requestShareUrl(long bookId, int bookType, int from, int kind, DataArrivedListener listener) {
        store().send("/book/shareurl?id=" + bookId + "&type=" + bookType + "&from=" + from + "&kind=" + kind, 100110, listener,
                BookStoreManager.TEXT);
    }

    /** Event 100113: the store books (as styles) whose title holds name, e.g. a shared book's store twin. */
    public void searchBooks(long bookId, int bookStore, String name, long forumId, DataArrivedListener listener) {
        store().send("/store/search?keyword=" + BookStoreManager.enc(name) + "&styles=1&forum=" + forumId, 100113, listener,
                new BookStoreManager.Parser() {
                    public Object parse(JsonObject a, List<Object> params) {
                        return BookStoreManager.styles(BookStoreManager.array(a, "styles"), 0, 0, 1, 0, 0);
                    }
                });
    }

    /** Event 100108: books whose title holds keyword, as book rows, page by page (params[0] tells the first page). */
    public void searchBookList(String keyword, int page, final boolean first, int size, DataArrivedListener listener) {
        store().send("/store/search?keyword=" + BookStoreManager.enc(keyword) + "&page=" + page + "&size=" + size, 100108, listener,
                new BookStoreManager.Parser() {
                    public Object parse(JsonObject a, List<Object> params) {
                        params.add(first);
                        return new ArrayList<Object>(BookStoreManager.styles(BookStoreManager.array(a, "styles"), 3, 0, 1, 0, 0));
                    }
                });
    }

    /** Event 100123: native ads of an ad path (an ad server request). */
    public void getNativeAd(String path, DataArrivedListener listener) {
        store().send(path, 100123, listener, new BookStoreManager.Parser() {
            public Object parse(JsonObject a, List<Object> params) {
                List<Object> ads = new ArrayList<Object>();
                for (JsonElement e : BookStoreManager.array(a, "ads")) ads.add(BookMeta.GSON.fromJson(e, com.fenneLin.views.NativeAdItem.class));
                return ads;
            }
        });
    }

    /** Event 100117: changes the user's nickname; data is the server's message. */
    public void modifyNickName(DataArrivedListener listener, String nickName) {
        store().send("/user/nickname", 100117, listener, BookStoreManager.TEXT, "user", user(), "nickname", nickName);
    }

    /** Event 100125: the user's gold coins. */
    public void queryGoldCoins(DataArrivedListener listener) {
        store().send("/user/coins?user=" + user(), 100125, listener, BookStoreManager.TEXT);
    }

    /** Event 100126: the user's profile as the server keeps it. */
    public void refreshUserProfile(DataArrivedListener listener) {
        store().send("/user/profile?user=" + user(), 100126, listener, BookStoreManager.TEXT);
    }
}
