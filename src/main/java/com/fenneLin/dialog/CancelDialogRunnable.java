/*
 * Runnable posted by dismissWithAnimation that cancels the dialog once the hide animation's
 * duration has passed.
 */
package com.fenneLin.dialog;

final class CancelDialogRunnable implements Runnable {
    final AnimatedDialog dialog;

    CancelDialogRunnable(AnimatedDialog animatedDialog) {
        this.dialog = animatedDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.dialog.cancel();
    }
}
