package com.fenneLin.views;

/** Hears a pull-to-refresh that was let go past the threshold. */
public interface OnRefreshListener {
	void onRefresh();
}
