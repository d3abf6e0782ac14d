/*
 * Delayed task from AdCoinTipsListener that closes the tip popup. Any exception from dismiss is
 * caught, so the task ends quietly.
 */
package com.fenneLin.activityComm;

import android.widget.PopupWindow;

final class  ToastDismissTask implements Runnable{
    final AdCoinTipsListener owner;
    final PopupWindow window;
    ToastDismissTask(AdCoinTipsListener owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }
    @Override
    public void run() {
        try {
            window.dismiss();
        } catch (Exception e) {

        }
    }
}
