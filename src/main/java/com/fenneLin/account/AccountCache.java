package com.fenneLin.account;

import com.fenneLin.config.Config;

/**
 * The settings that belong to the signed-in account (today's task state); dropped when the account changes.
 * The coin setting (hascoin, coin_mode) is the server's, asked for once at the start, and stays.
 */
public final class AccountCache {
    static final String[] KEYS = {"task_status", "task_status_time", "task_status_time_v3", "continue_read"};

    public static void clear() {
        for (String key : KEYS) {
            if (Config.ContainKey(key)) {
                Config.PutString(key, null);
            }
        }
    }
}
