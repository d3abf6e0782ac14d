/*
 * Callback that receives a CheckSwitchBox and its new checked flag.
 */
package com.fenneLin.views;

public interface CheckSwitchListener {
	void onCheckedChanged(CheckSwitchBox box, boolean checked);
}
