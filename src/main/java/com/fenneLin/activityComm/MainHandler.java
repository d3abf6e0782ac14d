/*
 * Runs panel actions on the host by message code. 10000 collapses the panel, 10001 shows the book
 * circle and 10002 clicks the read-app description view.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
	 final RewardWebFragment host;
	 MainHandler(RewardWebFragment host) { this.host = host; }
	 @Override
	 public final void handleMessage(Message msg) {
	  switch (msg.what) {
	  case 10000:
	   RewardWebFragment.togglePanel(host, false);
	   break;
	  case 10001:
	   host.h5Reader.showBookCircle();
	   break;
	  case 10002:
	   host.h5Reader.readAppDesView.performClick();
	   break;
	  }
	 }
}
