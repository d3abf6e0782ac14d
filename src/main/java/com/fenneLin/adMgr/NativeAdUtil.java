package com.fenneLin.adMgr;

import android.app.Activity;

import com.fenneLin.config.Config;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.model.JsonParams;
import com.fenneLin.views.CommonWebView;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Eager singleton: the manager is built once in the private constructor, and every call below goes
 * through it.
 */
public final class NativeAdUtil {
    private static NativeAdUtil instance = new NativeAdUtil();

    private NativeAdManager adManager;

    private NativeAdUtil() {
        adManager = new NativeAdManager();
    }

    public static NativeAdUtil getInstance() {
        return instance;
    }

    public final void showNativeAd(final Activity activity, final String adChannelCode) {
        if (adManager != null) {
            adManager.showNativeAd(activity, adChannelCode);
        }
    }

    public final void showWebViewAd(final CommonWebView webView, final String adChannelCode,
                                          final int x, final int y, final int width, final int height) {
        if (adManager != null) {
            adManager.showWebViewAd(webView, adChannelCode, x, y, width, height);
        }
    }

    public final void preloadAd(final String adChannelCode) {
        if (adManager != null) {
            adManager.preloadAd(adChannelCode);
        }
    }

    /**
     * 请求原生广告数据，结果交给回调处理
     */
    public final void requestNativeAd(final String adChannelCode, final NativeAdCallback nativeAdCallback) {
        if (adManager != null) {
            NativeAdManager manager = adManager;
            // The base address is read on each request, so a change to Config.getAdBaseUrl()
            // applies to the next request.
            StringBuilder url = new StringBuilder(Config.getAdBaseUrl());
            url.append("/api/ad/ad/getNativeAd?ad_channal_code=").append(adChannelCode);
            // The manager handles the response. The callback sits third in the extra array, after
            // two -1 values, so whatever reads the response finds it at index 2.
            HttpRequest request = new HttpRequest(0, url.toString(), HttpMethod.METHOD_GET,
                    manager, new Object[]{-1, -1, nativeAdCallback});
            HttpManager2.getInstance().execute(request);
        }
    }

    /**
     * 请求H5广告，adItem中的键值对作为请求参数拼接到地址后
     */
    public final void requestH5Ad(final String adItem, final H5AdCallback h5AdCallback) {
        if (adManager != null) {
            NativeAdManager manager = adManager;
            StringBuilder url = new StringBuilder(Config.getAdBaseUrl());
            url.append("/dspapi/ad/getH5Ad?");
            // inClient=1 always comes first, so every pair added in the loop can start with "&".
            url.append("inClient=1");
            // If adItem is not valid JSON, the exception is only logged and the request still goes
            // out. It then carries inClient=1 plus any pairs appended before the failure.
            try {
                JsonParams params = new JsonParams(adItem);
                Iterator keys = params.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Only values are URL-encoded. Keys are appended as they appear in adItem.
                    String value = URLEncoder.encode(params.optString(key));
                    url.append("&").append(key).append("=").append(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpRequest request = new HttpRequest(0, url.toString(), HttpMethod.METHOD_GET,
                    manager, new Object[]{-1, -1, h5AdCallback});
            HttpManager2.getInstance().execute(request);
        }
    }

    public final void setAdVisible(final String adChannelCode, final boolean isVisible) {
        if (adManager != null) {
            adManager.setAdVisible(adChannelCode, isVisible);
        }
    }
}
