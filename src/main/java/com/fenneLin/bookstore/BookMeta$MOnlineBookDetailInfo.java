package com.fenneLin.bookstore;

import java.util.ArrayList;
import java.util.List;

/** A store book's detail: what the detail page shows and what reading it online needs. */
public class BookMeta$MOnlineBookDetailInfo extends BookMeta.MBookSimpleInfo {
    public String keywords, source, fileUrl;
    public long size;
    public int onlineCount;
    public float rating;
    public List<BookMeta$MBookContent> contents = new ArrayList<BookMeta$MBookContent>();
    public List<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
    public ExtInfo extInfo = new ExtInfo();

    public static class ExtInfo {
        /** Ids of the monthly packages the book is in, comma separated; null when in none. */
        public String monthPkgIds;
        public int readerCount;
    }
}
