/*
 * Connects one reward video SDK's callbacks to the reward proxy activity. A load marks the
 * activity's ad key visible and shows the video at once. Show and reward events are forwarded to
 * the activity, and a click opens the native ad for the same key. Closing finishes the activity.
 * An error logs the message, shows a short toast, marks the key not visible and finishes. Cached,
 * expose and complete events are only logged. The activity's adItem must be set before load, click
 * or error arrive, since those handlers read its key.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.adMgr.NativeAdUtil;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

final class GdtRewardVideoListener implements RewardVideoADListener {
    final RewardAdProxyActivity activity;

    GdtRewardVideoListener(RewardAdProxyActivity rewardAdProxyActivity) {
        this.activity = rewardAdProxyActivity;
    }

    @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
    public final void onADLoad() {
        System.out.println("ttttttttttttttttt, gdt reward loaded");
        NativeAdUtil.getInstance().setAdVisible(this.activity.adItem.getAdKey(), true);
        // The video is shown from onADLoad itself, without waiting for onVideoCached.
        this.activity.gdtRewardVideoAd.showAD();
    }

    @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
    public final void onVideoCached() {
        System.out.println("ttttttttttttttttt, gdt reward cached");
    }

    @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
    public final void onADShow() {
        System.out.println("ttttttttttttttttt, gdt reward show");
        this.activity.onAdShown();
    }

    @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
    public final void onADExpose() {
        System.out.println("ttttttttttttttttt, gdt reward expose");
    }

    @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
    public final void onReward() {
        System.out.println("ttttttttttttttttt, gdt reward reward");
        // Only this callback reports the reward to the activity; closing alone reports nothing.
        this.activity.onRewardVerified();
    }

    @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
    public final void onADClick() {
        System.out.println("ttttttttttttttttt, gdt reward click");
        NativeAdUtil.getInstance().showNativeAd(this.activity, this.activity.adItem.getAdKey());
    }

    @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
    public final void onVideoComplete() {
        System.out.println("ttttttttttttttttt, gdt reward complete");
    }

    @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
    public final void onADClose() {
        System.out.println("ttttttttttttttttt, gdt reward close");
        // Closing finishes the activity whether or not onReward came first.
        this.activity.finish();
    }

    @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
    public final void onError(AdError error) {
        System.out.println("ttttttttttttttttt, gdt reward err = " + error.getErrorMsg());
        Toast.makeText(this.activity, "gdt请求激励视频失败-2", Toast.LENGTH_SHORT).show();
        NativeAdUtil.getInstance().setAdVisible(this.activity.adItem.getAdKey(), false);
        this.activity.finish();
    }
}
