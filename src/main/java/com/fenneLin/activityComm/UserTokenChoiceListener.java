/*
 * Keeps the syspref_usertoken_type bit mask in step with two choices: the first choice owns bit 1
 * and the second owns bit 2.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.CustomChoiceListener;
import com.fenneLin.views.CustomSingleChoice;

final class UserTokenChoiceListener implements CustomChoiceListener {
	final LockSetting setting;
	UserTokenChoiceListener(LockSetting self)
	{
		setting = self;
	}
	@Override
	public final void onChoiceChanged(CustomSingleChoice v, boolean isChecked) {
		if(v == setting.secondChoice)
		{
			int nFlag = Config.GetInt("syspref_usertoken_type", 0);
			// For example, a stored flag of 1 becomes 3 when the second choice is checked and goes
			// back to 1 when it is unchecked.
			Config.PutInt("syspref_usertoken_type",isChecked ? nFlag | 2 : nFlag & ~2);
			// The prompt shows only when this choice becomes the only one checked.
			if(isChecked && !setting.firstChoice.isChecked())
			{
				setting.showPrompt();
			}
		}
		else if(v == setting.firstChoice)
		{
			int nFlag = Config.GetInt("syspref_usertoken_type", 0);
			Config.PutInt("syspref_usertoken_type",isChecked ? nFlag | 1 : nFlag & ~1);
			if(isChecked && !setting.secondChoice.isChecked())
			{
				setting.showPrompt();
			}
		}
		// When neither choice is checked, updateState runs.
		if(!setting.secondChoice.isChecked() && !setting.firstChoice.isChecked())
			setting.updateState();
	}

}
