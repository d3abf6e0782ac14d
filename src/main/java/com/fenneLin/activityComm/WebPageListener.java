package com.fenneLin.activityComm;

/** Hears that a page finished: with the page's own title when the host gave none, else "". */
interface WebPageListener {
	void onError(String title);
}
