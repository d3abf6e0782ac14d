package com.fenneLin.views;

/** A tap on a full-screen picture asks to close it. */
public interface ImageDetailCloseListener {
	void onClose();
}
