package com.fenneLin.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Night mode for a window: darker status bar and dim behind dialogs. */
public final class ThemeUtils {
	private ThemeUtils() {
	}

	/** The status bar takes the skin's title bar colour; day mode asks for dark status icons. */
	public static void applyNightMode(boolean night, Window window) {
		window.setStatusBarColor(night ? 0xff1a1a1a : 0xfff5f5f5);
		if (Build.VERSION.SDK_INT >= 23) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			flags = night ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decor.setSystemUiVisibility(flags);
		}
	}

	/**
	 * A dialog window gets a clear background, its content draws its own; at night the screen
	 * behind is dimmed a little as well.
	 */
	public static void applyWindowTheme(boolean night, Window window) {
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (night) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setDimAmount(0.2f);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
}
