package com.fenneLin.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.fenneLin.application.MyApplication;

import java.io.File;

/**
 * Where the app keeps its files, and the screen's size. The root is the app's directory on
 * external storage while that is mounted, else its internal files directory; the callers know
 * it under several names, all holding the same path.
 */
public final class StoragePaths {
    private static StoragePaths instance;

    public static String sdcardRoot, sdcardPath, sdcardDir, basePath, rootDir;
    public static int statusBarHeight;

    /** External storage was mounted and writable when the paths were set. */
    public boolean sdAvailable, storageAvailable;

    private StoragePaths(Context ctx) {
        File dir = null;
        sdAvailable = storageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdAvailable) {
            dir = ctx.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        sdcardRoot = sdcardPath = sdcardDir = basePath = rootDir = dir.getAbsolutePath();
        new File(dir, ".iBook_tmp123").mkdirs();
        Resources res = ctx.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void init() {
        getInstance();
    }

    public static synchronized StoragePaths getInstance() {
        if (instance == null) {
            instance = new StoragePaths(MyApplication.getInstance());
        }
        return instance;
    }

    /** Forgets the paths; the next getInstance looks again (storage may have changed). */
    public void release() {
        synchronized (StoragePaths.class) {
            instance = null;
        }
    }

    public static DisplayMetrics getDisplayMetrics() {
        return MyApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /** The screen height less the status bar. */
    public static int getContentHeight() {
        getInstance();
        return getScreenHeight() - statusBarHeight;
    }
}
