/*
 * Handles the buttons of the bar's bottom menu dialog: every tap first dismisses the dialog, then
 * the first button runs menu action 0 and the second runs action 1.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.lekan.reader.R;

final class SmallBarDialogClickListener implements View.OnClickListener {
    final Activity_StarShareTopic_SmallBar bar;
    final AnimatedDialog dialog;

    SmallBarDialogClickListener(Activity_StarShareTopic_SmallBar smallBar, AnimatedDialog animatedDialog) {
        this.bar = smallBar;
        this.dialog = animatedDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        switch (view.getId()) {
            case R.id.btn_one:
                this.bar.handleMenuAction(0);
                return;
            case R.id.btn_two:
                this.bar.handleMenuAction(1);
                return;
            // Any other id, such as the cancel button that shares this listener, only closes the
            // dialog.
            default:
                return;
        }
    }
}
