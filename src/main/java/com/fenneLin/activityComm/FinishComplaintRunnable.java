/*
 * A task that ends the complaint screen, setting RESULT_OK before finish so the result is in place
 * when the activity closes.
 */
package com.fenneLin.activityComm;
import android.app.Activity;

final class FinishComplaintRunnable implements Runnable {
    final Activity_ShuBar_Topic_Complaint activity;

    FinishComplaintRunnable(Activity_ShuBar_Topic_Complaint complaint) {
        this.activity = complaint;
    }

    @Override
    public final void run() {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
