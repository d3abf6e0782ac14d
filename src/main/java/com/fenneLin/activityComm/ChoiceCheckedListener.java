/*
 * Writes the setting screen's two switches into Config as they toggle, matching the changed view
 * by identity; any other choice is ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.CustomChoiceListener;
import com.fenneLin.views.CustomSingleChoice;

final class ChoiceCheckedListener implements CustomChoiceListener {
    final SystemSetting setting;

    ChoiceCheckedListener(SystemSetting systemSetting) {
        this.setting = systemSetting;
    }

    @Override
    public final void onChoiceChanged(CustomSingleChoice choice, boolean checked) {
        if(choice == this.setting.flowSwitch) {
            // Stored inverted: a checked flow switch saves false under savetraffic.
            Config.PutBoolean("savetraffic", !checked);
        } else if(choice == this.setting.dayModeSwitch) {
            Config.PutBoolean("syspref_autoswitchdaynightskin", checked);
        }
    }
}
