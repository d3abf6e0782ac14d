package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenneLin.config.Config;

/**
 * An image view that darkens its picture in night mode: icons by a strong, pictures from the
 * network by a light shade. setAutoNight(false) keeps the picture as it is.
 */
public class AutoNightImageView extends ImageView implements ThemeableView {
	private boolean autoNight = true;
	private boolean remote;

	public AutoNightImageView(Context context) {
		super(context);
	}

	public AutoNightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoNight(boolean autoNight) {
		this.autoNight = autoNight;
		refreshNightMode();
	}

	public void setRemoteImage(boolean remote) {
		this.remote = remote;
		refreshNightMode();
	}

	public void refreshNightMode() {
		if (autoNight && Config.ReaderSec.iNightmode)
			setColorFilter(remote ? 0xffb0b0b0 : 0xff808080, PorterDuff.Mode.MULTIPLY);
		else
			clearColorFilter();
	}

	@Override
	public void applyTheme(boolean force) {
		refreshNightMode();
	}
}
