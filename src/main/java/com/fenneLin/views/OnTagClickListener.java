package com.fenneLin.views;

import android.view.View;

/** Hears a tap on a tag view; the view's tag holds the tag's data. */
public interface OnTagClickListener {
	void onTagClick(View view);
}
