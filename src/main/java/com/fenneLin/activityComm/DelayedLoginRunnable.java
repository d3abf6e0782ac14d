/*
 * Posted to run later, it expands the host's panel with the stored url and title, but only while
 * the host activity exists and is not finishing.
 */
package com.fenneLin.activityComm;

final class DelayedLoginRunnable implements Runnable {
	 final RewardWebFragment host;
	 final String url;
	 final String title;
	 DelayedLoginRunnable(RewardWebFragment host, String url, String title) {
	  this.host = host; this.url = url; this.title = title;
	 }
	 @Override
	 public final void run() {
	  if (host.activity != null && !host.activity.isFinishing()) {
	   RewardWebFragment.expandPanelWithText(host, false, url, title);
	  }
	 }
}
