/*
 * Audio-focus listener for the speech service: only a permanent focus loss toggles the reader's
 * speech, while transient losses and focus gains change nothing.
 */
package com.fenneLin.activityComm;

import android.media.AudioManager;

final class TTSAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final TTSPlayService service;

    TTSAudioFocusListener(TTSPlayService paramTtsPlayService) {
        this.service = paramTtsPlayService;
    }

    public final void onAudioFocusChange(int paramInt) {
        // -1: audio focus lost permanently
        if (paramInt == -1)
            TTSPlayService.toggleReaderSpeech();
    }
}
