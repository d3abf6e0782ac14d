/*
 * A task that hides the soft keyboard using the search field's window token. "input_method" is the
 * platform's input-method service name, and a null service skips the call.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class ShuBarCancelHideInputRunnable implements Runnable {
    final Activity_ShuBar_Share activity;

    ShuBarCancelHideInputRunnable(Activity_ShuBar_Share share) {
        this.activity = share;
    }

    @Override
    public final void run() {
        InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService("input_method");
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 0);
        }

    }
}
