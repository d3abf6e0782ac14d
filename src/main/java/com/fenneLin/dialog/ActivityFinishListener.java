package com.fenneLin.dialog;

/**
 * Hears which button closed a DialogBuilder dialog: 0 the first button, -1 the second, 1.. any
 * further ones; a cancel by back key or outside touch tells it nothing. Each listener overrides one
 * of the names; the dialog calls onResult, which goes on to the next name.
 */
public interface ActivityFinishListener {
	default void onResult(int which) {
		onFinish(which);
	}

	default void onFinish(int which) {
		onButtonClick(which);
	}

	default void onButtonClick(int which) {
		onAction(which);
	}

	default void onAction(int which) {
		onConfirm(which);
	}

	default void onConfirm(int which) {
	}
}
