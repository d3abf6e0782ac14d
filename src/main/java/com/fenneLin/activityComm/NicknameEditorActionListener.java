/*
 * Lets the keyboard confirm the rename dialog, calling the same nickname change as the confirm
 * button.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.fenneLin.dialog.AnimatedDialog;

final class NicknameEditorActionListener implements TextView.OnEditorActionListener
{
    final ProfileDialogClickListener owner;
    final AnimatedDialog dialog;
    final EditText nicknameField;
    
    NicknameEditorActionListener(final ProfileDialogClickListener owner, final AnimatedDialog dialog, final EditText nicknameField) {
        this.owner = owner;
        this.dialog = dialog;
        this.nicknameField = nicknameField;
    }
    
    // Confirms on IME_ACTION_DONE or on the Enter key being released
    @Override
    public final boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        boolean b = true;
        // Any other action without an Enter key event returns false, leaving the event to the
        // default handling.
        if (n != 6 && (keyEvent == null || keyEvent.getKeyCode() != 66)) {
            b = false;
        }
        else if (n == EditorInfo.IME_ACTION_DONE || keyEvent.getAction() == KeyEvent.ACTION_UP) {
            this.owner.owner.changeNickName(this.dialog, this.nicknameField);
        }
        return b;
    }
}
