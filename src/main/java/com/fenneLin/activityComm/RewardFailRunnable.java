package com.fenneLin.activityComm;

/** The failure text has been shown for a while: the panel folds back with its usual text. */
final class RewardFailRunnable implements Runnable {
	final RewardWebFragment fragment;

	RewardFailRunnable(RewardWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.activity != null && !fragment.activity.isFinishing()) {
			RewardWebFragment.togglePanel(fragment, false);
		}
	}
}
