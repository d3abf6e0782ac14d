/*
 * Asks the task center to load tasks again when an over-scroll reports value 0; other values are
 * ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OverScrollListener;

final class TaskCenterCallbackListener implements OverScrollListener {
    final Activity_TaskCenter center;

    @Override
    public final void onOverScroll(int i) {
        if (i == 0) {
            Activity_TaskCenter.requestTasks(this.center);
        }
    }

    TaskCenterCallbackListener(Activity_TaskCenter taskCenter) {
        this.center = taskCenter;
    }
}
