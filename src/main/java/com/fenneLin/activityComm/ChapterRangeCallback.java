/*
 * Runs when the chapter-range dialog finishes. It turns the seek bar position into a chapter count
 * and asks HttpManager for the book info, the book and that range of the manager's contents.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.http.HttpManager;
import com.fenneLin.layout.OnlineBookReader;

final class ChapterRangeCallback implements ActivityFinishListener {
	final YdxOnline_BookContentsManager manager;
	final SeekBar bar;
	ChapterRangeCallback(YdxOnline_BookContentsManager manager, SeekBar bar) {
		this.manager = manager;
		this.bar = bar;
	}

	@Override
	public final void onResult(int result) {
		// Progress is offset by 5, as in ChapterRangeSeekListener. Progress 0 requests 5 chapters,
		// and progress 196 reaches the 201 sentinel.
		int count = bar.getProgress() + 5;
		// the last seek position means all chapters
		if (count == 201) {
			count = -1;
		}
		// All three requests run in this order whatever result arrives, and -1 is passed on as the
		// count for all chapters.
		HttpManager.getInstance().fetchBookInfo(OnlineBookReader.getInstance().bookId, OnlineBookReader.getInstance().chapterIndex, OnlineBookReader.getInstance().getContents());
		HttpManager.getInstance().fetchBook(manager.bookUrl);
		HttpManager.getInstance().fetchChapterRange(manager.contents, count, manager.bookKey);
	}
}
