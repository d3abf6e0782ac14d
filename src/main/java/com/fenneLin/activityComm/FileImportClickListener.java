/*
 * Closes the options dialog at once and starts the import 300 ms later on the activity's UI
 * handler.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.CheckSwitchBox;

final class FileImportClickListener implements View.OnClickListener {
    final MyBooksActivity activity;
    final com.fenneLin.dialog.AnimatedDialog dialog;
    final CheckSwitchBox checkBox;
    FileImportClickListener(MyBooksActivity activity, com.fenneLin.dialog.AnimatedDialog dialog, CheckSwitchBox checkBox) {
        this.activity = activity;
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
    	dialog.dismiss();
        // Matches names ending in txt, umd, epub, mobi, azw, azw3, azw4 or ucnovel. (?i) makes the
        // extension case-insensitive, so "Book.EPUB" matches.
        final String  pattern = "(.+(\\.(?i)(txt|umd|epub|mobi|azw[3|4]?|ucnovel))$)";
        activity.uiHandler.postDelayed(new FileImportRunnable(this, pattern), 300L);
    }
}
