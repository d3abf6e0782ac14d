/*
 * Shows a fixed about screen: onCreate sets the title and the version line, MyApplication's
 * versionName followed directly by buildInfo, and wires the toolbar's left button to onClick.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.lekan.reader.R;

/** "关于": the app's name, version and build. */
public class AboutiBook extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_ibook);
		((TextView) findViewById(R.id.setting_title_tv)).setText("关于");
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.about_version_tv)).setText(MyApplication.versionName + MyApplication.buildInfo);
	}

	@Override
	public void onClick(View v) {
		// Any click closes the screen; the toolbar's left button is the only view it is set on.
		finish();
	}
}
