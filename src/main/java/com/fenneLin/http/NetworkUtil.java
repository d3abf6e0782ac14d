/*
 * Tells whether any network interface is up and not loopback; a failed lookup answers false.
 */
package com.fenneLin.http;

import java.net.NetworkInterface;
import java.util.Enumeration;

public final class NetworkUtil {
    /** True when a network interface other than loopback is up. */
    public static boolean isNetworkAvailable() {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            // A null enumeration, meaning no interfaces were found, ends the loop with false.
            while (all != null && all.hasMoreElements()) {
                NetworkInterface n = all.nextElement();
                if (n.isUp() && !n.isLoopback()) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
