/*
 * Hosts one RewardWebFragment filled with the activity's extras and routes every way of leaving
 * through it. The back key first steps back inside the page. Only at the page's start does it call
 * leave, as the toolbar button does. leave either asks with a bottom dialog on "shuyouquan" pages
 * or ends through handleBack(true). The fragment reports back through WebFragmentListener, whose
 * title calls update the toolbar title.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.dialog.AnimatedDialog;
import com.lekan.reader.R;

/**
 * A web page screen (surveys, payment pages, the book circle) that holds a RewardWebFragment for
 * the "url" and "title" extras. Leaving a book-circle page ("shuyouquan") before sharing asks first.
 */
public class SurveyWebView extends BaseFragmentActivity implements WebFragmentListener, View.OnClickListener {
	/** What the leave dialog's buttons do. */
	interface SurveyListener {
		void onConfirm();
		void onCancel();
	}

	RewardWebFragment webFragment;
	private TextView titleView;
	private View backButton;
	/**
	 * The dialog's choices: confirming leaves through the fragment, and cancelling keeps the page
	 * and calls loadShareScript on it.
	 */
	final SurveyListener surveyListener = new SurveyListener() {
		@Override
		public void onConfirm() {
			webFragment.handleBack(true);
		}

		@Override
		public void onCancel() {
			webFragment.loadShareScript();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_webview);
		titleView = (TextView) findViewById(R.id.title_tv);
		backButton = findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		titleView.setText(title == null ? "" : title);
		webFragment = new RewardWebFragment();
		Bundle args = new Bundle();
		// Without extras the fragment gets only the "opennew" flag.
		if (getIntent().getExtras() != null) {
			args.putAll(getIntent().getExtras());
		}
		// Writes the flag explicitly, false when absent, so the fragment always finds the key.
		args.putBoolean("opennew", args.getBoolean("opennew", false));
		webFragment.setArguments(args);
		webFragment.setListener(this);
		// commitAllowingStateLoss lets the add go through even after the state was saved.
		getSupportFragmentManager().beginTransaction().add(R.id.content_fl, webFragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			leave();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webFragment.canGoBackInPage()) {
				webFragment.goBackInPage();
			} else {
				leave();
			}
			// Returning true consumes the back key, so the default handling never finishes the
			// screen ahead of the page's own navigation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void leave() {
		// The isFinishing check keeps a dialog from being shown over a screen that is already
		// closing.
		if (getIntent().getBooleanExtra("shuyouquan", false) && !isFinishing()) {
			AnimatedDialog dialog = new AnimatedDialog(this, R.layout.survey_leave_dialog);
			dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			dialog.layoutWindow(Gravity.BOTTOM, 0, 0, true);
			dialog.show();
			dialog.findViewById(R.id.ok_btn).setOnClickListener(new SurveyOkListener(this, dialog));
			dialog.findViewById(R.id.cancel_btn).setOnClickListener(new SurveyCancelListener(this, dialog));
		} else {
			webFragment.handleBack(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void applyTheme() {
		titleView.setTextColor(getResources().getColor(R.color.title_text_color));
	}

	@Override
	public void onTextChanged(String title) {
		// Empty titles are skipped so the title from the intent stays.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void onIndexChanged(int index) {
	}

	@Override
	public void onFinished() {
		webFragment.handleBack(true);
	}

	@Override
	public void onError(String title) {
		onTextChanged(title);
	}
}
