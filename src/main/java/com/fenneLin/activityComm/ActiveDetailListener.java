package com.fenneLin.activityComm;

import com.fenneLin.views.LeiTaiCallback;

/** A contest topic's vote: it is posted as a reply naming the side. */
final class ActiveDetailListener implements LeiTaiCallback {
	final Activity_ShuBar_Active_Detail activity;

	ActiveDetailListener(Activity_ShuBar_Active_Detail activity) {
		this.activity = activity;
	}

	@Override
	public void onVote(int side) {
		activity.sendReply(side == 0 ? "支持红方" : "支持蓝方");
	}
}
