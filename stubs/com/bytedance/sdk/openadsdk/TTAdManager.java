// Stand-in for the Pangle ad SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager). No ad is
// ever fetched: unless a test fills the slots (fill = true), every load answers onError (no fill);
// a filled load hands over a video without content that plays as a watched one.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    public static final int ERROR_NO_FILL = 20001;
    public static boolean fill = false;

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!fill) {
                            listener.onError(ERROR_NO_FILL, "no ad for " + slot.getCodeId());
                            return;
                        }
                        listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                        listener.onRewardVideoCached();
                    }
                });
            }
        };
    }
}
