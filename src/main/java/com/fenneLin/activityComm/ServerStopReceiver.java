/*
 * Stops the held HttpServer through HttpServer.stopServer on any broadcast, ignoring the intent's
 * contents.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServerStopReceiver extends BroadcastReceiver
{
	final HttpServer server;
	ServerStopReceiver(HttpServer referrer)
	{
		server = referrer;
	}
	 
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		HttpServer.stopServer(server);
	}
	
}
