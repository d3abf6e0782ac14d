/*
 * Runs on its own thread and waits up to three seconds for the fragment's ad reply to count down
 * loadLatch. It then posts ApplyShareRunnable to the list's UI thread to merge the ads and show
 * the page.
 */
package com.fenneLin.activityComm;

import java.util.List;
import java.util.concurrent.TimeUnit;

final class FetchShareRunnable implements Runnable {

    final ShuBarShareFragment owner;
    final List items;
    final boolean reload;

    FetchShareRunnable(ShuBarShareFragment fragment, List s,boolean isRefresh) {
        owner=fragment;
        items=s;
        reload=isRefresh;
    }

    @Override
    public final void run() {

            try {

                owner.loadLatch.await(3, TimeUnit.SECONDS);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 在指定时间内，广告数据在获取了或者没获取都需要执行下面的动作，，至于获取到不到数据则不重要

        owner.listView.post(new ApplyShareRunnable(this));
    }
}
