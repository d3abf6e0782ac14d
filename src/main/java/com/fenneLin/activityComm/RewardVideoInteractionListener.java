/*
 * Handles playback events of a loaded reward video for the proxy activity, reaching it through the
 * load listener's activity field. Show is forwarded to the activity. A download-bar click opens
 * the native ad for the activity's ad key. Closing or a play error finishes the activity.
 * Completion and skip are only logged.
 */
package com.fenneLin.activityComm;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenneLin.adMgr.NativeAdUtil;

final class RewardVideoInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    final RewardVideoAdListener loadListener;

    RewardVideoInteractionListener(RewardVideoAdListener rewardVideoAdListener) {
        this.loadListener = rewardVideoAdListener;
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onAdShow() {
        System.out.println("ttttttttttttttttt, sns reward show");
        this.loadListener.activity.onAdShown();
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onAdVideoBarClick() {
        System.out.println("ttttttttttttttttt, sns reward click");
        // The click reads adItem from the activity, so the ad item set before loading must still
        // be in place.
        NativeAdUtil.getInstance().showNativeAd(this.loadListener.activity, this.loadListener.activity.adItem.getAdKey());
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onAdClose() {
        System.out.println("ttttttttttttttttt, sns reward close");
        // Closing finishes the activity regardless of whether onRewardVerify reported a reward
        // first.
        this.loadListener.activity.finish();
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onVideoComplete() {
        System.out.println("ttttttttttttttttt, sns reward complete");
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onVideoError() {
        System.out.println("ttttttttttttttttt, sns reward play error");
        // A play error finishes the activity without a toast and without reporting any reward.
        this.loadListener.activity.finish();
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        System.out.println("ttttttttttttttttt, sns reward verify=" + rewardVerify + "; count=" + rewardAmount + "; award=" + rewardName);
        // Only a verified reward reaches the activity. An unverified one is logged with its amount
        // and name and otherwise dropped.
        if (rewardVerify) {
            this.loadListener.activity.onRewardVerified();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public final void onSkippedVideo() {
        System.out.println("ttttttttttttttttt, sns reward skip");
    }
}
