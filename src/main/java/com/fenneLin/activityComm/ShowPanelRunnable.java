package com.fenneLin.activityComm;

/** Opens the folded panel again with the new text (see RewardWebFragment.collapseAndReopen). */
final class ShowPanelRunnable implements Runnable {
	final RewardWebFragment fragment;
	final String title;
	final String desc;

	ShowPanelRunnable(RewardWebFragment fragment, String title, String desc) {
		this.fragment = fragment;
		this.title = title;
		this.desc = desc;
	}

	@Override
	public void run() {
		if (fragment.activity != null && !fragment.activity.isFinishing()) {
			RewardWebFragment.expandPanelWithText(fragment, false, title, desc);
		}
	}
}
