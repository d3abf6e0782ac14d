/*
 * Opens a task from a JSON description. When the user is logged in, it copies the task's fields
 * into an Intent and starts TaskCenterProxyActivity; otherwise it only starts a login. Null, empty
 * or unparsable JSON does nothing.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.activityComm.TaskCenterProxyActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.model.JsonParams;
import com.fenneLin.syn.InforSyn;

final class TaskCenterRunnable implements Runnable {
	final CommonWebView webView;
	final String json;
	TaskCenterRunnable(CommonWebView webView, String json) {
		this.webView = webView;
		this.json = json;
	}
	@Override
	public void run() {
		// Any exception from reading fields or starting the activity is swallowed here.
		try {
			if (this.json != null && this.json.length() > 0) {
				JsonParams params = null;
				try {
					params = new JsonParams(this.json);
				} catch(Exception e) {
					
				}
				// A parse failure leaves params null, so the task is skipped without any message.
				if (params != null) {
					if (InforSyn.getInstance().isLogin(this.webView.getContext())) {
						Intent intent = new Intent();
						// JSON keys are mapped to extras with different names, e.g. linkUrl
						// becomes url and id becomes task_id.
						intent.putExtra("url", params.getString("linkUrl"));
						intent.putExtra("task_deep", params.getInt("adClickDeep"));
						intent.putExtra("task_duration", params.getInt("adDuration"));
						intent.putExtra("task_title", params.getString("name"));
						intent.putExtra("task_description", params.getString("description"));
						intent.putExtra("task_coin", params.getInt("coinRewardCount"));
						intent.putExtra("task_id", params.getInt("id"));
						intent.putExtra("task_complete", params.getBoolean("complete"));
						intent.putExtra("clickCount", params.getInt("clickCount"));
						intent.putExtra("skipType", params.getInt("skipType"));
						intent.putExtra("task_channelCode", params.getString("channelCode"));
						intent.putExtra("task_remark", params.getString("remark"));
						TaskCenterProxyActivity.start((Activity)this.webView.getContext(), intent);
					} else {
						// When the user is not logged in, only the login is started and no task
						// activity opens.
						FileSynHelper.getInstance().login((Activity)this.webView.getContext(), "all", -1);
					}
				}
			}
		} catch(Exception e) {
			
		}
	}
}
