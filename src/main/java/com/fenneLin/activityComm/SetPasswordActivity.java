/*
 * Handles both unlocking the app and setting its password lock on one screen, stepping through
 * verify, new-entry and repeat-entry states. onCreate reads the mode and origin from the intent
 * and picks the first step; each confirm tap passes the text to submit, which checks it against
 * the current step and either finishes or moves to the next step. A stored password is compared
 * and saved only as its hex SHA-256, kept under "syspref_usertoken_v4" in Config. The back key and
 * the toolbar's back button share one path, which keeps the lock screen from simply closing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.lekan.reader.R;

import java.security.MessageDigest;

/**
 * The password lock's screen. "default_intent_key" 0 asks for the password (the lock: at start,
 * after the background, before the reader opens); 2 opens the lock's settings: the current
 * password first when one is set ("default_intent_key2" 5), else a new password entered twice.
 * Only the password's SHA-256 is stored.
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The values of "default_intent_key" this screen handles.
	 */
	static final int MODE_VERIFY = 0, MODE_SETTING = 2;
	/**
	 * The values of "default_intent_key2", which tell the screen where it was opened from.
	 */
	static final int FROM_START = 1, FROM_BACKGROUND = 2, FROM_READER = 3, FROM_EXISTING = 5, FROM_CHANGE = 6;
	private static final int STEP_VERIFY = 0, STEP_NEW = 1, STEP_REPEAT = 2;
	private int mode;
	private int from;
	private int step;
	private String firstEntry;
	private TextView promptView;
	private TextView errorView;
	private EditText passwordEdit;

	/**
	 * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, giving 64
	 * characters; for example, byte -1 masked with 0xff becomes "ff". Any exception from the
	 * digest is rethrown unchecked.
	 */
	static String hash(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		// A missing extra means verify mode, and a missing origin reads as 0.
		mode = getIntent().getIntExtra("default_intent_key", MODE_VERIFY);
		from = getIntent().getIntExtra("default_intent_key2", 0);
		promptView = (TextView) findViewById(R.id.password_prompt_tv);
		errorView = (TextView) findViewById(R.id.password_error_tv);
		passwordEdit = (EditText) findViewById(R.id.password_et);
		findViewById(R.id.password_confirm_btn).setOnClickListener(this);
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		boolean hasPassword = Config.GetString("syspref_usertoken_v4", "").length() > 0;
		((TextView) findViewById(R.id.setting_title_tv)).setText(mode == MODE_VERIFY ? "密码锁" : "设置密码");
		// Settings mode asks for the current password only when the origin is FROM_EXISTING and a
		// password exists. For example, mode 2 from 6 starts at a new password, without a check.
		showStep(mode == MODE_VERIFY || (from == FROM_EXISTING && hasPassword) ? STEP_VERIFY : STEP_NEW);
	}

	private void showStep(int newStep) {
		step = newStep;
		// Clears the field on every step change, so no typed text carries into the next prompt.
		passwordEdit.setText("");
		promptView.setText(step == STEP_VERIFY ? "请输入密码" : step == STEP_NEW ? "请输入新密码（4-16位）" : "请再次输入新密码");
	}

	/** Checks what was typed against the current step; returns the error shown, or null. */
	final String submit(String input) {
		if (step == STEP_VERIFY) {
			if (!hash(input).equals(Config.GetString("syspref_usertoken_v4", "")))
				return "密码错误，请重新输入";
			if (mode == MODE_VERIFY) {
				setResult(RESULT_OK);
				finish();
			} else {
				startActivity(new Intent(this, LockSetting.class));
				finish();
			}
		} else if (step == STEP_NEW) {
			// Length 4 through 16 is accepted: "123" is refused, while a 16-character entry
			// passes.
			if (input.length() < 4 || input.length() > 16)
				return "密码长度应为4-16位";
			firstEntry = input;
			showStep(STEP_REPEAT);
		} else {
			if (!input.equals(firstEntry)) {
				// A mismatch restarts from the first entry; firstEntry is overwritten on the next
				// try.
				showStep(STEP_NEW);
				return "两次输入的密码不一致，请重新设置";
			}
			Config.PutString("syspref_usertoken_v4", hash(input));
			// Sets the type to 2 only when neither of its two low bits is set; for example, 0
			// becomes 2, while 1 stays 1.
			if ((Config.GetInt("syspref_usertoken_type", 0) & 3) == 0)
				Config.PutInt("syspref_usertoken_type", 2);
			Config.Save();
			// When changing the password, the screen just closes instead of opening the lock
			// settings.
			if (from != FROM_CHANGE)
				startActivity(new Intent(this, LockSetting.class));
			finish();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.toolbar_left_btn) {
			// Sent through onKeyDown, so the toolbar's back button obeys the same lock rule as the
			// hardware key.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return;
		}
		String error = submit(passwordEdit.getText().toString());
		errorView.setText(error == null ? "" : error);
		// After any error the field is emptied, so the next try starts blank.
		if (error != null)
			passwordEdit.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The lock can't be left without the password: back sends the whole app away.
		if (keyCode == KeyEvent.KEYCODE_BACK && mode == MODE_VERIFY && from != FROM_READER) {
			moveTaskToBack(true);
			return true;
		}
		// Reached in settings mode or from the reader: the caller gets RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
