package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.ConstantValues;
import com.lekan.reader.R;

import java.io.File;

import permissions.dispatcher.PermissionRequest;

/**
 * The launcher: shows the start picture, gets the permissions, then opens the first-run guide
 * (a new version whose user has not chosen tags yet) or the main screen. Started with "fromback"
 * after a long time in the background it only shows and closes again.
 */
public class Splash extends BaseActivity implements View.OnClickListener {
	private final Handler handler = new Handler();
	private final Runnable nextTask = new Runnable() {
		@Override
		public void run() {
			goNext();
		}
	};
	private boolean fromBack;
	private boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		fromBack = getIntent().getBooleanExtra("fromback", false);
		String picPath = Config.GetString(ConstantValues.KConfig_Key_SplashPath, "");
		if (picPath.length() > 0 && new File(picPath).exists())
			((ImageView) findViewById(R.id.splash_iv)).setImageBitmap(BitmapFactory.decodeFile(picPath));
		((TextView) findViewById(R.id.splash_version_tv)).setText(MyApplication.versionName);
		findViewById(R.id.splash_skip_tv).setOnClickListener(this);
		SplashPermissionsHelper.startWithPermissionCheck(this);
	}

	final void onPermissionsReady() {
		handler.postDelayed(nextTask, Math.max(1, Config.GetInt(ConstantValues.KConfig_Key_SplashTime, 2)) * 1000L);
	}

	final void onPermissionsDenied() {
		Toast.makeText(this, "未获得存储和设备信息权限，部分功能将不可用", Toast.LENGTH_SHORT).show();
		onPermissionsReady();
	}

	final void showPermissionRationale(final PermissionRequest request) {
		new AlertDialog.Builder(this)
				.setMessage("阅读需要存储权限保存书籍，需要设备信息权限识别设备")
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.proceed();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.cancel();
					}
				})
				.setCancelable(false)
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SplashPermissionsHelper.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	public void onClick(View v) {
		handler.removeCallbacks(nextTask);
		goNext();
	}

	final void goNext() {
		if (done)
			return;
		done = true;
		if (!fromBack) {
			Intent intent;
			if (Config.GetInt("sys_newversion_func", -1) != MyApplication.versionCode && !Config.GetBoolean("select_user_tags_v2", false)) {
				// A first start: the main screen will open on the bookshelf after the guide.
				MyApplication.firstRunFlag = true;
				intent = new Intent(this, WizardLocal.class);
			} else {
				intent = new Intent(this, MainSlidingActivity.class);
				// A push or web link that launched the app is passed on to the main screen.
				if (getIntent().getExtras() != null)
					intent.putExtras(getIntent().getExtras());
			}
			startActivity(intent);
			// The lock at start (bit 1) asks for the password over the main screen.
			if (Config.GetString("syspref_usertoken_v4", "").length() > 0 && (Config.GetInt("syspref_usertoken_type", 2) & 1) != 0) {
				Intent lock = new Intent(this, SetPasswordActivity.class);
				lock.putExtra("default_intent_key", 0);
				lock.putExtra("default_intent_key2", 1);
				startActivity(lock);
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back can't leave the start screen half-way.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(nextTask);
		super.onDestroy();
	}
}
