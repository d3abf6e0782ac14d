/*
 * Confirms the nickname dialog on the user-detail screen: non-empty text closes the dialog and is
 * submitted to the activity.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.dialog.AnimatedDialog;

final class UserDetailInputConfirmListener implements View.OnClickListener {
    final Activity_UserDetail detail;
    final EditText text;
    final AnimatedDialog dialog;

    UserDetailInputConfirmListener(Activity_UserDetail userDetail, EditText editText, AnimatedDialog animatedDialog) {
        this.detail = userDetail;
        this.text = editText;
        this.dialog = animatedDialog;
    }

    @Override
    public final void onClick(View view) {
        // Empty input keeps the dialog open, submits nothing and says so.
        if (this.text.length() > 0) {
            // The dialog closes before the submit call; any non-empty text, spaces included,
            // counts, since only the length is checked.
            this.dialog.dismiss();
            String obj = this.text.getText().toString();
            Activity_UserDetail.submitInput(this.detail, obj);
        } else {
            Toast.makeText(this.detail, "用户昵称不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
