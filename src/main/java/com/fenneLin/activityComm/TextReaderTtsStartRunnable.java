/*
 * Starts speech when run: if j.a() returns null, j.a is called with the reader and a config
 * string; then, if j.a().c() is true, the reader's TTS is initialised and b is called with "tts",
 * otherwise VoiceInput.promptInstall runs.
 */
package com.fenneLin.activityComm;

import com.fenneLin.voice.VoiceInput;
import com.iflytek.cloud.j;

final class TextReaderTtsStartRunnable implements Runnable {
    final TextReader reader;

    TextReaderTtsStartRunnable(TextReader TextReader) {
        this.reader = TextReader;
    }

    public final void run() {
        if (j.a() == null)
            j.a(this.reader, "appid=YOUR_APP_ID,engine_mode=plus");
        if (j.a().c()) {
            this.reader.initTts();
            j.a().b("tts");
        } else {
            VoiceInput.promptInstall(this.reader);
        }
    }
}
