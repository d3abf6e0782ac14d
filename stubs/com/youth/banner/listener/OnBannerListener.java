// Stands in for com.youth.banner's click listener (the banner library is not served by a registry).
package com.youth.banner.listener;

/** Hears a tap on the banner's page at position. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
