/*
 * Checks both PERMISSIONS when the splash starts and takes one of three paths. If all are granted
 * it calls onPermissionsReady. If a refused permission should be explained, it goes through
 * showPermissionRationale. Otherwise it makes the system request, whose answer comes back through
 * onRequestPermissionsResult and ends in onPermissionsReady or onPermissionsDenied.
 */
package com.fenneLin.activityComm;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the permissions the splash needs before the app goes on: straight away, or after the
 * rationale prompt when the user refused them once.
 */
final class SplashPermissionsHelper {
	static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	static final int REQUEST_CODE = 0;

	static void startWithPermissionCheck(Splash splash) {
		boolean granted = true;
		boolean rationale = false;
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(splash, permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				// One denied permission that needs an explanation is enough to show the rationale
				// instead of requesting directly.
				rationale |= ActivityCompat.shouldShowRequestPermissionRationale(splash, permission);
			}
		}
		if (granted)
			splash.onPermissionsReady();
		else if (rationale)
			splash.showPermissionRationale(new SplashPermissionCallback(splash, (byte) 0));
		else
			ActivityCompat.requestPermissions(splash, PERMISSIONS, REQUEST_CODE);
	}

	static void onRequestPermissionsResult(Splash splash, int requestCode, int[] grantResults) {
		if (requestCode != REQUEST_CODE)
			return;
		// Starts false on an empty result array, so an answer with no results counts as denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults)
			granted &= result == PackageManager.PERMISSION_GRANTED;
		if (granted)
			splash.onPermissionsReady();
		else
			onRequestCancelled(splash);
	}

	static void onRequestCancelled(Splash splash) {
		splash.onPermissionsDenied();
	}
}
