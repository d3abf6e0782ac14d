/*
 * PermissionRequest used by the splash permission flow. proceed asks the system for
 * SplashPermissionsHelper.PERMISSIONS with request code 0, and cancel reports the refusal to the
 * helper.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class SplashPermissionCallback implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep Splash alive; both methods do nothing once it
     * has been collected.
     */
    private final WeakReference<Splash> activityRef;

    private SplashPermissionCallback(Splash splash) {
        this.activityRef = new WeakReference<Splash>(splash);
    }

    /**
     * The byte is ignored; this constructor only delegates to the private one.
     */
    SplashPermissionCallback(Splash splash, byte marker) {
        this(splash);
    }

    @Override
    public final void proceed() {
        Splash splash = activityRef.get();
        if (splash != null) {
            ActivityCompat.requestPermissions(splash, SplashPermissionsHelper.PERMISSIONS, 0);
        }
    }

    @Override
    public final void cancel() {
        Splash splash = this.activityRef.get();
        if (splash != null) {
            SplashPermissionsHelper.onRequestCancelled(splash);
        }
    }
}
