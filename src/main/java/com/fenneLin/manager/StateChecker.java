package com.fenneLin.manager;

import android.os.Environment;

import com.fenneLin.util.StoragePaths;

/**
 * Re-checks, when the app comes back to the foreground, whether the storage card can be read
 * (it can't in USB mode); the main screen shows its USB dialog from that state.
 */
public final class StateChecker {
	private static final StateChecker instance = new StateChecker();

	public static StateChecker getInstance() {
		return instance;
	}

	public final void check() {
		StoragePaths.getInstance().storageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
