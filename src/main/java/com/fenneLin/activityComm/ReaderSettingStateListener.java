/*
 * Implements the reader setting callback and defines no methods of its own, holding only the
 * setting screen.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ReaderSettingCallback;

final class ReaderSettingStateListener implements ReaderSettingCallback {
    final ReaderSetting setting;

    ReaderSettingStateListener(ReaderSetting readerSetting) {
        this.setting = readerSetting;
    }
}
