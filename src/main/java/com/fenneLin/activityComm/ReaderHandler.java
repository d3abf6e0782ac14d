package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.views.ReaderView;

/**
 * The reader's main-thread messages: 1 long press (selects text at the event), 2 and 4 chapters
 * found (opens the contents), 3 none found, 5 and 11 redraw, 6 few chapters (reading goes on),
 * 12 idle time is up (closes), 15 style changed, 20 contents still being made, 21 contents made,
 * 22 and 23 an online chapter arrived or could not be had, 33 a turn found no page (a chapter not
 * bought, or the one before a charge page, opens), 20002 end of an online book, a tap on a note
 * (its id) opens the note's popup.
 */
final class ReaderHandler extends Handler
{
	static final int MSG_REFRESH = 30;
	static final int MSG_RELOAD_CHAPTER = 31;
	final TextReader reader;

	ReaderHandler(TextReader reader, Looper looper)
	{
		super(looper);
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (reader.isFinishing() && msg.what != 12)
			return;
		switch (msg.what)
		{
		case 1:
		{
			MotionEvent e = (MotionEvent) msg.obj;
			reader.readerView.clearSelection();
			reader.readerView.setTouchMode(2);
			reader.readerView.dragSelection(e);
			reader.selectingText = true;
			reader.selectedText = reader.readerView.getSelectedText();
			reader.updateSelectionMenu(true);
			e.recycle();
			break;
		}
		case 2:
		case 4:
			reader.onMenuAction(8);
			break;
		case 3:
			Toast.makeText(reader, "未能识别本书的章节目录", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			reader.flagT = false;
			reader.refreshReading(true);
			break;
		case 6:
		case 11:
		case MSG_REFRESH:
			reader.refreshReading(false);
			break;
		case 12:
			reader.quitReader();
			break;
		case 15:
			reader.readerView.applyCurrentTheme();
			break;
		case 20:
			Toast.makeText(reader, "正在生成目录", Toast.LENGTH_SHORT).show();
			break;
		case 21:
			reader.refreshToolbar(true);
			break;
		case OnlineBookReader.MSG_CHAPTER_READY:
			if (msg.arg1 == reader.currentChapterIndex || !reader.readerView.isReady())
			{
				reader.readerView.chargeState = 0;
				reader.currentChapterIndex = msg.arg1;
				reader.jumpToPage(msg.arg1, Double.valueOf(0));
			}
			break;
		case OnlineBookReader.MSG_CHAPTER_FAILED:
			reader.readerView.chargeState = msg.arg2 == 402 ? 1 : 0;
			// The charge page is this chapter's: its buy button buys it.
			if (msg.arg2 == 402)
				(reader.bookStoreType == 3 ? OnlineBookReader.getInstance() : CachePager.getInstance()).chapterIndex = msg.arg1;
			// A chapter not bought that is not on screen yet shows (its title) under the charge page.
			if (msg.arg2 == 402 && msg.obj == null && !reader.readerView.isReady())
				reader.jumpToPage(msg.arg1, Double.valueOf(0));
			reader.readerView.refresh();
			if (msg.arg2 != 402)
				Toast.makeText(reader, "章节加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			break;
		case ReaderView.MSG_TURN_PAST:
		{
			// Past the last page into a chapter not bought: it opens under its charge page. Back
			// from a charge page: the chapter before opens at its end.
			OnlineBookReader pager = reader.bookStoreType == 3 ? OnlineBookReader.getInstance() : CachePager.getInstance();
			int chapter = reader.readMode != 4 ? -1 : msg.arg1 > 0 ? pager.lockedNext() : pager.chapterIndex - 1;
			if (chapter >= 0)
			{
				reader.readerView.chargeState = 0;
				reader.currentChapterIndex = chapter;
				reader.jumpToPage(chapter, Double.valueOf(msg.arg1 > 0 ? 0 : 1));
			}
			break;
		}
		case MSG_RELOAD_CHAPTER:
			reader.reloadCurrentChapter();
			break;
		case ReaderView.MSG_REMARK_TAP:
			TextReader.showRemarkEditDialog(reader, (Long) msg.obj);
			break;
		case 20002:
			reader.showChapterEndPrompt(true);
			break;
		}
	}
}
