/*
 * Same radio-style picker as the name-match one, here for Config.SystemSec.iSmartScan within
 * group_2_ll. Option tags hold Integer values.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.lekan.reader.R;

final class SmartScanClickListener implements View.OnClickListener{
    final MyBooksActivity activity;
    final com.fenneLin.dialog.AnimatedDialog dialog;
    SmartScanClickListener(MyBooksActivity activity,com.fenneLin.dialog.AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        if(!view.isSelected()){
            view.setSelected(true);
            // The lookup uses the value still in Config, so the old option is cleared before the
            // new tag is stored.
            dialog.findViewById(R.id.group_2_ll) .findViewWithTag(Config.SystemSec.iSmartScan).setSelected(false);
            Config.SystemSec.iSmartScan = (Integer) view.getTag();
        }
    }
}
