/*
 * Middle step of the reward-complete sequence: closes the panel, then posts the final hide step to
 * run 600 ms later.
 */
package com.fenneLin.activityComm;

final class DelayHideRewardRunnable implements Runnable {
	final RewardCompleteRunnable task;
	DelayHideRewardRunnable(RewardCompleteRunnable t) {
		task = t;
	}
	@Override
	public void run() {
		RewardWebFragment.togglePanel(task.thread.host, false);
		task.thread.host.rootView.postDelayed(new HideRewardViewRunnable(this), 600);
	}
}
