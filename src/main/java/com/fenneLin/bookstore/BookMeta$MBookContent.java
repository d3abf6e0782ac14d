package com.fenneLin.bookstore;

/** One chapter of an online book's contents. */
public class BookMeta$MBookContent {
    public int index, chapterId, contentId, chapterNumber, price;
    public String title, chapterName, sequenceLabel, url, previewKey;
    /** "" for a chapter that has to be paid for, else the free mark. */
    public String freeTag = "";
}
