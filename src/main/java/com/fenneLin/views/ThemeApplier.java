package com.fenneLin.views;

import android.view.View;
import android.view.ViewGroup;

/** Walks a view tree and has every ThemeableView in it take the current skin. */
public final class ThemeApplier {
	private ThemeApplier() {
	}

	public static void apply(View view) {
		if (view instanceof ThemeableView)
			((ThemeableView) view).applyTheme(false);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				apply(group.getChildAt(i));
		}
	}
}
