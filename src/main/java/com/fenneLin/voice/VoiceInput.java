package com.fenneLin.voice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

/** Speech input through the system's recognizer, and the offer to install speech output. */
public final class VoiceInput {
    /**
     * Starts the recognizer; the words come back to the activity's onActivityResult(requestCode)
     * as RecognizerIntent.EXTRA_RESULTS. False when there is no recognizer.
     */
    public static boolean start(Activity activity, int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出要搜索的内容");
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的语音输入", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static boolean startVoiceInput(Activity activity, int requestCode) {
        return start(activity, requestCode);
    }

    /** Opens the system's installer of speech-output voices. */
    public static void promptInstall(Activity activity) {
        try {
            activity.startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可安装的语音朗读引擎", Toast.LENGTH_SHORT).show();
        }
    }
}
