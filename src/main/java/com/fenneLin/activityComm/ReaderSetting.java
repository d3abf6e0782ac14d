/*
 * Binds each switch row and list row of the layout to its current Config.ReaderSec value. All
 * switches share one ReaderSwitchChoiceListener and all lists one ReaderSettingItemSelectListener,
 * both built with this activity. Every row also sends taps to onClick, where a switch toggles, a
 * list row opens its choices, and the toolbar's left button finishes the screen. Config.Save in
 * onPause writes what changed.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.BackgroundLockItemListener;
import com.fenneLin.views.CustomChoiceListener;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.CustomSingleChoice;
import com.lekan.reader.R;

import java.util.List;

/**
 * The reader's settings: switches (ReaderSwitchChoiceListener) and lists of minutes or
 * orientations (ReaderSettingItemSelectListener), all kept in Config.ReaderSec.
 */
public class ReaderSetting extends BaseActivity implements View.OnClickListener {
	CustomListSetupView restTimeView;
	CustomListSetupView idleExitView;
	CustomListSetupView rotationView;
	CustomSingleChoice directToReadChoice;
	CustomSingleChoice gravityChoice;
	CustomSingleChoice reserveLineChoice;
	CustomSingleChoice pageEdgeChoice;
	CustomSingleChoice pageBywireChoice;
	CustomSingleChoice volumePageChoice;
	CustomSingleChoice fullScreenChoice;
	/**
	 * A single instance serves every switch row; it receives this activity when created.
	 */
	private final CustomChoiceListener switchListener = new ReaderSwitchChoiceListener(this);
	private final BackgroundLockItemListener itemListener = new ReaderSettingItemSelectListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_setting);
		((TextView) findViewById(R.id.setting_title_tv)).setText("阅读设置");
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		directToReadChoice = choice(R.id.direct_read_swb, "启动后直接打开上次阅读的书", Config.ReaderSec.iDirectToRead);
		gravityChoice = choice(R.id.gravity_swb, "重力感应自动横竖屏", Config.ReaderSec.iGravity);
		reserveLineChoice = choice(R.id.reserve_line_swb, "翻页时保留上页最后一行", Config.ReaderSec.iReserveLine);
		pageEdgeChoice = choice(R.id.page_edge_swb, "显示书页边缘", Config.ReaderSec.iPageEdgeOn);
		pageBywireChoice = choice(R.id.page_bywire_swb, "耳机线控翻页", Config.ReaderSec.iPageBywire);
		// Volume paging is stored as an int; the switch shows checked only when it is 2, unchecked
		// for any other value.
		volumePageChoice = choice(R.id.volume_page_swb, "音量键翻页", Config.ReaderSec.iVolumePageAction == 2);
		fullScreenChoice = choice(R.id.full_screen_swb, "全屏阅读", Config.ReaderSec.iFullScreen);
		// Each list row takes its current value, a values array and a display-names array.
		restTimeView = list(R.id.rest_time_pd, "休息提醒", Config.ReaderSec.iReadRestTime,
				R.array.srd_read_rest_list_preference_values, R.array.srd_read_rest_list_preference);
		idleExitView = list(R.id.idle_exit_pd, "阅读空闲自动退出", Config.ReaderSec.iIdleExitMode,
				R.array.srd_read_exit_list_preference_values, R.array.srd_read_exit_list_preference);
		rotationView = list(R.id.rotation_pd, "横屏方向", Config.ReaderSec.iRotationOrientation,
				R.array.switch_layout_values, R.array.switch_layout);
	}

	/**
	 * Looks up the row, sets its title and initial state, and registers both the choice listener
	 * and this activity, so a tap anywhere on the row toggles it through onClick.
	 */
	private CustomSingleChoice choice(int id, String title, boolean checked) {
		CustomSingleChoice choice = (CustomSingleChoice) findViewById(id);
		choice.setTitle(title);
		choice.setChecked(checked);
		choice.setChoiceListener(switchListener);
		choice.setOnClickListener(this);
		return choice;
	}

	/**
	 * Fills the row from the current value and the two arrays; a tap on it opens the choices
	 * through onClick.
	 */
	private CustomListSetupView list(int id, String title, int value, int valuesRes, int namesRes) {
		CustomListSetupView view = (CustomListSetupView) findViewById(id);
		view.setListContent(CustomListSetupView.buildContent(this, title, value, valuesRes, namesRes));
		view.setItemListener(itemListener);
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * Lets the listeners build the entries of a settings array with this activity as context.
	 */
	final List<SettingListModel.dataContent> getSettingItems(int arrayRes) {
		return CustomListSetupView.buildDataList(this, arrayRes);
	}

	@Override
	public void onClick(View v) {
		// The row types are checked before the back button's id, so any switch or list row is
		// handled by its type.
		if (v instanceof CustomSingleChoice)
			((CustomSingleChoice) v).toggle();
		else if (v instanceof CustomListSetupView)
			((CustomListSetupView) v).showChoices();
		else if (v.getId() == R.id.toolbar_left_btn)
			finish();
	}

	@Override
	protected void onPause() {
		// Saving before super.onPause means leaving the screen in any way persists the changes.
		Config.Save();
		super.onPause();
	}
}
