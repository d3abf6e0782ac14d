package com.fenneLin.views;

/** Hears a scroll view move (new and old vertical position), and optionally its scroll state. */
public interface ScrollListener {
    void onScrollChanged(int t, int oldt);

    default void onScrollStateChanged(int state) {
    }
}
