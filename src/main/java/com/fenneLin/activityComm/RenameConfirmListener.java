/*
 * On confirm (flags 0), renames activity.renameTarget on the shelf to the typed text.
 */
package com.fenneLin.activityComm;

import android.widget.EditText;

final class RenameConfirmListener implements com.fenneLin.dialog.ActivityFinishListener{
    final MyBooksActivity activity;
    final EditText nameInput;
    RenameConfirmListener(MyBooksActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onFinish(int flags) {
        if(flags == 0){
            String name = nameInput.getText().toString();
            // Only empty input is rejected. The text is passed on untrimmed, so a name made of
            // spaces still goes through.
            if(name != null && name.length()>0){
                activity.shelf.renameBook(activity.renameTarget, name);
            }
        }
    }
}
