/*
 * Receives the native ad lookup for the reward proxy activity. A found item starts loading its
 * reward video. A null item shows a failure toast and finishes the activity.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.adMgr.NativeAdCallback;
import com.fenneLin.adMgr.NativeAdUtil;

final class RewardAdCallback implements NativeAdCallback {
    final RewardAdProxyActivity activity;

    RewardAdCallback(RewardAdProxyActivity rewardAdProxyActivity) {
        this.activity = rewardAdProxyActivity;
    }

    @Override // com.fenneLin.adMgr.NativeAdCallback
    public final void onAdLoaded(NativeAdUtil.MNativeAdItem adItem) {
        if (adItem != null) {
            this.activity.loadRewardVideo(adItem);
            return;
        }
        Toast.makeText(this.activity, "请求激励视频失败-1", Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }
}
