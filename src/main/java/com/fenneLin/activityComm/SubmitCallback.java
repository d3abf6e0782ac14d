package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.event.DataArrivedListener;

/** The answer to a signed submission from the reader (an answer, a comment): success or not. */
final class SubmitCallback implements DataArrivedListener
{
	final TextReader reader;

	SubmitCallback(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final boolean OnNewDataArrived(int requestId, int resultCode, Object data, Object... params)
	{
		if (!reader.isFinishing())
			Toast.makeText(reader, resultCode == 0 ? "提交成功" : "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
		return true;
	}
}
