/*
 * A no-argument callback told when a drag has ended.
 */
package com.fenneLin.views;

public interface DragEndCallback {
	void onDragEnd();
}
