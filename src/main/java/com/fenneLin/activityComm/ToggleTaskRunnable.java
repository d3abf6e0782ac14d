/*
 * Runs the page's toggleCurrentTask script in the host WebView with the arguments true and false.
 */
package com.fenneLin.activityComm;

final class ToggleTaskRunnable implements Runnable {
	 final RewardWebFragment host;
	 ToggleTaskRunnable(RewardWebFragment host) { this.host = host; }
	 @Override
	 public final void run() {
	  host.webView.loadUrl("javascript:toggleCurrentTask(true,false)");
	 }
}
