/*
 * When the static TextReader.sAutoReading flag is set, dismisses the activity's dialog through
 * DialogHelper and clears the flag; when the flag is already false it does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.manager.DialogHelper;

final class ReaderFlagClearRunnable implements Runnable {
    final BookshelfFragment fragment;
    
    ReaderFlagClearRunnable(BookshelfFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        if (TextReader.sAutoReading) {
            DialogHelper.getInstance().dismissDialog(fragment.activity);
            TextReader.sAutoReading = false;
        }
    }
}
