/*
 * Radio-style picker for Config.SystemSec.iNameMatchMode, where each option view's tag holds its
 * Integer value.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.lekan.reader.R;

final class NameMatchModeClickListener implements View.OnClickListener {
    final MyBooksActivity activity;
    final com.fenneLin.dialog.AnimatedDialog dialog;
    NameMatchModeClickListener(MyBooksActivity activity, com.fenneLin.dialog.AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(!view.isSelected()){
            view.setSelected(true);
            // The old option is found by its tag using the value still in Config, so it must be
            // cleared before that value is overwritten on the next line.
            dialog.findViewById(R.id.group_1_ll) .findViewWithTag(Config.SystemSec.iNameMatchMode).setSelected(false);
            Config.SystemSec.iNameMatchMode = (Integer) view.getTag();
        }
    }
}
