package com.fenneLin.util;

import com.lekan.reader.R;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fenneLin.config.Config;

/**
 * Adjusts the layout of the Activity when the software keyboard shows up
 */
public final class SoftInputAdjuster {
	int previousBottom;
	View contentView;
	FrameLayout.LayoutParams contentLayoutParams;

	private SoftInputAdjuster(Activity activity)
	{
		// The child's layout params are cast to FrameLayout.LayoutParams because the content frame
		// is its parent.
		contentView = ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0);
	    ViewTreeObserver observer = contentView.getViewTreeObserver();
	    // The view tree observer holds this listener, which keeps the adjuster alive after
	    // attach() returns.
	    observer.addOnGlobalLayoutListener(new SoftInputLayoutListener(this));

	    contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	public static void attach(Activity activity) {
	    new SoftInputAdjuster(activity);
	}

	void adjustLayout()
	{
		Rect r = new Rect();
	    contentView.getWindowVisibleDisplayFrame(r);

	    // r.bottom is the position above soft keypad or device button.
	    // if keypad is shown, the r.bottom is smaller than that before.
	    int bottom = r.bottom;

	    // previousBottom starts at 0, so the first layout pass always resizes.
	    if (bottom != previousBottom)
	    {
	        // screen height - (user app height + status + soft input)
	        int screenHeight = contentView.getRootView().getHeight();
	        int statusBarHeight = 0;
	        // Below API 19, and only when not fullscreen, the stored status bar height is taken
	        // off the root height.
	        if(Build.VERSION.SDK_INT < 19 && !Config.SystemSec.iAppFullscreen)statusBarHeight = StoragePaths.statusBarHeight;
	        screenHeight = screenHeight - statusBarHeight;
	        // The status bar terms cancel, so this is root height minus bottom. For example, root
	        // 1920 and bottom 1200 give 720.
	        int keyboardHeight = screenHeight - bottom + statusBarHeight;

	        // A quarter of the screen is the threshold. With 1920, 720 > 480, so the height
	        // becomes 1200.
	        if (keyboardHeight > screenHeight/4)
	        {
	        	// keyboard is probably just shown - resize contentView
	            contentLayoutParams.height = screenHeight - keyboardHeight;
	        }
	        else {
	            // keyboard is probably just hidden - resize to full screen
	            contentLayoutParams.height = screenHeight;
	        }

	        contentView.requestLayout();//request redraw
	        previousBottom = bottom;
	    }
	}
}
