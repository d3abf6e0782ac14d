/*
 * Posted by ShuBarScrollListener after a short delay. It gives the fragment a fresh ad latch,
 * requests ads, then loads the next page to append.
 */
package com.fenneLin.activityComm;

import java.util.concurrent.CountDownLatch;

final class ScrollLoadRunnable implements Runnable {
    final ShuBarScrollListener owner;

    ScrollLoadRunnable(ShuBarScrollListener scrol) {
        owner=scrol;
    }

    @Override
    public final void run() {
        owner.owner.loadLatch=new CountDownLatch(1);
        owner.owner.requestAds();
        owner.owner.loadShareList(false);
    }
}
