/*
 * Once the reader's media browser connects, builds a controller from its session token and
 * registers it on the reader activity. The failure and suspension callbacks only defer to the base
 * class.
 */
package com.fenneLin.activityComm;

import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Attaches a media controller to the reader once the media browser is connected.
 */
final class MediaConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
	final TextReader reader;

	MediaConnectionCallback(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void onConnected() {
		MediaSessionCompat.Token token = reader.mediaBrowser.getSessionToken();
		try {
			MediaControllerCompat controller = new MediaControllerCompat(reader,token);
			MediaControllerCompat.setMediaController(reader, controller);
		} catch (RemoteException e) {
		}
	}

	@Override
	public final void onConnectionFailed() {
		// The Service has refused our connection
		super.onConnectionFailed();
	}

	@Override
	public final void onConnectionSuspended() {
		super.onConnectionSuspended();
	}
}
