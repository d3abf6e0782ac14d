/*
 * Creates one listener lazily and stores an Integer payload that arrives with sub-id 0 as the
 * read-over version setting.
 */
package com.fenneLin.helper;

import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;

/** Keeps the version of the read-over list the server last reported. */
public final class ReadOverChecker implements DataArrivedListener {
	private static ReadOverChecker instance;

	public static synchronized ReadOverChecker getInstance() {
		if (instance == null) {
			instance = new ReadOverChecker();
		}
		return instance;
	}

	@Override
	public boolean OnNewDataArrived(int dataId, int subId, Object o, Object... p) {
		// Other sub-ids and non-Integer payloads are ignored, and true is returned either way.
		if (subId == 0 && o instanceof Integer) {
			Config.PutInt("syspref_read_over_version", (Integer) o);
		}
		return true;
	}
}
