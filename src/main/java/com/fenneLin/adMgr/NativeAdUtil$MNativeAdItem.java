package com.fenneLin.adMgr;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad data passed between components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the same 14 values in the same order. Adding a field to only one of them shifts every
 * later read.
 */
public class NativeAdUtil$MNativeAdItem implements Parcelable {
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

        public NativeAdUtil$MNativeAdItem() {
        }

        /**
         * Reads in exactly the order writeToParcel writes. Keep both methods in step.
         */
        protected NativeAdUtil$MNativeAdItem(Parcel in) {
            this.title = in.readString();
            this.source = in.readString();
            this.description = in.readString();
            // A fresh instance always has a null list, so one is created here for readStringList
            // to fill. If the writer's list was null, writeStringList writes a count of -1 and
            // nothing is read, so a null list arrives as an empty one.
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
            // The bitmap's pixels travel inside the parcel, so a large image makes the whole
            // parcel large. A null image comes back as null.
            this.image = in.readParcelable(getClass().getClassLoader());
            this.deeplink = in.readString();
            this.appName = in.readString();
            this.brandName = in.readString();
        }

        /**
         * No file descriptors are written, so the flags are 0.
         */
        @Override
        public int describeContents() {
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
            dest.writeParcelable(this.image, flags);
            dest.writeString(this.deeplink);
            dest.writeString(this.appName);
            dest.writeString(this.brandName);
        }

        /**
         * Parcelable requires this public static CREATOR field to rebuild instances and arrays.
         */
        public static final Creator<NativeAdUtil$MNativeAdItem> CREATOR = new Creator<NativeAdUtil$MNativeAdItem>() {
            @Override
            public NativeAdUtil$MNativeAdItem createFromParcel(Parcel source) {
                return new NativeAdUtil$MNativeAdItem(source);
            }

            @Override
            public NativeAdUtil$MNativeAdItem[] newArray(int size) {
                return new NativeAdUtil$MNativeAdItem[size];
            }
        };
}
