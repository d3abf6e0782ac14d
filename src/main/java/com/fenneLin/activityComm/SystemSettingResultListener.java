/*
 * Result callback that, only on result 1, asks the settings activity to restore data, passing the
 * flag fixed at construction and true; other results are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.callback.ResultCallback;

final class SystemSettingResultListener implements ResultCallback {
    final SystemSetting setting;
    final boolean enabled;

    SystemSettingResultListener(SystemSetting systemSetting, boolean paramBoolean) {
        this.setting = systemSetting;
        this.enabled = paramBoolean;
    }

    @Override
    public final void onResult(int result) {
        if (result == 1)
            setting.restoreData(setting, enabled, Boolean.valueOf(true));
    }
}
