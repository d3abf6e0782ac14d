/*
 * Runs a 500 ms animator from 0 to 280 and passes each tick to a ViewSlideUpdateListener built on
 * this task. The task carries the start and end values and the alert and container panels.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.view.View;

final class ViewSlideTask implements Runnable {
    final RewardAdProxyActivity activity;
    final int i_start;
    final int i_end;
    final View panel_alert;
    final View panel_contaner;

    ViewSlideTask(RewardAdProxyActivity rewardAdProxyActivity, int i, int i2, View view, View view2) {
        this.activity = rewardAdProxyActivity;
        this.i_start = i;
        this.i_end = i2;
        this.panel_alert = view;
        this.panel_contaner = view2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ValueAnimator animation = ValueAnimator.ofInt(0, 280);
        animation.setDuration(500L).addUpdateListener(new ViewSlideUpdateListener(this));
        animation.start();
    }
}
