/*
 * On every focus change of the user-detail text field, schedules UserDetailFocusRunnable 200 ms
 * later with the new focus state.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

final class UserDetailFocusListener implements View.OnFocusChangeListener {
    final Activity_UserDetail detail;
    final EditText text;

    UserDetailFocusListener(Activity_UserDetail userDetail, EditText editText) {
        this.detail = userDetail;
        this.text = editText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The Handler binds to the current thread's looper, so the runnable runs on the thread
        // that delivers focus events.
        new Handler().postDelayed(new UserDetailFocusRunnable(this, hasFocus), 200);
    }
}
