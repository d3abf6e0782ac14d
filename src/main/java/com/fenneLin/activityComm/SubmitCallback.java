package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.http.HttpCallback;

/** The answer to a signed submission from the reader (an answer, a comment): success or not. */
final class SubmitCallback implements HttpCallback
{
	final TextReader reader;

	SubmitCallback(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onUpdate(int id, int done, int total, Object tag)
	{
	}

	@Override
	public final void onComplete(int id, int result, Object data, Object tag)
	{
		if (!reader.isFinishing())
			Toast.makeText(reader, result == 0 ? "提交成功" : "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
