package com.fenneLin.activityComm;

import com.fenneLin.bookstore.SearchListLoader;

final class LoadMoreRunnable implements Runnable {
	final LoadMoreScrollListener listener;
	LoadMoreRunnable(LoadMoreScrollListener l) {listener=l;}
	
	@Override
	public final void run() {
		// Requests 20 more items with code 17, passing the search screen.
		SearchListLoader.getInstance().requestList(17, false, 20, listener.activity);
	}

}
