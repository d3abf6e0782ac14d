/*
 * Stores a picked integer into reader config. A pick from the rest-time view goes to iReadRestTime
 * and one from the idle-exit view to iIdleExitMode; picks from any other view are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.IntValueSelectCallback;

final class ReaderRestTimeSelectListener implements IntValueSelectCallback {
    final ReaderSetting setting;

    ReaderRestTimeSelectListener(ReaderSetting readerSetting) {
        this.setting = readerSetting;
    }

    @Override // com.fenneLin.views.IntValueSelectCallback
    public final void onRestTimeChanged(View view, int minutes) {
        if (this.setting.restTimeView == view) {
            Config.ReaderSec.iReadRestTime = minutes;
        } else if (this.setting.idleExitView == view) {
            Config.ReaderSec.iIdleExitMode = minutes;
        }
    }
}
