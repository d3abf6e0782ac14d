/*
 * Runs later on the web view activity, restoring its title bar and adding a coin delta to the
 * balance shown in the coin title. Nothing happens once the activity is finishing.
 */
package com.fenneLin.activityComm;

final class DelayedHideRunnable implements Runnable {
    final ReadH5WebView activity;
    final int coinDelta;

    DelayedHideRunnable(ReadH5WebView readH5WebView, int i) {
        this.activity = readH5WebView;
        this.coinDelta = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.activity.isFinishing()) {
            ReadH5WebView.restoreTitleBar(this.activity);
            try {
                // The current balance is read from the title's tag, so a tag of 20 with a delta of
                // 5 shows and stores 25. A missing or non-numeric tag makes it reload the coin
                // info instead.
                int coin = Integer.parseInt(this.activity.coinTitleView.getTag().toString()) + this.coinDelta;
                this.activity.coinTitleView.setText("我的金币(" + String.valueOf(coin) + ")");
                this.activity.coinTitleView.setTag(Integer.valueOf(coin));
            } catch (Exception e) {
                this.activity.loadCoinInfo();
            }
        }
    }
}
