/*
 * Hears each new grid cell that a dragged book hovers over.
 */
package com.fenneLin.views;

public interface ShelfMoveListener {
	void onMove(int position);
}
