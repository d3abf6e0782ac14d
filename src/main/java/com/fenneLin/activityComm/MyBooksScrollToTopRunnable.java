/*
 * Posted task that moves the loading view back to position 0 when it runs.
 */
package com.fenneLin.activityComm;

final class  MyBooksScrollToTopRunnable implements Runnable{
    final MyBooksActivity activity;

    MyBooksScrollToTopRunnable(MyBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setPosition(0);
    }
}
