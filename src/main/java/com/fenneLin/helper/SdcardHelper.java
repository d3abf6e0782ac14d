package com.fenneLin.helper;

import android.os.Environment;

/** Whether shared storage can be written, checked again after the storage permission screen. */
public final class SdcardHelper {
	private static boolean available;

	private SdcardHelper() {
	}

	public static boolean handleResult() {
		available = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		return available;
	}

	public static boolean isAvailable() {
		return available;
	}
}
