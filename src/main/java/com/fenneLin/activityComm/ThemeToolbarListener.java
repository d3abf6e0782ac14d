package com.fenneLin.activityComm;

/**
 * Actions of the selection toolbar: Integer.MAX_VALUE select all, Integer.MIN_VALUE clear the
 * selection, -1 close, 0.. the toolbar's items in order.
 */
interface ThemeToolbarListener {
	void onToolbarAction(int actionCode);
}
