/*
 * Runnable posted after an outside press; it dismisses, rather than cancels, the dialog after the
 * 300 ms slide-out.
 */
package com.fenneLin.dialog;

final class DismissDialogRunnable implements Runnable {
    final AnimatedDialog dialog;

    DismissDialogRunnable(AnimatedDialog animatedDialog) {
        this.dialog = animatedDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.dialog.dismiss();
    }
}
