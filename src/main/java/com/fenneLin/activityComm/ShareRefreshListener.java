/*
 * Handles the list's refresh callback by blocking list touches and then starting an ad request and
 * a list load. State 1 loads the next page to append, and state 0 reloads from the first page.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OverScrollListener;

import java.util.concurrent.CountDownLatch;

final class ShareRefreshListener implements OverScrollListener {
    final ShuBarShareFragment owner;

    ShareRefreshListener(ShuBarShareFragment fragment) {
        owner=fragment;
    }

    @Override
    public final void onRefreshMode(int state) {

        // 刷新期间屏蔽列表触摸事件
        owner.setTouchBlocked(true);
        if (state == 1) { // 上拉刷新
            // 获取网络数据，设置adapter，刷新界面
            owner.loadLatch = new CountDownLatch(1);
            owner.requestAds();
            owner.loadShareList(false);
        } else if (state == 0) { // 下拉刷新
            owner.loadLatch = new CountDownLatch(1);
            owner.requestAds();
            owner.loadShareList(true);
        }

    }
}
