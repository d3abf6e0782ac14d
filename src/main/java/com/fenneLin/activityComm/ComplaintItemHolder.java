/*
 * Holds one complaint option row: its layout, title and icon views, text, index and checked flag,
 * plus the drawable ids to show when it is checked or not.
 */
package com.fenneLin.activityComm;

import android.widget.LinearLayout;

import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.lekan.reader.R;

final class ComplaintItemHolder {
    LinearLayout layout;
    AutoNightTextView titleView;
    AutoNightImageView iconView;
    String text;
    /**
     * Every row starts unchecked, and ComplaintItemClickListener flips it on each tap.
     */
    boolean checked = false;
    int selectedIcon = R.drawable.selected_pin;
    int unselectedIcon = R.drawable.unselected;
    int index;
    final Activity_ShuBar_Topic_Complaint complaint;

    ComplaintItemHolder(Activity_ShuBar_Topic_Complaint complaintActivity) {
        this.complaint = complaintActivity;
    }
}
