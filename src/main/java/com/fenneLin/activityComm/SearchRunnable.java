/*
 * Runs a search for the activity's current keyword when posted.
 */
package com.fenneLin.activityComm;

final class SearchRunnable implements Runnable {
	final Activity_SearchAll activity;
	SearchRunnable(Activity_SearchAll a) {activity=a;}
	
	@Override
	public final void run() {
		activity.doSearch(activity.keyword);
	}

}
