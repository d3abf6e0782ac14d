package com.fenneLin.activityComm;

import android.widget.ImageView;

import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.SearchWord;

import java.util.List;

/**
 * A store search screen: a store screen whose right button starts voice input, and that shows the
 * hot search words it asks for (showSearchWords).
 */
public abstract class BookstoreCmccBase extends BookstoreYdxBase implements BookStoreManager.SearchWordsListener {
    protected ImageView voiceButton;

    protected void initViews() {
        initTitleBar();
        voiceButton = bookshelfButton;
    }

    @Override
    public final void onSearchWords(List<SearchWord> words) {
        if (!isFinishing()) showSearchWords(words);
    }

    abstract void showSearchWords(List<SearchWord> words);
}
