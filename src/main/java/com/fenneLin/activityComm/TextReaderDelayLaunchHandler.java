/*
 * Opens a reader only once the previous TextReader is gone. Message 0 looks up a running
 * TextReader in ActivityStack; while one exists, it is finished and the request is sent again
 * every 20 ms, until it is gone or the static retry count passes 40. Message 1 starts
 * ReaderOfUmdCartoon with its bundle; other values are ignored.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.AppLogger;

final class TextReaderDelayLaunchHandler extends Handler {
    TextReaderDelayLaunchHandler(Looper paramLooper) {
        super(paramLooper);
    }

    public final void handleMessage(Message paramMessage) {
        if (paramMessage.what == 0) {
            // The count is static and this handler only increments it; starting from 0, the 41st
            // handling removes the old reader, about 40 × 20 ms = 800 ms after the first retry.
            TextReader.pendingOpenCount++;
            ActivityStack.getInstance();
            TextReader localTextReader = (TextReader) ActivityStack.findActivity(TextReader.class);
            // after too many retries, drop the old reader instead of waiting for it
            if (TextReader.pendingOpenCount > 40) {
                if (localTextReader != null) {
                    ActivityStack.getInstance();
                    ActivityStack.removeActivity(localTextReader);
                }
                localTextReader = null;
            }
            if (localTextReader == null) {
                AppLogger.log(TextReader.class, ">>>>>>>>>delay launch count = " + TextReader.pendingOpenCount);
                // obj may carry a Bundle of launch extras; without one the reader starts with no
                // extras.
                Bundle localObject = (Bundle) paramMessage.obj;
                if (localObject != null) {
                    ActivityStack.getInstance();
                    ActivityStack.startActivityWithBundle(TextReader.class, localObject);
                } else {
                    ActivityStack.getInstance();
                    ActivityStack.startActivity(TextReader.class);
                }
            } else {
                // the previous reader is still alive: finish it and retry shortly
                if (!localTextReader.isFinishing())
                    localTextReader.finish();
                // A copy is sent because the Looper recycles the handled message once
                // handleMessage returns.
                sendMessageDelayed(Message.obtain(paramMessage), 20L);
            }
        } else if (paramMessage.what == 1) {
            Bundle localObject = (Bundle) paramMessage.obj;
            ActivityStack.getInstance();
            ActivityStack.startActivityWithBundle(ReaderOfUmdCartoon.class, localObject);
        }
    }
}
