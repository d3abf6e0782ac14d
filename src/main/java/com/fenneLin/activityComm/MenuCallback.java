/*
 * Callback that receives the id of the chosen menu item.
 */
package com.fenneLin.activityComm;

interface MenuCallback {
	void onMenuItemSelected(int menuId);
}
