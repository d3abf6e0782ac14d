package com.fenneLin.views;

/** Told how far an ImageDetailLoader's picture is zoomed (1 = fitted). */
public interface ImageViewCallback {
	default void onScaleChanged(float scale) {
	}
}
