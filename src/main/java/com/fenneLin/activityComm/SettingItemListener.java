/*
 * Selection handler for two setting rows. The page-switch row stores an activity animation style,
 * and the bookshelf-mode row toggles the bookshelf fragment's view mode when that fragment exists.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.BackgroundLockItemListener;
import com.lekan.reader.R;

final class SettingItemListener implements BackgroundLockItemListener {
    final SystemSetting setting;

    SettingItemListener(SystemSetting mSystemSetting) {
        this.setting = mSystemSetting;
    }

    @Override
    public final void onItemSelected(View view, int position) {
        if (view == this.setting.pageSwitchView) {
            // The style is the name of the entry at the chosen position in the list built from the
            // animation values array; it must parse as an int or parseInt throws.
            Config.SetActivityAnimStyle(Integer.parseInt(((SettingListModel.dataContent) setting.buildDataList(R.array.sys_activityanim_list_preference_values).get(position)).name));
        } else if (view == this.setting.bookshelfModeView) {
            if (BookshelfFragment.getInstance() != null) {
                BookshelfFragment.getInstance().toggleViewMode();
            }
        }
    }
}
