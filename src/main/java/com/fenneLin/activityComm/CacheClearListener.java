/*
 * Click handler for the cache-clearing confirm dialog. It starts a ProgressAsyncTask with the code
 * 10 and the cover-cache folder under StoragePaths.basePath, then dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.util.ProgressAsyncTask;
import com.fenneLin.util.StoragePaths;

final class CacheClearListener implements View.OnClickListener {
    final SystemSetting setting;
    final AnimatedDialog dialog;

    CacheClearListener(SystemSetting systemSetting, AnimatedDialog animatedDialog) {
        this.setting = systemSetting;
        this.dialog = animatedDialog;
    }

    @Override
    public final void onClick(View v) {
        // 清缓存本地图
        String cachepath = StoragePaths.basePath + "/.iBook_tmp123/netbookcover/";
        SystemSetting owner = this.setting;
        // The SystemSetting is passed twice: once as the owner and once as the last argument. The
        // title is a single space, and the message says the cache is being cleaned.
        ProgressAsyncTask cachecleaner = new ProgressAsyncTask(owner, " ", "正在清理缓存",
                owner);
        cachecleaner.start(
                new Object[] { 10, cachepath });

        // The dialog is dismissed as soon as start returns.
        this.dialog.dismissWithAnimation();
    }
}
