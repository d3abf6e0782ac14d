/*
 * Global-layout listener on a dialog's decor view. After each layout pass it schedules a
 * KeyboardMarginAdjuster 500 ms later, which reads the decor and content views stored here.
 */
package com.fenneLin.dialog;

import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View contentView;
    final View decorView;

    KeyboardLayoutListener(View view, View view2) {
        this.decorView = view;
        this.contentView = view2;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        this.decorView.postDelayed(new KeyboardMarginAdjuster(this), 500L);
    }
}
