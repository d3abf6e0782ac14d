package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;

/** The first-share prompt: "继续" (0) stays to pick a bar, "取消" leaves the picker. */
final class ShareDialogListener implements ActivityFinishListener {
	final Activity_StarShare_SelectBar bar;

	ShareDialogListener(Activity_StarShare_SelectBar bar) {
		this.bar = bar;
	}

	@Override
	public void onButtonClick(int which) {
		if (which != 0) {
			bar.finish();
		}
	}
}
