package com.fenneLin.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/** The main pages slide with a slight depth: the page going away shrinks and fades a little. */
public class MainPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.92f;

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1 || position >= 1) {
			page.setAlpha(1f);
			page.setScaleX(1f);
			page.setScaleY(1f);
			return;
		}
		float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(0.6f + 0.4f * (1 - Math.abs(position)));
	}
}
