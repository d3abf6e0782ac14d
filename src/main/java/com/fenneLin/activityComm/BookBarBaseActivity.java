package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.ThemeManager;
import com.lekan.reader.R;

/**
 * Base of the book-bar screens. It sees every server reply first: a reply refused for a lapsed
 * sign-in (401) asks to sign in again and counts as handled; others are left to the screen.
 */
public class BookBarBaseActivity extends BaseFragmentActivity implements DataArrivedListener {
	static final int LOGIN_REQUEST = 100;

	@Override
	public boolean OnNewDataArrived(int event, int status, Object data, Object... params) {
		if (status == 401 && !isFinishing()) {
			FileSynHelper.getInstance().login(this, "all", LOGIN_REQUEST);
			return true;
		}
		return false;
	}

	/** Shows the layout, whose toolbar's left button closes the screen. */
	void setContentViewWithBack(int layoutId) {
		setContentView(layoutId);
		findViewById(R.id.toolbar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The selected tab of a screen with tabs changed. */
	public void onIndexChanged(int index) {
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
	}
}
