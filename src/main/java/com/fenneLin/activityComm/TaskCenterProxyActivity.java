/*
 * Acts as an invisible relay between a task list and the screen that carries out one task. start
 * copies the caller's extras into this activity and opens it for result 106 with no transition.
 * onCreate reads the task extras and branches on skipType to a web task view, a reward ad proxy,
 * an activity detail, a class named in the url, or a subject page, each opened for result with
 * requestCode 200. When that screen returns, onActivityResult passes its result code back with the
 * task id, finishes, and opens Activity_TaskCenter; unknown types show a toast and cancel at once.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baiduoauth.UrlUtil;

public class TaskCenterProxyActivity extends BaseActivity {
	/**
	 * Used for every child launch, so onActivityResult reacts only to children started here.
	 */
	private final int requestCode = 200;

	/**
	 * Defaults applied in onCreate: task_deep 1, task_duration 15, task_coin 0, task_id -1,
	 * clickCount -1 and skipType -1, so a missing skipType falls through to the unsupported
	 * branch.
	 */
	private int taskDeep, taskDuration, taskCoin, taskId, clickCount,
			skipType;
	private String channelCode, url, taskTitle, taskDescription, taskRemark;
	private boolean taskComplete;
	
	public static void start(Activity context,Intent fromIntent) {
		Intent intent = new Intent(context, TaskCenterProxyActivity.class);
		intent.putExtras(fromIntent);
		context.startActivityForResult(intent, 106);
		context.overridePendingTransition(0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child's resultCode is passed on unchanged; startActivity still works after finish
		// because finish only schedules the teardown.
		if(requestCode == this.requestCode){
			Intent intent = new Intent();
			intent.putExtra("taskid", taskId);
			setResult(resultCode, intent);
			finish();
			startActivity(new Intent(this, Activity_TaskCenter.class));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelCode = getIntent().getStringExtra("task_channelCode");
		url = getIntent().getStringExtra("url");
		taskDeep = getIntent().getIntExtra("task_deep", 1);
		taskDuration = getIntent().getIntExtra("task_duration", 15);
		taskTitle = getIntent().getStringExtra("task_title");
		taskDescription = getIntent().getStringExtra("task_description");
		taskCoin = getIntent().getIntExtra("task_coin", 0);
		taskId = getIntent().getIntExtra("task_id", -1);
		taskComplete = getIntent().getBooleanExtra("task_complete", false);
		// 如果不匹配去新版本,用于判断是否跳转的int
		clickCount = getIntent().getIntExtra("clickCount", -1);
		// 转跳类型 1:浏览分享下载类;2:点广告类;3:书银活动详情;4:转指定activity;5：专题
		skipType = getIntent().getIntExtra("skipType", -1);
		taskRemark = getIntent().getStringExtra("task_remark");
		if (skipType == 1) {
			// Only clickCount 1 opens the web task, and every task extra is copied through; any
			// other value, including the default -1, cancels with a toast.
			if (clickCount == 1) {
				Intent intent = new Intent(this, GoldCoinTaskWebView.class);
				intent.putExtra("url", url);
				intent.putExtra("task_deep", taskDeep);
				intent.putExtra("task_duration", taskDuration);
				intent.putExtra("task_title", taskTitle);
				intent.putExtra("task_description", taskDescription);
				intent.putExtra("task_coin", taskCoin);
				intent.putExtra("task_id", taskId);
				intent.putExtra("task_complete", taskComplete);
				intent.putExtra("clickCount", clickCount);
				intent.putExtra("skipType", skipType);
				intent.putExtra("task_channelCode", channelCode);
				intent.putExtra("task_remark", taskRemark);
				startActivityForResult(intent, requestCode);
			}
			else
			{
				Toast.makeText(TaskCenterProxyActivity.this, "不支持的类型，请升级新版本", Toast.LENGTH_SHORT).show();
				this.setResult(Activity.RESULT_CANCELED);
				finish();
			}
		} else if (skipType == 2) {
			// On Android M and later, missing overlay permission shows a blocking dialog and
			// returns before the ad proxy starts; the dialog's listeners decide what follows.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(MyApplication.getInstance())) {
					new AlertDialog.Builder(this)
							.setCancelable(false).setTitle("提示")
							.setMessage("激励视频提示框需要开启显示悬浮框权限，请手动开启后重新开始。")
							.setPositiveButton("开启", new TaskCenterOverlayPermissionListener(this))
							.setNegativeButton("取消", new TaskCenterCancelListener(this)).show();
					return;
				}
			}
			RewardAdProxyActivity
					.start(this, requestCode, channelCode, taskId, taskTitle, taskDescription, taskCoin);
		} else if (skipType == 3) {
			Intent intent = new Intent(this, Activity_ShuBar_Active_Detail.class);
    		// url must hold a decimal number here, since it is parsed as a long for the detail id.
    		intent.putExtra("default_intent_key", (Long.parseLong(url)));
    		intent.putExtra("specialtitle", taskTitle);
			startActivityForResult(intent, requestCode);
		} else if (skipType == 4) {
			try {
				Class<?> cls;
				String activityName, cmd = "";
				String str = url;
				// url has the form className?query; for example "com.x.Foo?a=1&b=2" gives
				// activityName "com.x.Foo" and cmd "a=1&b=2", which UrlUtil.decodeUrl turns into
				// extras.
				int index = str.indexOf('?');
				if (index != -1) {
	            	cmd = str.substring(index+1);
	            	activityName = str.substring(0, index);
	            }
				else
				{
					activityName = str;
				}
				cls = Class.forName(activityName);
				Intent intent = new Intent(this, cls);
				if (common.lang.util.text.StringUtil.isNotEmpty(cmd)) {
					intent.putExtras(UrlUtil.decodeUrl(cmd));
				}
				if(!TextUtils.isEmpty(taskTitle))
					intent.putExtra("title", taskTitle);
				startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				Toast.makeText(TaskCenterProxyActivity.this, "不支持的类型，请升级新版本", Toast.LENGTH_SHORT).show();
				this.setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}else if(skipType == 5) {
			Intent intent = new Intent(this, Activity_Subject.class);
			// For subjects the url extra carries the subject id, not an address.
			intent.putExtra("id", url);
			if(!TextUtils.isEmpty(taskTitle))
				intent.putExtra("title", taskTitle);
			startActivityForResult(intent, requestCode);
		} else {
			Toast.makeText(TaskCenterProxyActivity.this, "不支持的类型，请升级新版本", Toast.LENGTH_SHORT).show();
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
}
