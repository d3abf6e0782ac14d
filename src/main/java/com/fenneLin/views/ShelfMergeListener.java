package com.fenneLin.views;

/** A dragged item held over another one (ready), dropped on it (merge) or moved off (cancel). */
public interface ShelfMergeListener {
	void onMergeReady();

	void onMerge(int from, int to);

	void onMergeCancel();
}
