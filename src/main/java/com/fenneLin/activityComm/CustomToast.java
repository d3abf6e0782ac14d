package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A toast that stays for any number of milliseconds, added to the window manager of the context
 * as a panel that takes no touches. Style picks where it shows: 1 top, 2 center, 3 and others
 * bottom.
 */
public final class CustomToast implements Runnable {
	private final WindowManager windowManager;
	private final int duration;
	private View view;
	private int style;
	private boolean showing;

	private CustomToast(Context context, String text, int duration) {
		this.duration = duration;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(0xffffffff);
		tv.setBackgroundColor(0xcc3d3d3d);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad / 2, pad, pad / 2);
		view = tv;
	}

	public static CustomToast makeText(Context context, String text, int durationMs) {
		return new CustomToast(context, text, durationMs);
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void show() {
		if (showing)
			return;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		lp.gravity = style == 1 ? Gravity.TOP : style == 2 ? Gravity.CENTER : Gravity.BOTTOM;
		lp.windowAnimations = android.R.style.Animation_Toast;
		windowManager.addView(view, lp);
		showing = true;
		new Handler(Looper.getMainLooper()).postDelayed(this, duration);
	}

	/** Takes the toast away once its time is up. */
	@Override
	public void run() {
		if (showing) {
			showing = false;
			windowManager.removeView(view);
		}
	}
}
