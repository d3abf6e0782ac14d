// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat.StatService): keeps the
// session and send settings on this device and sends nothing anywhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    static int sessionTimeOut = 30;
    static SendStrategyEnum sendStrategy = SendStrategyEnum.APP_START;
    static int timeInterval;
    static boolean onlyWifi;

    public static void setSessionTimeOut(int seconds) {
        sessionTimeOut = seconds;
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
        sendStrategy = strategy;
        timeInterval = interval;
        onlyWifi = wifiOnly;
    }
}
