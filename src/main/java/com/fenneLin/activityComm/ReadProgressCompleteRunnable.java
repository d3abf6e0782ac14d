/*
 * Runs on the UI thread once the read-progress thread reaches its target angle. When the circle is
 * full (at least 360) and the progress layout is visible, a reward is granted: in rewardMode 1
 * with extra rewards left, one extra reward is spent and sent; otherwise a normal reward event is
 * reported. When instead a partial target is reached on the first page of a two-segment task, the
 * user is prompted to pick another ad.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;

final class ReadProgressCompleteRunnable implements Runnable {
	final ReadProgressThread thread;
	ReadProgressCompleteRunnable(ReadProgressThread t) {
		thread = t;
	}
	@Override
	public void run() {
		if (null != thread.host.h5Reader) {
			if ((Float.compare(thread.host.progressAngle, 360) >= 0) && null != thread.host.h5Reader.progressLayout && View.VISIBLE == thread.host.h5Reader.progressLayout.getVisibility()) {
				// The value -1 is the default when no coin balance has been stored.
				int originCoins = Config.GetInt("hascoin", -1);
				int extraRewardCount = Config.GetInt("extra_reward_count", 0);
				// For example, a stored count of 1 is decremented to 0 and saved, and the reward
				// tip is refreshed because no extra rewards remain.
				if (thread.host.rewardMode == 1 && extraRewardCount > 0) {
					extraRewardCount--;
					Config.PutInt("extra_reward_count", extraRewardCount);
					if (extraRewardCount <= 0) {
						if (null != thread.host.h5Reader) {
							thread.host.h5Reader.refreshRewardTip();
						}
					}
					thread.host.hideFloatingPanel();
					System.currentTimeMillis();
					RewardWebFragment.sendExtraReward(thread.host, originCoins, thread.host.pendingCoins, thread.host.pendingDuration, "额外金币奖励", String.valueOf(thread.host.visitedUrls.size()), String.valueOf(thread.host.durationSeconds), "1");
				} else {
					System.currentTimeMillis();
					thread.host.reportRewardEvent(originCoins, thread.host.bookId, thread.host.chapterId, "闯关默认书名", String.valueOf(thread.host.visitedUrls.size()), String.valueOf(thread.host.durationSeconds), "1", thread.host.extraKey);
				}
				// This flag is set after either reward path; on the next return to the main page,
				// the web view client sees it and clears the collected ad counts and durations.
				thread.host.waitingForLogin = true;
			} else if (null != thread.host.h5Reader.progressLayout && View.VISIBLE == thread.host.h5Reader.progressLayout.getVisibility() && Float.compare(thread.host.progressAngle, thread.host.targetAngle) == 0 && thread.host.segmentCount == 2 && thread.host.visitedUrls.size() == 1) {
				// The first three openings (count 0 to 2) expand the panel with the hint; later
				// openings collapse and reopen it instead.
				int count = Config.GetInt("reward_opend_count", 0);
				if (count <= 2)
					RewardWebFragment.expandPanelWithText(thread.host, false, thread.host.rewardHint, "选择广告点击继续浏览");
				else
					RewardWebFragment.collapseAndReopen(thread.host, thread.host.rewardHint, "选择广告点击继续浏览");
			}
		}
	}
}
