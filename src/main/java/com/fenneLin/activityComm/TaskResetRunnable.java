/*
 * Posted by TaskStatusCallback 3000 ms after a task opens. While the activity is alive, it hides
 * the floating panel, sets reward style 0 and restores the default reward texts.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;

final class TaskResetRunnable implements Runnable {
	 final TaskStatusCallback owner;
	 TaskResetRunnable(TaskStatusCallback owner) { this.owner = owner; }
	 @Override
	 public final void run() {
	  if (owner.host.activity != null && !owner.host.activity.isFinishing()) {
	   owner.host.hideFloatingPanel();
	   owner.host.rewardStyle = 0;
	   Config.PutString("reward_title", "浏览并参与页面中广告${time}秒以上");
	   Config.PutString("reward_desc", "继续免费读小说");
	  }
	 }
 }
