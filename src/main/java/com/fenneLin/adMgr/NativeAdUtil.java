/*
 * Gives the whole process one entry point for native, web-view and H5 ads. A static instance owns
 * a single NativeAdManager, and the show, preload and visibility methods pass their arguments
 * straight to it. The two request methods build GET URLs from Config.getAdBaseUrl() and submit
 * them to HttpManager2. Each request names the manager as its handler and carries the caller's
 * callback in its Object array. MNativeAdItem holds one ad's fields and can be written to and
 * rebuilt from a Parcel.
 */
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
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public final class NativeAdUtil {
    /**
     * Created eagerly when the class loads and never reassigned here, so getInstance never returns
     * null and every caller shares one manager.
     */
    private static NativeAdUtil instance = new NativeAdUtil();

    /**
     * Assigned once in the private constructor; each public method checks it for null before use
     * and silently does nothing when it is absent.
     */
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
        // Position and size are passed to the manager unchanged; no range check happens at this
        // level.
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
        // When no manager exists the request is never built, so the callback is never invoked.
        if (adManager != null) {
            NativeAdManager manager = adManager;
            StringBuilder url = new StringBuilder(Config.getAdBaseUrl());
            // The channel code is appended without URL encoding, so it must already be URL-safe;
            // e.g. "home" yields <base>/api/ad/ad/getNativeAd?ad_channal_code=home.
            url.append("/api/ad/ad/getNativeAd?ad_channal_code=").append(adChannelCode);
            // The callback sits at index 2 of the extra Object array, after two -1 values, the
            // same layout requestH5Ad uses, and the manager is the response handler.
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
            // inClient=1 is always the first query pair, so every later pair can be prefixed with
            // "&"; with no parsed keys the URL ends in ?inClient=1.
            url.append("inClient=1");
            try {
                // adItem must be JSON object text; if parsing or encoding throws, the loop stops,
                // the pairs appended so far stay in the URL, and the request below is still sent.
                JsonParams params = new JsonParams(adItem);
                Iterator keys = params.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Only values are URL-encoded, and keys are appended raw; e.g. {"w":"a b"}
                    // adds &w=a+b because URLEncoder.encode turns spaces into plus signs. Pair
                    // order follows JsonParams.keys().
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

    /**
     * Visibility is keyed by channel code inside the manager; this method only forwards.
     */
    public final void setAdVisible(final String adChannelCode, final boolean isVisible) {
        if (adManager != null) {
            adManager.setAdVisible(adChannelCode, isVisible);
        }
    }

    /**
     * Carries one ad's text, image URLs, link fields and an optional decoded Bitmap. Some fields
     * have only setters and others only getters. The Parcel constructor and writeToParcel must
     * list the fields in the same order.
     */
    public static class MNativeAdItem implements Parcelable {
        private String title;       //标题
        private String source;      //来源
        private String description; //描述
        private List<String> imageUrls; //多图地址
        private String clickUrl;    //点击跳转地址
        private String iconUrl;
        private String imageUrl;    //单图地址
        private String downloadUrl; //下载地址
        private String buttonText;  //按钮文案
        private int type;   //类型
        /**
         * Written with writeParcelable, so a loaded bitmap's pixels travel inside the parcel
         * together with the text fields.
         */
        private Bitmap image;
        private String deeplink;
        private String appName;
        private String brandName;

        public final String getTitle() {
            return title;
        }

        public final void setType(int type) {
            this.type = type;
        }

        public final void setImage(Bitmap image) {
            this.image = image;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        public final String getDescription() {
            return description;
        }

        public final void setSource(String source) {
            this.source = source;
        }

        public final String getIconUrl() {
            return iconUrl;
        }

        public final void setDescription(String description) {
            this.description = description;
        }

        public final String getImageUrl() {
            return imageUrl;
        }

        public final void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public MNativeAdItem() {
        }

        /**
         * Reads the same 14 values in the same order that writeToParcel writes them; adding or
         * reordering a field in only one of the two methods shifts every later read.
         */
        protected MNativeAdItem(Parcel in) {
            this.title = in.readString();
            this.source = in.readString();
            this.description = in.readString();
            // imageUrls is always null in a freshly constructed item, so a list with capacity 3 is
            // created because readStringList fills an existing list rather than returning one.
            if (this.imageUrls == null) {
                this.imageUrls = new ArrayList<>(3);
            }
            in.readStringList(this.imageUrls);
            this.clickUrl = in.readString();
            this.iconUrl = in.readString();
            this.imageUrl = in.readString();
            this.downloadUrl = in.readString();
            this.buttonText = in.readString();
            this.type = in.readInt();
            // Rebuilds the Bitmap with this class's loader; a null image written by writeToParcel
            // is read back as null.
            this.image = in.readParcelable(getClass().getClassLoader());
            this.deeplink = in.readString();
            this.appName = in.readString();
            this.brandName = in.readString();
        }

        @Override
        public int describeContents() {
            // Zero declares that the parcelled content contains no file descriptors.
            return 0;
        }

        public final String getAppName() {
            return appName;
        }

        public final void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public final String getBrandName() {
            return brandName;
        }

        public final void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public final void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public final void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public final void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public final void setAppName(String appName) {
            this.appName = appName;
        }

        public final void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.source);
            dest.writeString(this.description);
            dest.writeStringList(this.imageUrls);
            dest.writeString(this.clickUrl);
            dest.writeString(this.iconUrl);
            dest.writeString(this.imageUrl);
            dest.writeString(this.downloadUrl);
            dest.writeString(this.buttonText);
            dest.writeInt(this.type);
            // flags is passed on to the bitmap's own parcel writing.
            dest.writeParcelable(this.image, flags);
            dest.writeString(this.deeplink);
            dest.writeString(this.appName);
            dest.writeString(this.brandName);
        }

        /**
         * Used by Parcel readers to rebuild single items and typed arrays; newArray only allocates
         * empty slots.
         */
        public static final Creator<MNativeAdItem> CREATOR = new Creator<MNativeAdItem>() {
            @Override
            public MNativeAdItem createFromParcel(Parcel source) {
                return new MNativeAdItem(source);
            }

            @Override
            public MNativeAdItem[] newArray(int size) {
                return new MNativeAdItem[size];
            }
        };
    }
}
