/*
 * Copies the bitmap shown in the bar's cover image into the cover background view.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.BitmapDrawable;

final class SmallBarCoverRunnable implements Runnable {
    final Activity_StarShareTopic_SmallBar bar;

    SmallBarCoverRunnable(Activity_StarShareTopic_SmallBar smallBar) {
        this.bar = smallBar;
    }

    @Override
    public final void run() {
        // The cover image must hold a BitmapDrawable; any other drawable throws ClassCastException
        // here.
        this.bar.coverBackground.setBitmap(((BitmapDrawable) this.bar.coverImage.getDrawable()).getBitmap());
    }
}
