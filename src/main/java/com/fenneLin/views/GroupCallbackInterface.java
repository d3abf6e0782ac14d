/*
 * Confirm callback that DragGridFolder calls while opening a folder.
 */
package com.fenneLin.views;

public interface GroupCallbackInterface {
	void onConfirm();
}
