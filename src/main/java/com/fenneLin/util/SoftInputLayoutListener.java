package com.fenneLin.util;

import android.view.ViewTreeObserver;

/** Re-fits the content to the space the soft keyboard leaves, on each layout pass. */
final class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final SoftInputAdjuster adjuster;

	SoftInputLayoutListener(SoftInputAdjuster adjuster) {
		this.adjuster = adjuster;
	}

	@Override
	public void onGlobalLayout() {
		adjuster.adjustLayout();
	}
}
