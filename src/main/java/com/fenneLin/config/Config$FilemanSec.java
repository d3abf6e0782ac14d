package com.fenneLin.config;

/** The file manager's section of the settings (saved with Config.Save). */
public class Config$FilemanSec {
    /** 1: back the settings and shelf up when the app shuts down. */
    public static int iSysBackupType;

    static {
        Config.keepDefaults(Config$FilemanSec.class);
    }
}
