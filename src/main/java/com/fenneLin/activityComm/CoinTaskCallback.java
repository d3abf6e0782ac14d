/*
 * Receives a coin balance result and writes it into the web view activity's coin title. The
 * balance goes in as display text and as an Integer tag, which later updates read back.
 */
package com.fenneLin.activityComm;

import com.fenneLin.event.DataArrivedListener;

final class CoinTaskCallback implements DataArrivedListener {
    final ReadH5WebView activity;

    CoinTaskCallback(ReadH5WebView readH5WebView) {
        this.activity = readH5WebView;
    }

    @Override // com.fenneLin.event.DataArrivedListener
    public final boolean OnNewDataArrived(int eventType, int err_code, Object data, Object... obj) {
        // Only event 100125 with error code 0 and non-null data updates the title. The data's
        // string form must parse as an int, or parseInt throws out of this callback. Every other
        // case falls through to return true.
        if (eventType == 100125 && data != null && err_code == 0) {
            int coin = Integer.parseInt(data.toString());
            this.activity.coinTitleView.setText("我的金币(" + String.valueOf(coin) + ")");
            this.activity.coinTitleView.setTag(Integer.valueOf(coin));
        }
        return true;
    }
}
