package com.fenneLin.activityComm;

/**
 * Actions of the selection toolbar: an action's index, -1 done, Integer.MAX_VALUE select all,
 * Integer.MIN_VALUE select none.
 */
public interface ToolbarActionListener {
	void onToolbarAction(int item);
}
