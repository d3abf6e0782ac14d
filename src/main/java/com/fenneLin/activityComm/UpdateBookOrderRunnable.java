/*
 * Unless the detail screen is finishing, moves the book with its uniqueId to the front of the book
 * order and refreshes the bookshelf adapters; errors from the refresh are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;

final class UpdateBookOrderRunnable implements Runnable {
	final Ydx_BsBookDetail_v2 detail;
	UpdateBookOrderRunnable(Ydx_BsBookDetail_v2 d) {detail=d;}
	
	@Override
	public final void run() {
		if (!detail.isFinishing()) {
			Config.UpdateBookOrderToFirst(detail.uniqueId);
			try {
				if (BookshelfFragment.getInstance() != null) {
					BookshelfFragment.getInstance().refreshAdapters();
				}
			} catch (Exception e) {
			}
		}
	}

}
