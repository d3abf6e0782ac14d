package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adMgr.NativeAdUtil;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.views.NativeAdItem;
import com.lekan.reader.R;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * Plays a reward video for a task: asks the ad server which network fills the task's ad slot,
 * loads the video there and shows it with a hint of the coins; a verified reward finishes the
 * task on the server, whose answer sets the result (TaskResultDataListener).
 */
public class RewardAdProxyActivity extends BaseActivity {
	int taskId;
	String taskTitle;
	String taskDescription;
	int taskCoin;
	NativeAdItem adItem;
	TTRewardVideoAd ttRewardVideoAd;
	RewardVideoAD gdtRewardVideoAd;
	private View panelContainer;
	private View panelAlert;

	public static void start(Activity activity, int requestCode, String channelCode, int taskId, String title,
			String description, int coin) {
		Intent intent = new Intent(activity, RewardAdProxyActivity.class);
		intent.putExtra("task_channelCode", channelCode);
		intent.putExtra("task_id", taskId);
		intent.putExtra("task_title", title);
		intent.putExtra("task_description", description);
		intent.putExtra("task_coin", coin);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_ad_proxy);
		setResult(Activity.RESULT_CANCELED);
		taskId = getIntent().getIntExtra("task_id", -1);
		taskTitle = getIntent().getStringExtra("task_title");
		taskDescription = getIntent().getStringExtra("task_description");
		taskCoin = getIntent().getIntExtra("task_coin", 0);
		adItem = new NativeAdItem(getIntent().getStringExtra("task_channelCode"));
		panelContainer = findViewById(R.id.panel_contaner);
		panelAlert = findViewById(R.id.panel_alert);
		((TextView) findViewById(R.id.panel_alert_tv)).setText(
				(taskDescription != null ? taskDescription : "看完视频") + "  +" + taskCoin + "金币");
		NativeAdUtil.getInstance().requestNativeAd(adItem.getAdKey(), new RewardAdCallback(this));
	}

	/** The ad server named the network (brand "gdt" or the default one) and its app id. */
	final void loadRewardVideo(NativeAdUtil.MNativeAdItem served) {
		if ("gdt".equalsIgnoreCase(served.getBrandName())) {
			gdtRewardVideoAd = new RewardVideoAD(this, served.getAppName(), adItem.getAdKey(), new GdtRewardVideoListener(this));
			gdtRewardVideoAd.loadAD();
		} else {
			AdSlot slot = new AdSlot.Builder().setCodeId(adItem.getAdKey())
					.setUserID(String.valueOf(InforSyn.getInstance().getUser().getUserId())).build();
			new TTAdManager().createAdNative(this).loadRewardVideoAd(slot, new RewardVideoAdListener(this));
		}
	}

	/** The video shows: the coin hint opens, and folds after three seconds. */
	final void onAdShown() {
		int collapsed = DisplayUtil.dip2px(62.0F);
		int expanded = DisplayUtil.dip2px(342.0F);
		panelContainer.post(new ViewExpandTask(this, panelAlert, collapsed, expanded, panelContainer));
		panelContainer.postDelayed(new ViewSlideTask(this, expanded, collapsed, panelAlert, panelContainer), 3000L);
	}

	/** The network confirmed the video was watched: the task is finished on the server. */
	final void onRewardVerified() {
		try {
			String timestamp = String.valueOf(System.currentTimeMillis());
			String sign = HttpSigner.sign("" + InforSyn.getInstance().getUser().getUserId() + timestamp);
			BookStoreManager.getInstance().requestTaskReward(new TaskResultDataListener(this), sign, timestamp, taskId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
