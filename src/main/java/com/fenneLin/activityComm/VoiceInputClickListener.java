/*
 * Opens the platform's free-form speech recognizer with a spoken-note prompt under request code
 * 100. When no app can handle the intent, a toast says so and the exception goes no further.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

/** Speaks the note: speech recognition answers with request code 100 (see AllBookRemarks.onActivityResult). */
final class VoiceInputClickListener implements View.OnClickListener {
	final AllBookRemarks owner;

	VoiceInputClickListener(AllBookRemarks owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出笔记内容");
		try {
			// Started from owner so the result reaches it; the toast takes owner.activity as its
			// context.
			owner.startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(owner.activity, "没有找到语音输入", Toast.LENGTH_SHORT).show();
		}
	}
}
