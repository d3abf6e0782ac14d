package com.fenneLin.activityComm;

final class DetailRefreshRunnable implements Runnable {
	final Ydx_BsBookDetail_v2 detail;
	DetailRefreshRunnable(Ydx_BsBookDetail_v2 d) {detail=d;}
	@Override
	public final void run() {
		// Wraps updateViews so it can be posted and run later.
		detail.updateViews();
	}
	
}
