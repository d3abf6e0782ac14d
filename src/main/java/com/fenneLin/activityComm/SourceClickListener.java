/*
 * Click handler that passes the clicked view's tag, as a string, to the novel source screen's
 * selectSource.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class SourceClickListener implements View.OnClickListener {
	final Activity_NovelSource source;
	SourceClickListener(Activity_NovelSource a) {
		source = a;
	}
	@Override
	public void onClick(View arg0) {
		source.selectSource(arg0.getTag().toString());
	}
}
