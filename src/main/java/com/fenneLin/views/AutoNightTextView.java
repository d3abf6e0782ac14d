package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.ThemeManager;

/**
 * A text view with a day and a night text colour, shown after the reader's night mode. Colours are
 * given as values or as skin palette entries, which are read again on each applyTheme.
 */
public class AutoNightTextView extends TextView implements ThemeableView {
	private int dayColor, nightColor;
	private ThemeManager.SkinColor daySkin, nightSkin;
	private boolean custom;

	public AutoNightTextView(Context context) {
		super(context);
	}

	public AutoNightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextColors(int day, int night) {
		dayColor = day;
		nightColor = night;
		daySkin = nightSkin = null;
		custom = true;
		applyTheme(false);
	}

	public void setDayNightColors(int day, int night) { setTextColors(day, night); }

	public void setThemeColors(ThemeManager.SkinColor day, ThemeManager.SkinColor night) {
		daySkin = day;
		nightSkin = night;
		custom = true;
		applyTheme(false);
	}

	public void setColors(ThemeManager.SkinColor day, ThemeManager.SkinColor night) { setThemeColors(day, night); }
	public void setColorItems(ThemeManager.SkinColor day, ThemeManager.SkinColor night) { setThemeColors(day, night); }
	public void setTextColors(ThemeManager.SkinColor day, ThemeManager.SkinColor night) { setThemeColors(day, night); }

	/** Back to the skin's title text colours. */
	public void resetColors() {
		custom = false;
		applyTheme(false);
	}

	@Override
	public void applyTheme(boolean force) {
		boolean night = Config.ReaderSec.iNightmode;
		if (!custom) {
			ThemeManager tm = ThemeManager.getInstance();
			setTextColor((night ? tm.nightColors : tm.dayColors)[0].iValue);
		} else if (daySkin != null) {
			setTextColor(night ? nightSkin.iValue : daySkin.iValue);
		} else {
			setTextColor(night ? nightColor : dayColor);
		}
	}
}
