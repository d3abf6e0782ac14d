// Stand-in for the Pangle ad SDK's entry point (com.bytedance.sdk.openadsdk.TTAdSdk): init keeps
// the configuration; no ad network is contacted.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static Context appContext;
    static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        appContext = context.getApplicationContext();
        config = adConfig;
    }
}
