/*
 * Requests more hot words for the search screen through BookStoreManager, passing 17, false and
 * 20.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreManager;

final class LoadMoreRunnable implements Runnable {
	final LoadMoreScrollListener listener;
	LoadMoreRunnable(LoadMoreScrollListener l) {listener=l;}
	
	@Override
	public final void run() {
		BookStoreManager.getInstance().requestHotWords(17, false, 20, listener.activity);
	}

}
