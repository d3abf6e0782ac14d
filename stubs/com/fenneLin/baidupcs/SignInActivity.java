package com.fenneLin.baidupcs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Stand-in for the sign-in service's screen (the OAuth page that FileSynHelper.login opens for
 * its caller's result): its 登录 button signs this device's local account in and answers OK;
 * backing out answers a cancel and signs nobody in.
 */
public final class SignInActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
		Button signIn = new Button(this);
		signIn.setText("登录");
		signIn.setOnClickListener(this);
		FrameLayout root = new FrameLayout(this);
		root.addView(signIn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		FileSynHelper.getInstance().signIn();
		setResult(RESULT_OK);
		finish();
	}
}
