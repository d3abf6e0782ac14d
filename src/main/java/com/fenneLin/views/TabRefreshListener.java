package com.fenneLin.views;

/** Hears a tap on the tab that is already selected: its page wants reloading. */
public interface TabRefreshListener {
    void refreshFragmentStyle(int pos);
}
