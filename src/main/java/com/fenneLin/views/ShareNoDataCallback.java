/*
 * Response listener that ignores every result and returns false for every type.
 */
package com.fenneLin.views;

import com.fenneLin.event.DataArrivedListener;

final class ShareNoDataCallback implements DataArrivedListener {
	final ShareCallback parent;
	ShareNoDataCallback(ShareCallback parent) {
		this.parent = parent;
	}
	@Override
	public boolean OnNewDataArrived(int type, int size, Object obj, Object... params) {
		return false;
	}
}
