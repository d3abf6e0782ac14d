/*
 * Writes each line to Logcat and appends it, with time, level and tag, to app.log in the app's
 * cache directory. The writer is opened on the first write and reused; close releases it and the
 * next write reopens it in append mode. Writes are serialized on the class lock. When the
 * application object is not there yet or the file cannot be opened, the line reaches only Logcat.
 */
package com.fenneLin.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The app's log: lines go to Logcat and to app.log in the app's cache directory. */
public final class AppLogger {
    private static final String TAG = "iBook";
    private static PrintWriter file;

    private AppLogger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
        write("I", TAG, msg);
    }

    public static void log(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
        write("I", cls.getSimpleName(), msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
        write("D", TAG, msg);
    }

    /** Logs msg and shows it to the user as a short toast, from any thread. */
    public static void show(final String msg) {
        log(msg);
        final MyApplication app = MyApplication.getInstance();
        // Without the application no toast can be shown; the message is still logged.
        if (app != null) {
            // Posting to the main looper is what lets background threads show the toast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** Closes the log file; a later line opens it again. */
    public static synchronized void close() {
        if (file != null) {
            file.close();
            file = null;
        }
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (file == null) {
            MyApplication app = MyApplication.getInstance();
            if (app == null) {
                return;
            }
            try {
                // Append mode keeps earlier runs' lines, and auto-flush pushes each println to the
                // file at once.
                file = new PrintWriter(new FileWriter(app.getCacheDir() + "/app.log", true), true);
            } catch (IOException e) {
                return;
            }
        }
        // Month, day and time down to milliseconds in the US locale, with no year; a new formatter
        // per line, made under the class lock.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        file.println(time + " " + level + "/" + tag + ": " + msg);
    }
}
