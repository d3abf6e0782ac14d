package com.fenneLin.activityComm;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * Media session callback that forwards transport controls to the TTS service.
 */
final class TTSMediaSessionCallback extends MediaSessionCompat.Callback {
    final TTSPlayService service;

    TTSMediaSessionCallback(TTSPlayService ttsPlayService) {
        this.service = ttsPlayService;
    }

    @Override
    public final void onPause() {
        super.onPause();
        service.startPlayback();
        TTSPlayService.toggleReaderSpeech();
    }

    @Override
    public final void onPlay() {
        super.onPlay();
        service.startPlayback();
        TTSPlayService.toggleReaderSpeech();
    }

    @Override
    public final void onSeekTo(long paramLong) {
        // Only the base behaviour runs, so no position change is applied.
        super.onSeekTo(paramLong);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The player is paused, so a later play starts it again; the service releases it when it
        // is destroyed.
        service.mediaPlayer.pause();
    }
}
