/*
 * Delayed check that, when exactly one outside page has been recorded, adds the web view's current
 * URL as a second entry and recomputes scroll progress.
 */
package com.fenneLin.activityComm;

final class AddUrlRunnable implements Runnable {
	final RewardWebViewClient client;
	AddUrlRunnable(RewardWebViewClient c) {
		client = c;
	}
	@Override
	public void run() {
		if (client.host.visitedUrls.size() == 1) {
			client.host.visitedUrls.add(client.host.webView.getUrl());
			RewardWebFragment.computeScrollProgress(client.host);
		}
	}
}
