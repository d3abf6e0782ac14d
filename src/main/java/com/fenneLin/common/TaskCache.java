package com.fenneLin.common;

import java.util.Calendar;

import com.fenneLin.config.Config;

/** The task center's state of the day (task_status, continue_read): kept only for the day it was set. */
public final class TaskCache {
    static final String[][] KEYS = {{"task_status_time", "task_status"}, {"task_status_time_v3", "continue_read"}};

    public static void clear() {
        Calendar today = Calendar.getInstance();
        for (String[] k : KEYS) {
            Calendar set = Calendar.getInstance();
            set.setTimeInMillis(Config.GetLong(k[0], 0L));
            if (set.get(Calendar.YEAR) != today.get(Calendar.YEAR) || set.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
                Config.PutString(k[0], null);
                Config.PutString(k[1], null);
            }
        }
    }
}
