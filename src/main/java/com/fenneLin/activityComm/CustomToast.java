package com.fenneLin.activityComm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;
import android.view.View;

/**
 * A toast with its own view that stays the given number of milliseconds (up to a long toast's
 * time). Style picks where it shows: 1 top, 2 centre, any other the bottom.
 */
public final class CustomToast implements Runnable {
	private final Toast toast;
	private final int duration;

	private CustomToast(Context context, String text, int duration) {
		this.duration = duration;
		toast = new Toast(context);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(0xffffffff);
		tv.setBackgroundColor(0xcc3d3d3d);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad / 2, pad, pad / 2);
		toast.setView(tv);
		toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static CustomToast makeText(Context context, String text, int durationMs) {
		return new CustomToast(context, text, durationMs);
	}

	public void setStyle(int style) {
		int gravity = style == 1 ? Gravity.TOP : style == 2 ? Gravity.CENTER : Gravity.BOTTOM;
		toast.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, style == 1 || style == 2 ? 0 : 120);
	}

	public void setView(View view) {
		toast.setView(view);
	}

	public void show() {
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(this, duration);
	}

	/** Takes the toast away once its time is up. */
	@Override
	public void run() {
		toast.cancel();
	}
}
