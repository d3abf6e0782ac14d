/*
 * Load listener for the second reward video SDK. On load it stores the ad on the activity, marks
 * the activity's ad key visible, attaches an interaction listener that wraps this object, enables
 * the download bar, and shows the video at once. A load error logs the message, shows a toast,
 * marks the key not visible and finishes the activity. Caching is only logged.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenneLin.adMgr.NativeAdUtil;

final class RewardVideoAdListener implements TTAdNative.RewardVideoAdListener {
    final RewardAdProxyActivity activity;

    RewardVideoAdListener(RewardAdProxyActivity rewardAdProxyActivity) {
        this.activity = rewardAdProxyActivity;
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener
    public final void onError(int code, String msg) {
        System.out.println("ttttttttttttttttt, sns reward load error = " + msg);
        Toast.makeText(this.activity, "sns请求激励视频失败-2", Toast.LENGTH_SHORT).show();
        NativeAdUtil.getInstance().setAdVisible(this.activity.adItem.getAdKey(), false);
        this.activity.finish();
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener
    public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        System.out.println("ttttttttttttttttt, sns reward loaded");
        // The ad is stored first because the three calls below all go through this activity field.
        this.activity.ttRewardVideoAd = ad;
        NativeAdUtil.getInstance().setAdVisible(this.activity.adItem.getAdKey(), true);
        this.activity.ttRewardVideoAd.setRewardAdInteractionListener(new RewardVideoInteractionListener(this));
        this.activity.ttRewardVideoAd.setShowDownLoadBar(true);
        this.activity.ttRewardVideoAd.showRewardVideoAd(this.activity);
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener
    public final void onRewardVideoCached() {
        System.out.println("ttttttttttttttttt, sns reward cached");
    }
}
