package com.fenneLin.activityComm;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.layout.AutoPager;

/** "Download N chapters for me" in the batch prompt: fetches them from the chapter read on. */
final class BatchDownloadDialogCallback implements ActivityFinishListener
{
	final TextReader reader;

	BatchDownloadDialogCallback(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onButtonClick(int which)
	{
		if (which != 0)
			return;
		if (reader.autoPager2 == null)
			reader.autoPager2 = new AutoPager();
		reader.autoPager2.requestChapters(reader.uiHandler, reader.bookStoreType, reader.currentChapterIndex + 1,
				OnlineParams.iBatchDownCharpterCountTmp);
	}
}
