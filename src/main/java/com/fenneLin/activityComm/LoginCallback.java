package com.fenneLin.activityComm;

import com.fenneLin.helper.BookSetListener;
import com.fenneLin.helper.ChannelManager;

final class LoginCallback implements BookSetListener {
    final Activity_StarShareLocalBookDetail detail;

    LoginCallback(Activity_StarShareLocalBookDetail bookDetail) {
        this.detail = bookDetail;
    }

    @Override
    public final void onShare() {
        // Only onShare has an effect: it clears the ChannelManager active flag if it is set.
        if (ChannelManager.isActive()) {
            ChannelManager.setActive(false);
        }

    }

    @Override
    public final void onShareFailed() {
    }

    @Override
    public final void onShareCancelled() {
    }
}
