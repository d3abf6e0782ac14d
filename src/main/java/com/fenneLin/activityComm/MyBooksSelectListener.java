/*
 * Dialog-close callback that ignores the flags and always tells the shelf's adapters that their
 * data changed.
 */
package com.fenneLin.activityComm;

final class MyBooksSelectListener implements com.fenneLin.dialog.ActivityFinishListener{
    final MyBooksActivity activity;
    MyBooksSelectListener(MyBooksActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFinish(int flags) {
        activity.shelf.notifyAdaptersChanged();
    }
}
