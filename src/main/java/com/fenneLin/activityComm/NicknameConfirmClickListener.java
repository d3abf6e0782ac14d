/*
 * Confirm button handler for the rename dialog, passing the dialog and its nickname field to the
 * fragment's nickname change. It does the same as the editor action listener.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.dialog.AnimatedDialog;

final class NicknameConfirmClickListener implements View.OnClickListener
{
    final ProfileDialogClickListener owner;
    final AnimatedDialog dialog;
    final EditText nicknameField;
    
    NicknameConfirmClickListener(final ProfileDialogClickListener owner, final AnimatedDialog dialog, final EditText nicknameField) {
        this.owner = owner;
        this.dialog = dialog;
        this.nicknameField = nicknameField;
    }
    
    @Override
    public final void onClick(final View view) {
        // The fragment is reached through the profile dialog listener's owner, so both confirm
        // paths end in the same changeNickName call.
        this.owner.owner.changeNickName(this.dialog, this.nicknameField);
    }
}
