package com.fenneLin.views;

import com.fenneLin.bookstore.BookMeta;

/** Hears the choice of an item (inner) within a style (outer) of a store page. */
public interface StyleSelectListener {
    void onStyleSelected(BookMeta.MBookStoreStyle outer, BookMeta.MBookStoreStyle inner);
}
