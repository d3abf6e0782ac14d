package com.fenneLin.views;

/** Drag of an item in a shelf grid: positions are adapter positions. */
public interface DragCallback {
	void onDragStart(int startPosition, int offset, int position);

	void onDragMove(int startPosition, int offset, int position, int lastPosition);

	void onDragEnd(int startPosition, int offset, int position);
}
