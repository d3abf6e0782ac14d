// Stand-in for the Pangle ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative). There is no
// ad network here: a load answers through the listener (see TTAdManager for what it answers).
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
    interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener);
}
