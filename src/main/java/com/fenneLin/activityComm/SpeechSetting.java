/*
 * Binds the read-aloud settings screen to Config.ReaderSec. Two list rows (speed and stop time)
 * and three switches are wired in onCreate. Changes go straight into the in-memory settings
 * through onItemSelected and onChoiceChanged, and onPause writes them to storage with Config.Save.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.views.BackgroundLockItemListener;
import com.fenneLin.views.CustomChoiceListener;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.CustomSingleChoice;
import com.lekan.reader.R;

/**
 * The read-aloud options: speed, stop when the headset is pulled out, stop after a time (once or
 * always), and the system's voice settings.
 */
public class SpeechSetting extends BaseActivity implements View.OnClickListener, CustomChoiceListener, BackgroundLockItemListener {
	CustomListSetupView speedView;
	CustomListSetupView idleTimeView;
	CustomSingleChoice unplugChoice;
	CustomSingleChoice idleQuitChoice;
	CustomSingleChoice onlyOnceChoice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_setting);
		((TextView) findViewById(R.id.setting_title_tv)).setText("语音朗读设置");
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		findViewById(R.id.system_tts_tv).setOnClickListener(this);
		// The speed is stored as a rate and shown as a percent: rate 1.5 becomes 150 after
		// rounding, and that value selects the matching list entry.
		speedView = list(R.id.tts_speed_pd, "朗读语速", Math.round(Config.ReaderSec.iTtsSpeakRate * 100),
				R.array.tts_speed_values, R.array.tts_speed);
		idleTimeView = list(R.id.tts_idle_time_pd, "定时停止时间", Config.ReaderSec.iTtsIdleExitMode,
				R.array.tts_idle_exit_values, R.array.tts_idle_exit);
		unplugChoice = choice(R.id.tts_unplug_swb, "拔出耳机时停止朗读", Config.ReaderSec.iTtsAutoStopWhenUnplug);
		idleQuitChoice = choice(R.id.tts_idle_quit_swb, "定时停止朗读", Config.ReaderSec.iTtsIdleQuit);
		onlyOnceChoice = choice(R.id.tts_only_once_swb, "定时停止仅本次有效", Config.ReaderSec.iTtsTimeQuitOnlyOne);
	}

	/**
	 * Registers both the choice listener and a click listener, so a tap anywhere on the row
	 * toggles it through onClick.
	 */
	private CustomSingleChoice choice(int id, String title, boolean checked) {
		CustomSingleChoice choice = (CustomSingleChoice) findViewById(id);
		choice.setTitle(title);
		choice.setChecked(checked);
		choice.setChoiceListener(this);
		choice.setOnClickListener(this);
		return choice;
	}

	/**
	 * Builds the row from parallel arrays of values and display names, starting from the current
	 * value.
	 */
	private CustomListSetupView list(int id, String title, int value, int valuesRes, int namesRes) {
		CustomListSetupView view = (CustomListSetupView) findViewById(id);
		view.setListContent(CustomListSetupView.buildContent(this, title, value, valuesRes, namesRes));
		view.setItemListener(this);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public final void onChoiceChanged(CustomSingleChoice choice, boolean checked) {
		// Only the in-memory field changes here; nothing is stored until onPause.
		if (choice == unplugChoice)
			Config.ReaderSec.iTtsAutoStopWhenUnplug = checked;
		else if (choice == idleQuitChoice)
			Config.ReaderSec.iTtsIdleQuit = checked;
		else if (choice == onlyOnceChoice)
			Config.ReaderSec.iTtsTimeQuitOnlyOne = checked;
	}

	@Override
	public final void onItemSelected(View view, int position) {
		// Reads the value array at the chosen position. For example, entry "150" parses to 150.
		// Any view other than speedView reads the stop-time array.
		int value = Integer.parseInt(getResources().getStringArray(view == speedView ? R.array.tts_speed_values : R.array.tts_idle_exit_values)[position]);
		if (view == speedView) {
			// Percent of normal speed: the system voice takes it as a rate, the iFlytek one as 0..200.
			Config.ReaderSec.iTtsSpeakRate = value / 100f;
			// The same 150 becomes a rate of 1.5 above and stays 150 for the second speed field.
			Config.ReaderSec.iXunfeiTtsSpeakRate = value;
		} else if (view == idleTimeView) {
			Config.ReaderSec.iTtsIdleExitMode = value;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Rows are checked by type before by id, so both switches and list rows are handled here.
		if (v instanceof CustomSingleChoice)
			((CustomSingleChoice) v).toggle();
		else if (v instanceof CustomListSetupView)
			((CustomListSetupView) v).showChoices();
		else if (id == R.id.system_tts_tv)
			startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
		else if (id == R.id.toolbar_left_btn)
			finish();
	}

	@Override
	protected void onPause() {
		// Runs whenever the screen is covered, including when the system voice settings open, so
		// changes made so far are saved then as well.
		Config.Save();
		super.onPause();
	}
}
