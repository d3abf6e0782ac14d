/*
 * Runs on the UI thread when the reward progress thread finishes. If the circle is full and the
 * progress layout is visible, it switches the panel to its completed skin, hides the error view,
 * shows the message telling the user to return to reading, and opens the panel.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.lekan.reader.R;
import com.fenneLin.util.ThemeManager;

final class RewardCompleteRunnable implements Runnable {
	final RewardProgressThread thread;
	RewardCompleteRunnable(RewardProgressThread t) {
		thread = t;
	}
	@Override
	public void run() {
		if (null != thread.host.h5Reader && Float.compare(thread.host.progressAngle, 360) >= 0 && null != thread.host.h5Reader.progressLayout && View.VISIBLE==thread.host.h5Reader.progressLayout.getVisibility()) {
			thread.host.h5Reader.circleProgressIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.progress_bg_v4, new int[0]));
			thread.host.h5Reader.progressExpandBgView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.progressbar_expand_bg_v4, new int[0]));
			thread.host.h5Reader.errorView.setVisibility(View.GONE);
			String title = Config.GetString("reward_desc", "继续免费读小说");
			RewardWebFragment.collapseAndReopen(thread.host, "返回阅读页继续免费读小说", title);
			RewardWebFragment.togglePanel(thread.host, true);
			// Three seconds later the panel is closed, and 600 ms after that the floating panel is
			// hidden.
			thread.host.rootView.postDelayed(new DelayHideRewardRunnable(this), 3000);
		}
	}
}
