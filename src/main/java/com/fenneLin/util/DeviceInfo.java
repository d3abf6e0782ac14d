package com.fenneLin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;

import com.fenneLin.application.MyApplication;

import java.util.UUID;

/** Facts about the device the app runs on. */
public final class DeviceInfo {
    private static String deviceId;

    private DeviceInfo() {
    }

    /**
     * The id the server knows this device by: Android's id for the app, or, where the system has
     * none, a random one made once and kept in the app's preferences.
     */
    public static synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        Context ctx = MyApplication.getInstance();
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            SharedPreferences sp = ctx.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = sp.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", id).apply();
            }
        }
        return deviceId = id;
    }

    /** True on tablets: a screen of the large size class or more. */
    public static boolean isLargeScreen() {
        int size = MyApplication.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
