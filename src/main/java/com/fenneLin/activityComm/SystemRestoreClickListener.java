/*
 * Handles taps on the restore dialog's options. The dialog closes first, then the id of the tapped
 * view picks the mode passed to SystemSetting.restoreByMode; any other id only closes the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.lekan.reader.R;

final class SystemRestoreClickListener implements View.OnClickListener {
    final SystemSetting setting;
    final AnimatedDialog dialog;

    SystemRestoreClickListener(SystemSetting paramSystemSetting, AnimatedDialog paramAnimatedDialog) {
        this.setting = paramSystemSetting;
        this.dialog = paramAnimatedDialog;
    }

    public final void onClick(View paramView) {
        this.dialog.dismiss();
        switch (paramView.getId()) {
            case R.id.systodefault_tv:
                SystemSetting.restoreByMode(this.setting, SystemSetting.MODE_LOCAL);
                break;
            case R.id.sysrestore_net_tv:
                SystemSetting.restoreByMode(this.setting, SystemSetting.MODE_NET);
                break;
            case R.id.sysrestore_tv:
                // The backup option runs only when Config reports a backup; otherwise a short
                // toast says no backup data was found and nothing is restored.
                if (Config.isBackup())
                    SystemSetting.restoreByMode(this.setting, SystemSetting.MODE_CLEAR);
                else
                    Toast.makeText(this.setting, "没有发现备份数据", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
