// Stands in for iFlytek's obfuscated speech-service helper (com.iflytek.cloud.j), which no
// registry serves: a() the helper, a(context, params) makes it, c() whether speech can be used,
// b(type) picks the engine type ("tts": the device's text-to-speech, through SpeechUtility).
package com.iflytek.cloud;

import android.content.Context;

public class j
{
	private static j instance;
	private final SpeechUtility utility;
	private String engine = "tts";

	private j(SpeechUtility utility)
	{
		this.utility = utility;
	}

	public static j a()
	{
		return instance;
	}

	public static j a(Context context, String params)
	{
		if (instance == null)
			instance = new j(SpeechUtility.createUtility(context, params));
		return instance;
	}

	public boolean c()
	{
		return utility.checkServiceInstalled();
	}

	public void b(String type)
	{
		engine = type;
	}
}
