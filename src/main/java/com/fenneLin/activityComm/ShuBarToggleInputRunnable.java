/*
 * Toggles the soft keyboard for the share screen with no show flags and hide flag 2, which is
 * InputMethodManager.HIDE_NOT_ALWAYS. A null service skips the call.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class ShuBarToggleInputRunnable implements Runnable {
    final Activity_ShuBar_Share activity;

    ShuBarToggleInputRunnable(Activity_ShuBar_Share share) {
        this.activity = share;
    }

    @Override
    public final void run() {
        InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService("input_method");
        if (inputManager != null) {
            inputManager.toggleSoftInput(0, 2);
        }

    }
}
