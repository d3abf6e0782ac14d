// Stands in for iFlytek's speech SDK entry point (com.iflytek.cloud.SpeechUtility), which no
// registry serves. It hands speech on to Android's TextToSpeech: the "service" is the device's
// text-to-speech engine.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.Locale;

public class SpeechUtility
{
	private static SpeechUtility utility;
	private final TextToSpeech tts;
	private boolean ready;
	private float rate = 1.0f;
	private int next;

	/** Called when an utterance ended (done true) or failed (done false). */
	public interface OnSpoken
	{
		void onSpoken(boolean done);
	}

	private SpeechUtility(Context context)
	{
		tts = new TextToSpeech(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				new TextToSpeech.OnInitListener()
				{
					@Override
					public void onInit(int status)
					{
						ready = status == TextToSpeech.SUCCESS;
						if (ready)
							tts.setLanguage(Locale.CHINA);
					}
				});
	}

	/** Starts the engine; params ("appid=...,engine_mode=...") name the account, not needed here. */
	public static SpeechUtility createUtility(Context context, String params)
	{
		if (utility == null)
			utility = new SpeechUtility(context);
		return utility;
	}

	public static SpeechUtility getUtility()
	{
		return utility;
	}

	/** The device has a text-to-speech engine. */
	public boolean checkServiceInstalled()
	{
		return tts.getEngines() != null && !tts.getEngines().isEmpty() || tts.getDefaultEngine() != null;
	}

	/**
	 * The engine's answer to a query as JSON; "tts" lists the device's voices:
	 * {"ret":0,"result":{"tts":[{"language","nickname","name","sex"}]}}.
	 */
	public String getParameter(String key)
	{
		if (!"tts".equals(key) || tts.getVoices() == null)
			return "{\"ret\":1}";
		StringBuilder b = new StringBuilder("{\"ret\":0,\"result\":{\"tts\":[");
		boolean first = true;
		for (Voice v : tts.getVoices())
		{
			Locale l = v.getLocale();
			String lang = (l.getLanguage() + "_" + l.getCountry()).toLowerCase(Locale.US);
			if (!first)
				b.append(',');
			first = false;
			b.append("{\"language\":\"").append(lang).append("\",\"nickname\":\"").append(v.getName())
					.append("\",\"name\":\"").append(v.getName()).append("\",\"sex\":\"woman\"}");
		}
		return b.append("]}}").toString();
	}

	public boolean isReady()
	{
		return ready;
	}

	/** Speaks text (replacing what is being spoken); listener hears when it ends. */
	public void speak(String text, final OnSpoken listener)
	{
		final String id = "u" + (next++);
		tts.setSpeechRate(rate);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
		{
			@Override
			public void onStart(String utteranceId)
			{
			}

			@Override
			public void onDone(String utteranceId)
			{
				if (listener != null && id.equals(utteranceId))
					listener.onSpoken(true);
			}

			@Override
			public void onError(String utteranceId)
			{
				if (listener != null && id.equals(utteranceId))
					listener.onSpoken(false);
			}
		});
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), id);
	}

	public boolean isSpeaking()
	{
		return tts.isSpeaking();
	}

	public void stop()
	{
		tts.stop();
	}

	public float getRate()
	{
		return rate;
	}

	public void setRate(float rate)
	{
		this.rate = rate;
	}

	public void destroy()
	{
		tts.shutdown();
		if (utility == this)
			utility = null;
	}
}
