/*
 * Runs a media browser service that keeps a media session and a looping-free MediaPlayer alive so
 * the system routes media buttons and transport controls to the app. onCreate builds the session
 * with play and play/pause actions, prepares the player from the bundled asset "null.mp3", then
 * calls startPlayback, which requests audio focus and, once granted, activates the session and
 * marks it playing. The focus listener and session callback get the service itself at
 * construction. toggleReaderSpeech reaches into the open TextReader activity to toggle its speech
 * controller, and onDestroy gives back focus, the session and the player.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.fenneLin.activityManager.ActivityStackManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TTSPlayService extends MediaBrowserServiceCompat {
	MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	private MediaSessionCompat mediaSession; 
	private AssetFileDescriptor fileDescriptor;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	private MediaSessionCompat.Callback sessionCallback;
	private PlaybackStateCompat.Builder playbackStateBuilder;
	
	/**
	 * Both helpers are built here, holding this service, so they already exist when onCreate
	 * registers the callback and startPlayback requests focus with the listener.
	 */
	public TTSPlayService()
	{
		super();
		audioFocusListener = new TTSAudioFocusListener(this);
		sessionCallback = new TTSMediaSessionCallback(this);
	}
	
	// Forwards a media action to the speech controller of the open reader, if any
	static void toggleReaderSpeech()
	{
		// The stack manager is initialised before the lookup; when no TextReader is on the stack,
		// or its mediaController is null, the call does nothing.
		ActivityStackManager.ensureInitialized();
		Activity activity = ActivityStackManager.findActivity(TextReader.class);
		if (activity != null) {
			TextReader reader = (TextReader) activity;
			if (reader.mediaController != null) {
				reader.mediaController.togglePlayPause();
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Session setup sits in its own try so a failure leaves mediaSession null while the player
		// setup below still runs; onDestroy checks for that null.
		try{
			mediaSession = new MediaSessionCompat(this, "reader_ttsplayer_session");
			mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
					MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
			
			// Only play and play/pause are advertised, so controllers offer no other transport
			// actions.
			playbackStateBuilder = new PlaybackStateCompat.Builder()
				.setActions(PlaybackStateCompat.ACTION_PLAY | 
						PlaybackStateCompat.ACTION_PLAY_PAUSE);
			mediaSession.setPlaybackState(playbackStateBuilder.build());
			
			mediaSession.setCallback(sessionCallback);
			setSessionToken(mediaSession.getSessionToken());
		}
		catch(Exception e)
		{
			
		}
		
		try {	
			// If the asset cannot be opened the exception is dropped and fileDescriptor stays
			// null, which makes the setDataSource below throw into its own empty catch.
			fileDescriptor = getAssets().openFd("null.mp3"); 
			} catch (IOException e) {
			
			}
		
		if (mediaPlayer == null)
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		
		try {
			// The offset and length are needed because an asset descriptor points into the packed
			// APK file rather than a standalone file.
			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			mediaPlayer.prepare();
			} catch (Exception e) {
			
			} finally {
				// The descriptor is closed after prepare, on success or failure, since the player
				// no longer needs it once the data source is set.
				if (fileDescriptor != null) {
					try {
						fileDescriptor.close();
					} catch (IOException e) {
					}
				}
			}
		
		// Runs last, because startPlayback uses audioManager, mediaSession, playbackStateBuilder
		// and mediaPlayer, all set above.
		startPlayback();
		
	}

	@Override
	public void onDestroy() {
		// Focus is abandoned before the session and player are released; every step checks for
		// null because onCreate can leave any of them unset.
		if (audioManager != null) {
			audioManager.abandonAudioFocus(audioFocusListener);
		}
		if (mediaSession != null) {
			mediaSession.release();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
		// Every client gets the same root id, whatever its package or uid.
		return new BrowserRoot("fennelin_ttsplayer_id", null);
	}

	@Override
	public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
		// An empty parentId gets a null result; any other id, the root included, gets an empty
		// list because nothing is added.
		if (TextUtils.isEmpty(parentId)) {
	        result.sendResult(null);
	    } else {
	        ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
	        if (parentId.equals("fennelin_ttsplayer_id"))
	        {
	        	
	        }
	        result.sendResult(mediaItems);
	    }
	}
	
	final void startPlayback()
	{
		try {
		// Nothing happens unless focus is granted outright; any exception, including one from a
		// session never created in onCreate, is swallowed.
		if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			if (!mediaSession.isActive()){
				mediaSession.setActive(true);
			}
			mediaPlayer.start();
			// Storing the current position with elapsedRealtime lets controllers extrapolate the
			// playback position from this one update.
			playbackStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING,
			        mediaPlayer.getCurrentPosition(),  SystemClock.elapsedRealtime());
			mediaSession.setPlaybackState(playbackStateBuilder.build());
			}
		}catch (Exception e)
		{
			
		}
	}
}
