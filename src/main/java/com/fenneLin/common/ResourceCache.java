package com.fenneLin.common;

import java.io.File;

import com.fenneLin.config.Config;

/** Resources fetched for this run (the app's cache dir); dropped when the app shuts down. */
public final class ResourceCache {
    public static void clear() {
        delete(Config.getCacheDir(), false);
    }

    private static void delete(File f, boolean self) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c, true);
            }
        }
        if (self) {
            f.delete();
        }
    }
}
