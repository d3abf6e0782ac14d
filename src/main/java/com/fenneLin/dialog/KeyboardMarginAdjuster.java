/*
 * Runnable that sets the content's bottom margin from how much of the root view lies below the
 * visible display frame, reading both views from its listener.
 */
package com.fenneLin.dialog;

import android.graphics.Rect;
import android.os.Build;
import android.widget.FrameLayout;

/* Moves the content above the soft keyboard while it is shown. */
final class KeyboardMarginAdjuster implements Runnable {
    final KeyboardLayoutListener listener;

    KeyboardMarginAdjuster(KeyboardLayoutListener keyboardLayoutListener) {
        this.listener = keyboardLayoutListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Rect rect = new Rect();
        this.listener.decorView.getWindowVisibleDisplayFrame(rect);
        // Hidden height is the root height minus the visible bottom, and a value above 128 px
        // counts as the keyboard being open. Example: root 1920 and visible bottom 1200 give 720.
        int i = this.listener.decorView.getRootView().getHeight() - rect.bottom;
        if (i > 128) {
            // Up to API 23 the margin is instead how far the content's bottom reaches below the
            // visible frame: top 1000 plus height 500 minus 1200 gives 300.
            if (Build.VERSION.SDK_INT <= 23) {
                int[] iArr = new int[2];
                this.listener.contentView.getLocationInWindow(iArr);
                i = (iArr[1] + this.listener.contentView.getHeight()) - rect.bottom;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.listener.contentView.getLayoutParams();
            // Skipping zero, negative or unchanged values avoids a relayout, which would fire the
            // listener again.
            if (i <= 0 || layoutParams.bottomMargin == i) {
                return;
            }
            layoutParams.bottomMargin = i;
            this.listener.contentView.setLayoutParams(layoutParams);
            return;
        }
        // Keyboard treated as closed: the margin returns to 0 unless it is 0 already.
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.listener.contentView.getLayoutParams();
        if (layoutParams2.bottomMargin != 0) {
            layoutParams2.bottomMargin = 0;
            this.listener.contentView.setLayoutParams(layoutParams2);
        }
    }
}
