package com.fenneLin.views;

/**
 * Hears a list or scroll view pulled past its end: 0 pulled down to refresh, 1 pulled up to load
 * more. The view calls onRefresh; each listener overrides one of the names, the call goes on to the
 * next. onRefreshReset follows when the view is back at rest.
 */
public interface OverScrollListener {
	int PULL_DOWN = 0;
	int PULL_UP = 1;

	default void onRefresh(int state) {
		onRefreshMode(state);
	}

	default void onRefreshMode(int state) {
		onOverScroll(state);
	}

	default void onOverScroll(int state) {
		onLoadMore(state);
	}

	default void onLoadMore(int state) {
		onLoadAction(state);
	}

	default void onLoadAction(int state) {
		onIndexChanged(state);
	}

	default void onIndexChanged(int state) {
	}

	default void onRefreshReset() {
	}
}
