package com.fenneLin.adMgr;

/** The ad the ad server chose for a slot, or null when none filled it. */
public interface NativeAdCallback {
	void onAdLoaded(NativeAdUtil.MNativeAdItem adItem);
}
