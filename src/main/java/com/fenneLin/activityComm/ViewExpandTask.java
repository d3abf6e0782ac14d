/*
 * Makes the alert panel visible and runs a 500 ms animator from 0 to 280. Each tick goes to a
 * ViewExpandUpdateListener built on this task, which widens the container from start width s up to
 * at most s_target.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.view.View;

final class ViewExpandTask implements Runnable {
    final RewardAdProxyActivity activity;
    final View panel_alert;
    final int s;
    final int s_target;
    final View panel_contaner;

    ViewExpandTask(RewardAdProxyActivity rewardAdProxyActivity, View view, int i, int i2, View view2) {
        this.activity = rewardAdProxyActivity;
        this.panel_alert = view;
        this.s = i;
        this.s_target = i2;
        this.panel_contaner = view2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panel_alert.setVisibility(View.VISIBLE);
        // The animated values are dp offsets; the update listener converts each one to pixels.
        ValueAnimator animation = ValueAnimator.ofInt(0, 280);
        animation.setDuration(500L).addUpdateListener(new ViewExpandUpdateListener(this));
        animation.start();
    }
}
