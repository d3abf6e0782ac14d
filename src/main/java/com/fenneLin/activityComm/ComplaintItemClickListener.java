/*
 * Toggles one complaint option on click by flipping the holder's checked flag.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ComplaintItemClickListener implements View.OnClickListener {
    final Activity_ShuBar_Topic_Complaint complaintActivity;
    final ComplaintItemHolder item;

    ComplaintItemClickListener(Activity_ShuBar_Topic_Complaint complaint, ComplaintItemHolder holder) {
        this.complaintActivity = complaint;
        this.item = holder;
    }

    @Override
    public final void onClick(View view) {
        // The flag flips before showChecked runs, so the activity redraws the holder with its new
        // state.
        this.item.checked = !this.item.checked;
        this.complaintActivity.showChecked(this.item);
    }
}
