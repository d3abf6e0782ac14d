/*
 * Builds the password-lock screen from the stored token type and Config.SystemSec.iBackgroundLock,
 * then keeps the minutes list and the tip line in step with the two check rows through
 * updateState. A tap on a row toggles it and runs updateState again. The rows also report to one
 * shared UserTokenChoiceListener, and the minutes list reports to a BackgroundLockSelectListener.
 * The change button opens SetPasswordActivity, the clear button resets the stored token and closes
 * the screen, and onPause saves Config.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.CustomChoiceListener;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.CustomSingleChoice;
import com.lekan.reader.R;

import java.util.List;

/**
 * The password lock's options: lock at start (bit 1 of the token type), lock after the
 * background (bit 2) and after how many minutes there; change or clear the password.
 */
public class LockSetting extends BaseActivity implements View.OnClickListener {
	CustomSingleChoice firstChoice;
	CustomSingleChoice secondChoice;
	CustomListSetupView lockList;
	TextView tipText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_setting);
		((TextView) findViewById(R.id.setting_title_tv)).setText("密码锁");
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		// With nothing stored the default 2 sets only the background bit, so the first row starts
		// unchecked and the second checked.
		int type = Config.GetInt("syspref_usertoken_type", 2);
		CustomChoiceListener choiceListener = new UserTokenChoiceListener(this);
		firstChoice = (CustomSingleChoice) findViewById(R.id.lock_first_choice);
		firstChoice.setTitle("启动软件时需要输入密码");
		// Bits are tested one by one, so type 3 checks both rows and type 1 only the first.
		firstChoice.setChecked((type & 1) != 0);
		firstChoice.setChoiceListener(choiceListener);
		firstChoice.setOnClickListener(this);
		secondChoice = (CustomSingleChoice) findViewById(R.id.lock_second_choice);
		secondChoice.setTitle("从后台返回时需要输入密码");
		secondChoice.setChecked((type & 2) != 0);
		secondChoice.setChoiceListener(choiceListener);
		secondChoice.setOnClickListener(this);
		lockList = (CustomListSetupView) findViewById(R.id.lock_time_list);
		// The list shows iBackgroundLock as its current value, taken from the values array and
		// labelled from the second array.
		lockList.setListContent(CustomListSetupView.buildContent(this, "后台加锁时间", Config.SystemSec.iBackgroundLock,
				R.array.srd_bg_lock_list_preference_values, R.array.srd_bg_lock_list_preference));
		lockList.setItemListener(new BackgroundLockSelectListener(this));
		lockList.setOnClickListener(this);
		tipText = (TextView) findViewById(R.id.lock_tip_tv);
		findViewById(R.id.lock_change_tv).setOnClickListener(this);
		findViewById(R.id.lock_clear_tv).setOnClickListener(this);
		// This runs last because it reads both rows and writes to the list and the tip line, which
		// must all be found first.
		updateState();
	}

	final List<SettingListModel.dataContent> getDataList(int arrayRes) {
		return CustomListSetupView.buildDataList(this, arrayRes);
	}

	/** Shown when the lock has just been switched on. */
	final void showPrompt() {
		Toast.makeText(this, "密码锁已开启，请牢记您的密码", Toast.LENGTH_SHORT).show();
		updateState();
	}

	/** The minutes only matter while the background lock is on. */
	final void updateState() {
		boolean background = secondChoice.isChecked();
		lockList.setEnabled(background);
		lockList.setAlpha(background ? 1f : 0.4f);
		// For example, with the second row checked and iBackgroundLock 5, the tip reads
		// "切换到后台5分钟后加锁"; with 0 it reads the immediate-lock text.
		if (!background && !firstChoice.isChecked())
			tipText.setText("密码锁未开启");
		else if (!background)
			tipText.setText("仅启动软件时加锁");
		else if (Config.SystemSec.iBackgroundLock != 0)
			tipText.setText(String.format("切换到后台%d分钟后加锁", Config.SystemSec.iBackgroundLock));
		else
			tipText.setText("切换到后台立即加锁");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The views are compared by identity, not by id, because the rows and list are held as
		// fields.
		if (v == firstChoice || v == secondChoice) {
			((CustomSingleChoice) v).toggle();
			updateState();
		} else if (v == lockList) {
			// Taps on the faded list do nothing while the background lock is off, matching the
			// disabled state set by updateState.
			if (secondChoice.isChecked())
				lockList.showChoices();
		} else if (id == R.id.lock_change_tv) {
			Bundle params = new Bundle();
			// These are the same key 2 and the second key that the personal center passes when a
			// token already exists.
			params.putInt("default_intent_key", 2);
			params.putInt("default_intent_key2", SetPasswordActivity.FROM_CHANGE);
			startActivity(new android.content.Intent(this, SetPasswordActivity.class).putExtras(params));
		} else if (id == R.id.lock_clear_tv) {
			Config.PutString("syspref_usertoken_v4", "");
			// The type goes back to 2, the same default onCreate reads with.
			Config.PutInt("syspref_usertoken_type", 2);
			Config.Save();
			Toast.makeText(this, "密码已清除", Toast.LENGTH_SHORT).show();
			finish();
		} else if (id == R.id.toolbar_left_btn) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Config is saved here so choices made on this screen are written before it leaves the
		// foreground.
		Config.Save();
		super.onPause();
	}
}
