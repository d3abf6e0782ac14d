/*
 * A touch listener whose answer is fixed when it is built; returning true consumes every touch,
 * which setTouchBlocked uses to freeze the list during refreshes.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

final class ShuBarTouchListener implements View.OnTouchListener {
    final ShuBarShareFragment owner;
    final boolean result;
    ShuBarTouchListener(ShuBarShareFragment fragment,boolean ret) {
        owner=fragment;
        result=ret;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        return result;
    }
}
