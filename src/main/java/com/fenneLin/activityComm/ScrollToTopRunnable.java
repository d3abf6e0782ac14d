/*
 * Smoothly scrolls the detail screen's content scroller back to the top.
 */
package com.fenneLin.activityComm;

final class ScrollToTopRunnable implements Runnable {

	final Ydx_BsBookDetail_v2 detail;
	ScrollToTopRunnable(Ydx_BsBookDetail_v2 d) {detail=d;}
	
	@Override
	public final void run() {
		detail.contentScroll.smoothScrollTo(0, 0);
	}
}
