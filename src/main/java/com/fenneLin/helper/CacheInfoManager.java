package com.fenneLin.helper;

import com.fenneLin.application.MyApplication;

import java.io.File;

/** Size of the app's cache, measured in the background by fetch(). */
public final class CacheInfoManager {
	private static CacheInfoManager instance;
	private volatile long cacheSize = -1L;

	public static synchronized CacheInfoManager getInstance() {
		if (instance == null) {
			instance = new CacheInfoManager();
		}
		return instance;
	}

	public void fetch() {
		final File dir = MyApplication.getInstance().getCacheDir();
		new Thread(new Runnable() {
			@Override
			public void run() {
				cacheSize = sizeOf(dir);
			}
		}).start();
	}

	/** Bytes, or -1 before the first fetch has ended. */
	public long getCacheSize() {
		return cacheSize;
	}

	public static long sizeOf(File f) {
		if (f == null || !f.exists()) {
			return 0L;
		}
		if (f.isFile()) {
			return f.length();
		}
		long n = 0L;
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				n += sizeOf(c);
			}
		}
		return n;
	}
}
