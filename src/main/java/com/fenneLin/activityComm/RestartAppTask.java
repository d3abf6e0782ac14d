/*
 * Runs the reset posted by LogoutClickListener, in this order: reload Config, reset the theme,
 * destroy the books database, and log out of file sync. It then finishes every stacked activity
 * and starts MainSlidingActivity again. The Intent uses the application as its context, while
 * startActivity is called on the listener's stored activity.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.util.ThemeManager;

final class RestartAppTask implements Runnable {
    final LogoutClickListener owner;

    RestartAppTask(LogoutClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        Config.Parse();
        ThemeManager.reset();
        BooksDatabase.Destroy();
        FileSynHelper.getInstance().logout(true, false);
        ActivityStack.finishAll();
        // MainSlidingActivity is finished by name after finishAll, just before a new one is
        // started.
        ActivityStack.finishActivity(MainSlidingActivity.class);
        this.owner.activity.startActivity(new Intent(MyApplication.getInstance(), MainSlidingActivity.class));
    }
}
