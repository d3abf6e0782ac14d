/*
 * Deferred menu action: when run, it passes the stored item's id to the reader's onMenuAction; the
 * click listener posts it after 300 ms for id 8.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.DataMeta.ChannelItem;

final class TextReaderBottomMenuDelayRunnable implements Runnable {
    final TextReaderBottomMenuItemClickListener listener;
    final ChannelItem item;

    TextReaderBottomMenuDelayRunnable(TextReaderBottomMenuItemClickListener itemClickListener, ChannelItem localInfo) {
        this.listener = itemClickListener;
        this.item = localInfo;
    }

    public final void run() {
        this.listener.reader.onMenuAction(this.item.iId);
    }
}
