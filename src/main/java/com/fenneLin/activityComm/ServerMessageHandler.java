/*
 * Forwards HTTP message data to the server screen through a weak reference; a message whose what
 * is 1 also refreshes the bookshelf first.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import com.fenneLin.application.MyApplication;
import com.fenneLin.http.HttpMessageData;

import java.lang.ref.WeakReference;

final class ServerMessageHandler extends Handler
{
	/**
	 * While this is null or its target has been collected, only the bookshelf refresh happens and
	 * the message data is dropped.
	 */
	WeakReference<HttpServer> server = null;
	@Override
	public final void handleMessage(Message msg)
	{
		if(msg.what == 1)
			MyApplication.refreshBookshelf();
		HttpMessageData msgData = (HttpMessageData)msg.obj;				
		if(server != null)
		{
			HttpServer sever1 = server.get();
			if(sever1 != null && sever1.isFinishing() == false)
			{
				sever1.dispatch(msgData);
			}
		}
	}
}
