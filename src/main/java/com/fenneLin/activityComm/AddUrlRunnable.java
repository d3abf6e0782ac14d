package com.fenneLin.activityComm;

final class AddUrlRunnable implements Runnable {
	final RewardWebViewClient client;
	AddUrlRunnable(RewardWebViewClient c) {
		client = c;
	}
	@Override
	public void run() {
		if (client.host.activeTouchIds.size() == 1) {
			client.host.activeTouchIds.add(client.host.webView.getUrl());
			client.host.scheduleRewardCheck();
		}
	}
}
