/*
 * Writes each on/off switch of the reader setting screen to its config flag, chosen by which
 * choice view fired. Gravity and page-edge changes are also pushed to a running text reader when
 * the activity stack holds one. The full-screen switch takes a separate path shaped by the
 * display's full-screen restriction.
 */
package com.fenneLin.activityComm;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.views.CustomChoiceListener;
import com.fenneLin.views.CustomSingleChoice;

final class ReaderSwitchChoiceListener implements CustomChoiceListener {
    final ReaderSetting setting;

    ReaderSwitchChoiceListener(ReaderSetting readerSetting) {
        this.setting = readerSetting;
    }

    @Override // com.fenneLin.views.CustomChoiceListener
    public final void onChoiceChanged(CustomSingleChoice view, boolean state) {
        if (view == this.setting.directToReadChoice) {
            Config.ReaderSec.iDirectToRead = state;
        } else if (view == this.setting.gravityChoice) {
            Config.ReaderSec.iGravity = state;
            ActivityStack.getInstance();
            BaseActivity activity = (BaseActivity) ActivityStack.findActivity(TextReader.class);
            if (activity != null) {
                ((TextReader) activity).lockOrientation(false);
            }
        } else if (view == this.setting.reserveLineChoice) {
            Config.ReaderSec.iReserveLine = state;
        } else if (view == this.setting.pageEdgeChoice) {
            Config.ReaderSec.iPageEdgeOn = state;
            ActivityStack.getInstance();
            BaseActivity activity2 = (BaseActivity) ActivityStack.findActivity(TextReader.class);
            if (activity2 != null) {
                ((TextReader) activity2).applyPageEdgeSetting();
            }
        } else if (view == this.setting.pageBywireChoice) {
            Config.ReaderSec.iPageBywire = state;
        } else if (view == this.setting.volumePageChoice) {
            // Volume paging is stored as 2 when on and 1 when off, not as a boolean.
            Config.ReaderSec.iVolumePageAction = state ? 2 : 1;
        } else if (view == this.setting.fullScreenChoice) {
            // When full screen is disabled for the display, the flag is forced off whatever the
            // switch says. Otherwise the saved is_set_full_screen key is written false. A running
            // reader then toggles full screen itself, while with no reader the switch state is
            // stored directly.
            if (!DisplayUtil.fullScreenDisabled) {
                Config.PutBoolean("is_set_full_screen", false);
                ActivityStack.getInstance();
                BaseActivity activity3 = (BaseActivity) ActivityStack.findActivity(TextReader.class);
                if (activity3 != null) {
                    ((TextReader) activity3).toggleFullScreen(true);
                } else {
                    Config.ReaderSec.iFullScreen = state;
                }
            } else {
                Config.ReaderSec.iFullScreen = false;
            }
        }
    }
}
