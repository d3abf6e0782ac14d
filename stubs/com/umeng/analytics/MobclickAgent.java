// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): keeps the session
// settings on this device and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    static long sessionContinueMillis = 30000;
    static boolean catchUncaughtExceptions = true;
    static boolean killed;

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    /** Ends the current session before the process exits. */
    public static void onKillProcess(Context context) {
        killed = true;
    }
}
