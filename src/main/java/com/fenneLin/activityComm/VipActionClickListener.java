package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.helper.ChannelManager;

/**
 * Channel 12 goes to the online reader, other channels open the VIP pay page.
 */
final class VipActionClickListener implements View.OnClickListener {
	final TextReader reader;
	
	VipActionClickListener(TextReader reader) {
		this.reader = reader;
	}
	
	@Override
	public final void onClick(View v) {
		// The channel is read on each click, so a channel change takes effect at once.
		if (ChannelManager.getInstance().getChannel() == 12) {
			reader.slideIntoOnlineReader(false);
		} else {
			reader.openPayPage();
		}
	}
}
