package com.fenneLin.activityComm;

/**
 * Moves the loading view back to position 0.
 */
final class  ScrollToTopRunnable3 implements Runnable{
    final MyBooksActivity activity;

    ScrollToTopRunnable3(MyBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setPosition(0);
    }
}
