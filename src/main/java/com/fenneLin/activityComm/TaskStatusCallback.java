/*
 * Applies a task-status response to the reward fragment. On success it reads params by position: 1
 * is the state, 3 the next-button flag, 2 a push count, 4 a BookTask and 5 a login flag, while
 * result carries coin text. It then updates the panel, page scripts, config counters and handler
 * messages. On failure it drops a pending monitor-mode panel or shows the error view. Every
 * exception is swallowed and true is returned.
 */
package com.fenneLin.activityComm;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.model.BookTask;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;

final class TaskStatusCallback implements DataArrivedListener {
	 final RewardWebFragment host;
	 TaskStatusCallback(RewardWebFragment host) { this.host = host; }
	 @Override
	 public final boolean OnNewDataArrived(int requestId, int resultCode, Object result, Object... params) {
	  try {
	   if (resultCode == 0) {
	    int state;
	    // A missing state counts as 1, so startTask is not called.
	    if (params != null && params[1] != null) {
	     state = Integer.parseInt(params[1].toString());
	     // For state 0 in monitor mode 1 with style 1, the style becomes 2, the default texts come
	     // back and the panel collapses. When params[0] is null, task_status 0 and its time are
	     // also stored.
	     if (state == 0) {
	      if (params[0] == null) {
	       if (host.monitorMode == 1 && host.rewardStyle == 1) {
	        host.rewardStyle = 2;
	        Config.PutString("reward_title", "浏览并参与页面中广告${time}秒以上");
	        Config.PutString("reward_desc", "继续免费读小说");
	        RewardWebFragment.togglePanel(host, false);
	       }
	       Config.PutInt("task_status", 0);
	       Config.PutLong("task_status_time", System.currentTimeMillis());
	      } else if (host.monitorMode == 1 && host.rewardStyle == 1) {
	       host.rewardStyle = 2;
	       Config.PutString("reward_title", "浏览并参与页面中广告${time}秒以上");
	       Config.PutString("reward_desc", "继续免费读小说");
	       RewardWebFragment.togglePanel(host, false);
	      }
	     } else {
	      // For a nonzero state in monitor mode 1 with style 1, the panel expands with the
	      // configured texts and TaskResetRunnable is posted. Outside FORCE detection, a tips
	      // counter is bumped.
	      if (host.monitorMode == 1 && host.rewardStyle == 1) {
	       if (!host.detectMode.equalsIgnoreCase("FORCE")) {
	        int tipCount = Config.GetInt("monitor_mode_tips_count", 0);
	        Config.PutInt("monitor_mode_tips_count", tipCount + 1);
	       }
	       if (host.h5Reader != null && host.h5Reader.progressLayout != null) {
	        host.h5Reader.progressLayout.setVisibility(View.VISIBLE);
	       }
	       host.applyPanelSkin();
	       String openTitle = Config.GetString("reward_title", "您可以继续免费读小说啦");
	       String successMsg = Config.GetString("reward_desc", "开启成功");
	       RewardWebFragment.expandPanelWithText(host, true, openTitle, successMsg);
	       host.rootView.postDelayed(new TaskResetRunnable(this), 3000L);
	      } else {
	       host.hideFloatingPanel();
	      }
	      host.rewardMode = 1;
	      Config.PutInt("task_status", 1);
	      Config.PutLong("task_status_time", System.currentTimeMillis());
	     }
	    } else {
	     state = 1;
	    }
	   // A params[3] of 0 hides the page's next button, and any other value shows it.
	   if (params != null && params[3] != null) {
	    if (Integer.parseInt(params[3].toString()) == 0) {
	     host.continueReadMode = 0;
	     host.webView.loadUrl("javascript:toggleNextButton(false)");
	    } else {
	     host.continueReadMode = 1;
	     host.webView.loadUrl("javascript:toggleNextButton(true)");
	    }
	    if (host.monitorMode != 1) {
	     host.applyPanelSkin();
	    }
	   }
	   // This catch keeps a failure in the script call from skipping the steps after it.
	   if (state == 0) {
	    try {
	     host.rewardMode = 0;
	     host.webView.loadUrl("javascript:startTask()");
	     Config.PutInt("reward_opend_count", Config.GetInt("reward_opend_count", 0) + 1);
	    } catch (Exception ex) {
	    }
	   }
	   if (result != null) {
	    String coinsText = String.valueOf(result);
	    if (!TextUtils.isEmpty(coinsText)) {
	     PersonalCenterFragment.needRefresh = true;
	     // Coins are shown unless a monitor-mode-1 panel in style 1 is pending.
	     if (host.h5Reader != null && (host.monitorMode == 0 || host.rewardStyle != 1)) {
	      host.h5Reader.showCoinReward(coinsText);
	     }
	     if (params != null && params[2] != null) {
	      int pushStatus = Integer.parseInt(params[2].toString());
	      // A positive push count adds to the bookshelf request count. Message 10001 is sent at
	      // most once a day, only when logged in, after removing any queued copy.
	      if (pushStatus > 0) {
	       if (!DisplayUtil.isToday(Config.GetLong("bookcircle_tips", 0L)) && InforSyn.getInstance().isLogin(host.activity)) {
	        Config.PutLong("bookcircle_tips", System.currentTimeMillis());
	        host.handler.removeMessages(10001);
	        Message msg = new Message();
	        msg.what = 10001;
	        host.handler.sendMessage(msg);
	       }
	       BookshelfFragment.storeRequestCount += pushStatus;
	      }
	     }
	    }
	   }
	   if (params != null && params[4] != null) {
	    host.bookTask = (BookTask)params[4];
	   }
	   if (params != null && params[5] != null) {
	    boolean needLogin = Integer.parseInt(params[5].toString()) == 1;
	    // When login is needed but missing, message 10002 goes out once a day; later that day the
	    // description view is only made visible.
	    if (needLogin && !InforSyn.getInstance().isLogin(host.getContext())) {
	     if (!DisplayUtil.isToday(Config.GetLong("login_prompt", 0L))) {
	      host.handler.removeMessages(10002);
	      Message msg2 = new Message();
	      msg2.what = 10002;
	      host.handler.sendMessage(msg2);
	      Config.PutLong("login_prompt", System.currentTimeMillis());
	     } else {
	      host.h5Reader.readAppDesView.setVisibility(View.VISIBLE);
	     }
	    }
	   }
	   if (Config.GetInt("extra_reward_count", 0) > 0) {
	    if (host.h5Reader != null) {
	     host.h5Reader.showReadReward();
	    }
	   } else if (host.h5Reader != null) {
	    host.h5Reader.refreshRewardTip();
	   }
	  } else {
	   if (resultCode == -7) {
	    RewardWebFragment.showRewardFail(host);
	   }
	   if (host.monitorMode == 1 && host.rewardStyle == 1) {
	    host.rewardStyle = 2;
	    Config.PutString("reward_title", "浏览并参与页面中广告${time}秒以上");
	    Config.PutString("reward_desc", "继续免费读小说");
	    RewardWebFragment.togglePanel(host, false);
	   } else if (host.progressAngle >= 360.0F) {
	    if (host.h5Reader != null && host.h5Reader.progressLayout != null && host.h5Reader.progressLayout.getVisibility() == View.VISIBLE) {
	     host.h5Reader.errorView.setVisibility(View.VISIBLE);
	    }
	   }
	  }
	 } catch (Exception e) {
	 }
	 return true;
	 }
 }
