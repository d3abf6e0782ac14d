/*
 * Countdown that checks the VIP status once a second and ends early as soon as the level reaches
 * 12.
 */
package com.fenneLin.activityComm;

import android.os.CountDownTimer;

import com.fenneLin.helper.ChannelManager;

final class ReadH5CountdownTimer extends CountDownTimer
{
    final ReadH5WebView view;
    
    ReadH5CountdownTimer(final ReadH5WebView view, final long n) {
        // Ticks every 1000 ms over the given total; for example, 5000 gives about five checks.
        super(n, 1000L);
        this.view = view;
    }
    
    @Override
    public final void onFinish() {
        // Loading is dismissed on any finish, but readAppDesView is clicked only at level 12.
        ReadH5WebView.dismissLoading();
        if (ChannelManager.getInstance().getVipLevel() == 12) {
            this.view.readAppDesView.performClick();
        }
    }
    
    @Override
    public final void onTick(final long n) {
        ChannelManager.getInstance().refreshVipStatus();
        if (ChannelManager.getInstance().getVipLevel() == 12) {
            // Cancels first so no further ticks arrive, then runs onFinish at once instead of
            // waiting out the countdown.
            this.cancel();
            this.onFinish();
        }
    }
}
