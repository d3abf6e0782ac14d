/*
 * Maps a list position chosen in one of three reader setting views to a config integer. Each
 * branch loads that view's values array as setting items, takes the item at the chosen position,
 * and parses its name as the number to store.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.BackgroundLockItemListener;
import com.lekan.reader.R;

final class ReaderSettingItemSelectListener implements BackgroundLockItemListener {
    final ReaderSetting setting;

    ReaderSettingItemSelectListener(ReaderSetting readerSetting) {
        this.setting = readerSetting;
    }

    @Override // com.fenneLin.views.BackgroundLockItemListener
    public final void onItemSelected(View view, int position) {
        if (view == this.setting.restTimeView) {
            // The position must lie within the array and the item name must be numeric, otherwise
            // get or parseInt throws to the caller. Views other than the rest-time, idle-exit and
            // rotation views are ignored.
            Config.ReaderSec.iReadRestTime = Integer.parseInt(((SettingListModel.dataContent) this.setting.getSettingItems(R.array.srd_read_rest_list_preference_values).get(position)).name);
        } else if (view == this.setting.idleExitView) {
            Config.ReaderSec.iIdleExitMode = Integer.parseInt(((SettingListModel.dataContent) this.setting.getSettingItems(R.array.srd_read_exit_list_preference_values).get(position)).name);
        } else if (view == this.setting.rotationView) {
            Config.ReaderSec.iRotationOrientation = Integer.parseInt(((SettingListModel.dataContent) this.setting.getSettingItems(R.array.switch_layout_values).get(position)).name);
        }
    }
}
