package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreManager;

/** The contents of an online book of store 1 (answered as 7). */
public class Online_BookContentsManager extends YdxOnline_BookContentsManager {
    @Override
    public void loadContents() {
        BookStoreManager.getInstance().getChapterList((int) bookId, 1, false, true, this);
    }
}
