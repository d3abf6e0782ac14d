package com.fenneLin.adapter;

import com.fenneLin.bookstore.BookMeta;

/**
 * The list of the push-message history: a message (style 43) heads the rows of its items, and its
 * title is what a pinned header shows while those rows scroll by.
 */
public class PushMsgStyleAdapter extends StoreStyleAdapter {
    public PushMsgStyleAdapter(StyleItemAdapter baseAdapter) {
        super(baseAdapter);
    }

    /** The title of the message whose rows include position; null above the first message. */
    public String getSectionTitle(int position) {
        for (int i = Math.min(position, getCount() - 1); i >= 0; i--) {
            BookMeta.MBookStoreStyle s = (BookMeta.MBookStoreStyle) getItem(i);
            if (s.styleType == 43) return s.title;
        }
        return null;
    }
}
