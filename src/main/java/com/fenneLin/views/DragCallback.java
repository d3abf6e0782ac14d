package com.fenneLin.views;

/**
 * Drag of an item in a shelf grid (ShelvesView): positions are adapter positions. A move tells
 * the start position, the finger's y in the grid and its raw x and y on the screen.
 */
public interface DragCallback {
	void onDragStart(int startPosition, int offset, int position);

	void onDragMove(int startPosition, int offset, int position, int lastPosition);

	void onDragEnd(int startPosition, int offset, int position);
}
