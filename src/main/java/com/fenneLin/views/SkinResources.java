package com.fenneLin.views;

import com.fenneLin.util.ThemeManager;

/** Another name the callers use for ThemeManager's skin drawables and colours. */
public final class SkinResources extends ThemeManager {
	private SkinResources() {
	}
}
