/*
 * Keeps a single selected tag on the user-detail screen: tapping an unselected tag selects it,
 * records its number and clears the previous one; tapping the selected tag does nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.TextView;

final class UserDetailTagClickListener implements View.OnClickListener {
    final Activity_UserDetail detail;

    UserDetailTagClickListener(Activity_UserDetail userDetail) {
        this.detail = userDetail;
    }

    @Override
    public final void onClick(View view) {
        if (!view.isSelected()) {
            view.setSelected(true);
            ((TextView) view).setSelected(true);
            String charSequence = ((TextView) view).getText().toString();
            // The label ends with a one-character unit after the number
            this.detail.selectedValue = Integer.valueOf(charSequence.substring(0, charSequence.length() - 1));
            if (this.detail.selectedView != null) {
                this.detail.selectedView.setSelected(false);
                ((TextView) this.detail.selectedView).setSelected(false);
            }
            // selectedView is updated last so the next tap can clear this one.
            this.detail.selectedView = view;
        }
    }
}
