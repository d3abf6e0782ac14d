package com.fenneLin.views;

/** An action chosen on a view, by number (what each number means is the host's). */
public interface OnActionListener {
	void onAction(int action);
}
