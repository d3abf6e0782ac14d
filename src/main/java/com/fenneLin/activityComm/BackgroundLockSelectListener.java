/*
 * Turns a pick in the background-lock list into a lock delay in minutes, stores it in
 * Config.SystemSec.iBackgroundLock and updates the tip text to match.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.BackgroundLockItemListener;
import com.lekan.reader.R;

final class BackgroundLockSelectListener implements BackgroundLockItemListener {
	final LockSetting setting;
	BackgroundLockSelectListener(LockSetting self)
	{
		setting = self;
	}
	@Override
	public final void onItemSelected(View v, int position) {
		if(v == setting.lockList)
		{
			// The position indexes the list built from the preference-values array, and that
			// entry's name must parse as an integer or parseInt throws.
			int lockTime = Integer.parseInt(((SettingListModel.dataContent)setting.getDataList(R.array.srd_bg_lock_list_preference_values).get(position)).name);
			Config.SystemSec.iBackgroundLock = lockTime;
			// Zero means lock at once; a value of 5 shows the five-minute message.
			if(lockTime != 0)
				setting.tipText.setText(String.format("切换到后台%d分钟后加锁",lockTime));
			else
				setting.tipText.setText("切换到后台立即加锁");
		}
		
	}
}
