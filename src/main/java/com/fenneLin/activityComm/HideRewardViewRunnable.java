/*
 * Final step of the reward-complete sequence; it hides the host's floating panel 600 ms after the
 * panel closes.
 */
package com.fenneLin.activityComm;

final class HideRewardViewRunnable implements Runnable {
	final DelayHideRewardRunnable task;
	HideRewardViewRunnable(DelayHideRewardRunnable t) {
		task = t;
	}
	@Override
	public void run() {
		task.task.thread.host.hideFloatingPanel();
	}
}
