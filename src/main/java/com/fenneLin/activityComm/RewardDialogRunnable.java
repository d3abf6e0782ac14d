/*
 * Resets the host's reward panel to style 0 and reskins it. It fills in the configured reward
 * title and description, falling back to built-in defaults, and then hides the floating panel.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;

final class RewardDialogRunnable implements Runnable {
	 final RewardWebFragment host;
	 RewardDialogRunnable(RewardWebFragment host) { this.host = host; }
	 @Override
	 public final void run() {
	  // Everything is skipped once the host activity is gone or finishing.
	  if (host.activity != null && !host.activity.isFinishing()) {
	   host.rewardStyle = 0;
	   host.applyPanelSkin();
	   String desc = Config.GetString("reward_desc", "继续免费读小说");
	   String rawTitle = Config.GetString("reward_title", "浏览并参与页面中广告${time}秒以上");
	   String formattedTitle = host.formatRewardTitle(rawTitle);
	   RewardWebFragment.applyPanelText(host, formattedTitle, desc);
	   host.hideFloatingPanel();
	  }
	 }
}
