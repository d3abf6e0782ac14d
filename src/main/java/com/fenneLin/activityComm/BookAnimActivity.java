package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.base.ReaderActionListener;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.ReadPosition;
import com.fenneLin.layout.TextLayout;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ScreenInfo;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ReaderView;
import com.lekan.reader.R;

import java.util.List;
import java.util.Map;

/**
 * The reader's frame: it sets the reading screen's content view, puts the page view the reader
 * makes into it, and holds the reading state and controls the reader uses besides its own members
 * (window and full-screen state, seeking, the read info on the page, opening and closing).
 */
public class BookAnimActivity extends BaseActivity implements ReaderActionListener
{
	/** Moves the reading screen below the status bar when full screen draws behind it. */
	static final class InsetHelper
	{
		final void apply(Activity activity, int top)
		{
			View root = activity.findViewById(R.id.reader_root);
			if (root != null)
				root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
		}
	}

	/** Tints the icons of the reader's bars with the theme's menu colour. */
	final class SkinHelper
	{
		final void applyColor(int color)
		{
			tint((ViewGroup) findViewById(R.id.title_container), color);
			tint((ViewGroup) findViewById(R.id.bottommenu_container), color);
		}

		private void tint(ViewGroup group, int color)
		{
			if (group == null)
				return;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View v = group.getChildAt(i);
				if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
					((ImageView) v).getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
				else if (v instanceof ViewGroup)
					tint((ViewGroup) v, color);
			}
		}
	}

	PageView pageView;
	/** The page view under the names the reader's parts use for it. */
	ReaderView readerView, textViewer, readView, pager, pageHelper, pageEngine, batteryView;
	RelativeLayout rootLayout, rootView, bodyView, pageContainer;
	boolean loading, paused, bookOpened;
	/** Closing has begun; a book's text is shown; a load is under way; auto reading runs. */
	boolean isClosing, contentLoaded, isBusy, readingActive;
	/** Media volume in percent while a drag on the page sets it; -1 until the drag reads it. */
	int volumePercent = -1;
	final InsetHelper insetHelper = new InsetHelper();
	final SkinHelper skinHelper = new SkinHelper();
	ReaderActionListener panelCallback = this;
	ScreenInfo statusBar;

	private TextReader reader()
	{
		return (TextReader) this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_reader);
		rootLayout = rootView = bodyView = pageContainer = (RelativeLayout) findViewById(R.id.reader_root);
		if (!Config.ReaderSec.iFullScreen)
			statusBar = new ScreenInfo(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		attachPageView();
	}

	/** Puts the page view under the other controls and gives it its other names. */
	private void attachPageView()
	{
		if (pageView == null)
			return;
		readerView = textViewer = readView = pager = pageHelper = pageEngine = batteryView = pageView;
		if (pageView.getParent() == null)
			rootLayout.addView(pageView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		paused = false;
	}

	@Override
	protected void onPause()
	{
		paused = true;
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		onConfigChanged();
	}

	/** After a configuration change the page is laid out for the new size. */
	protected void onConfigChanged()
	{
		if (readerView != null)
			readerView.relayout();
	}

	@Override
	public void onResult(int action)
	{
		reader().handleMenuAction(action);
	}

	// ---------------------------------------------------------------- window state

	boolean supportsImmersive()
	{
		return Build.VERSION.SDK_INT >= 19;
	}

	/** The reading screen is in front: resumed and not closing. */
	boolean isReaderShown()
	{
		return !paused && !isFinishing();
	}

	boolean isFullScreenReading()
	{
		return isReaderShown();
	}

	boolean isFullScreen()
	{
		return isReaderShown();
	}

	boolean isFullScreenMode()
	{
		return isReaderShown();
	}

	boolean isFullScreenAllowed()
	{
		return isReaderShown();
	}

	boolean isReadyForFullScreen()
	{
		return isReaderShown();
	}

	boolean isReaderVisible()
	{
		return isReaderShown();
	}

	boolean isWindowReady()
	{
		return isReaderShown();
	}

	boolean isActive()
	{
		return isReaderShown();
	}

	/** A book is open and its pages are laid out. */
	boolean isReady()
	{
		return bookOpened && readerView != null && readerView.isReady();
	}

	void updateScreenMode(boolean animate, boolean force)
	{
		if (Config.ReaderSec.iFullScreen)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (force && readerView != null)
			readerView.relayout();
	}

	static void refreshFullScreen(TextReader reader)
	{
		reader.updateScreenMode(false, false);
	}

	static void updateSystemUi(TextReader reader)
	{
		View decor = reader.getWindow().getDecorView();
		int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if (Build.VERSION.SDK_INT >= 19)
			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		decor.setSystemUiVisibility(Config.ReaderSec.iFullScreen ? flags : 0);
	}

	void updateTopBar(boolean show)
	{
		View bar = findViewById(R.id.title_container);
		if (bar != null)
			bar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** The page edge setting changed: the page is drawn again. */
	void applyPageEdgeSetting()
	{
		if (readerView != null)
			readerView.refresh();
	}

	void refreshToolbar(boolean redraw)
	{
		if (readerView != null)
		{
			readerView.refreshTopReadInfo();
			readerView.refreshBottomReadInfo();
		}
	}

	void showInfoDialog(String title, String value)
	{
		Toast.makeText(this, title + ": " + value, Toast.LENGTH_SHORT).show();
	}

	void launchIntent(Intent intent)
	{
		startActivity(intent);
	}

	void launchActivity(Intent intent)
	{
		startActivity(intent);
	}

	void quitAfterDelay(int ms)
	{
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		}, ms);
	}

	/** Closes the activity without the reader's own finish steps. */
	void superFinish()
	{
		super.finish();
	}

	void resumeReading()
	{
		paused = false;
		if (readerView != null)
			readerView.refresh();
	}

	void showShareDialog()
	{
		if (readerView != null)
			readerView.stopAutoFlip();
	}

	// ---------------------------------------------------------------- opening the book

	/** Opens the reader's file with the encoding the intent forced (-1: detect). */
	void startLoading()
	{
		TextReader r = reader();
		loading = isBusy = true;
		bookOpened = false;
		if (BookFileUtil.getBookType(r.filePath) == 4)
			openOnlineBook(r);
		else
			TextReader.reopenBook(r, r.filePath, r.mEncoding);
		loading = isBusy = false;
	}

	/**
	 * A store book's chapter file (N.ibe in the book's folder): its store's chapters are read
	 * from the folder or the app's server, from the saved chapter or else the file's own. The
	 * book's store id is the reader's bookId2, as onNewIntent gives it.
	 */
	private void openOnlineBook(TextReader r)
	{
		r.readMode = 4;
		r.bookStoreType = r.onlineType;
		r.bookInfo = r.BookInfo;
		OnlineBookReader book = r.bookStoreType == 3 ? OnlineBookReader.getInstance() : CachePager.getInstance();
		long bid = r.BookInfo == null ? Long.parseLong(r.bid) : r.BookInfo.bid > 0 ? r.BookInfo.bid : r.BookInfo.bookId;
		book.open(r.filePath, r.bookStoreType, bid, r.totalPages, false);
		r.bookId2 = String.valueOf(bid);
		book.setListener(r);
		book.setHandler(r.uiHandler);
		r.totalPages = book.getContents().size();
		BookmarkContent last = new BookmarkContent();
		Config.GetLastReadInfo(r.bookId, last);
		r.currentChapterIndex = last.chapterIndex;
		String name = BookFileUtil.getBookName(r.filePath);
		for (int i = 0; last.offset == 0 && last.chapterIndex <= 0 && i < book.getContents().size(); i++)
			if (name.equals(String.valueOf(book.getContents().get(i).contentId)))
				r.currentChapterIndex = i;
		r.jumpToPage(r.currentChapterIndex, Integer.valueOf(last.offset));
		afterBookLoaded();
		updateReaderState();
	}

	void ensureReady()
	{
		TextReader r = reader();
		if (r.readerSettings == null)
			r.readerSettings = new PageCursor(3);
		if (r.lengthHigh == null)
			r.lengthHigh = new PageCursor(3);
	}

	/** A text book is open: its chapters are found in the background (message 21 when done). */
	void afterTextBookLoaded()
	{
		final TxtPager pager = TxtPager.getInstance();
		pager.setHandler(reader().uiHandler);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				pager.prepareChapters();
			}
		}, "txt-chapters").start();
	}

	void afterBookLoaded()
	{
		bookOpened = contentLoaded = true;
		loading = false;
		// The book's key and place, which the web reader's address carries.
		reader().saveReadProgress();
		if (readerView != null)
			readerView.showReader();
	}

	void updateReaderState()
	{
		TextReader r = reader();
		if (readerView != null)
			readerView.setBookInfo(r.bookId, r.bookStoreType, r.bookName, r.bookAuthor, 0);
		refreshToolbar(true);
	}

	/** The previous book's record was saved: a new reading session starts. */
	void onReadRecordSaved()
	{
		reader().readMinutes = 0;
	}

	void checkReadState()
	{
		loading = false;
	}

	/** A new open can start only when none is under way. */
	boolean canRestart()
	{
		return !loading;
	}

	void slideIntoOnlineReader(boolean animate)
	{
		OnlineBookReader.getInstance().reset();
		reader().reloadCurrentChapter();
	}

	void checkEnterOnlineReaderDetail(BookMeta.MBookSimpleInfo book)
	{
		Intent intent = new Intent(this, Ydx_BsBookDetail_v2.class);
		intent.putExtra("bookinfo", book);
		startActivity(intent);
	}

	void openBookDetail(String name)
	{
		Intent intent = new Intent(this, Activity_SearchAll.class);
		intent.putExtra("keyword", name);
		startActivity(intent);
	}

	// ---------------------------------------------------------------- the text window

	private int windowChars()
	{
		PageCursor lengths = reader().readerSettings;
		int total = 0;
		for (int i = 0; lengths != null && i < lengths.size(); i++)
			total += lengths.get(i);
		return total;
	}

	/** Three blocks are held: the one read and one on each side. */
	boolean isAtLimit()
	{
		PageCursor lengths = reader().readerSettings;
		return lengths != null && lengths.size() >= 3;
	}

	boolean reachedStart()
	{
		return isAtLimit();
	}

	boolean reachedEnd()
	{
		return isAtLimit();
	}

	/** More than 800 chars are laid out after the reading place. */
	boolean hasPendingPage()
	{
		return windowChars() - reader().chapterCount > 800;
	}

	void refreshReading(boolean relayout)
	{
		if (readerView == null)
			return;
		if (relayout)
			readerView.relayout();
		readerView.refresh();
	}

	void updateReadingState(boolean redraw)
	{
		refreshToolbar(redraw);
	}

	void refreshProgress()
	{
		if (readerView != null)
			readerView.refreshBottomReadInfo();
	}

	void scrollToOffset(int offset, int x)
	{
		if (readerView != null)
			readerView.gotoOffset(offset);
	}

	/**
	 * The page shown as jumpToPage takes it back: a txt page's block and its offset there, else
	 * its chapter and offset (as a bookmark opens); viewState the page index.
	 */
	ReadPosition capturePosition(boolean start, Object[] info)
	{
		ReadPosition p = new ReadPosition();
		BookmarkContent b = TextReader.pageInfoOf(reader(), info);
		if (b != null)
		{
			p.startOffset = reader().readMode == 2 ? b.offset : b.chapterIndex;
			p.endOffset = reader().readMode == 2 ? b.paraOffset : b.offset;
		}
		if (readerView != null)
			p.viewState = readerView.getReadPosition().pagePos;
		return p;
	}

	BookmarkContent getCurBookmark()
	{
		TextReader r = reader();
		BookmarkContent bc = TextReader.pageInfoOf(r, new Object[0]);
		if (bc == null)
			bc = new BookmarkContent();
		bc.chapterNo = r.currentChapterIndex + 1;
		return bc;
	}

	void saveRemarkContent(long remarkId, String content)
	{
		readerView.noteStore.updateRemarkText(remarkId, content);
	}

	void clearReadingCache()
	{
		TextLayout.clearBitmapCaches();
		if (readerView != null)
			readerView.clearCache();
	}

	void applyThemeChanges()
	{
		if (readerView != null)
			readerView.applyCurrentTheme();
	}

	void applyOption(boolean enabled)
	{
		TextReader r = reader();
		r.autoDownload = enabled;
		if (readerView != null)
			readerView.setAutoDownload(enabled);
	}

	/** Typed number: goes to that percent of the book. */
	void setCharCount(String text)
	{
		try
		{
			double percent = Double.parseDouble(text.trim());
			TextReader.seekToProgress(reader(), Math.max(0, Math.min(100, percent)) / 100.0);
		}
		catch (NumberFormatException e)
		{
			Toast.makeText(this, "请输入0到100之间的数字", Toast.LENGTH_SHORT).show();
		}
	}

	// ---------------------------------------------------------------- read info, idle, selection

	void refreshReadInfo()
	{
		refreshToolbar(true);
	}

	void refreshBatteryState()
	{
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null && readerView != null)
		{
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			if (level >= 0 && scale > 0)
				readerView.setBatteryLevel(level * 100 / scale);
		}
	}

	void refreshTimeDisplay()
	{
		if (readerView != null)
			readerView.onMinuteElapsed();
	}

	void updateSelectionStyle()
	{
		if (readerView != null)
			readerView.invalidate();
	}

	void restoreAutoRead()
	{
		if (readerView != null && readerView.isAutoReading() && !reader().autoReadPaused)
			readerView.resumeAutoRead();
	}

	void updateMenuState()
	{
		reader().updateBookmarkIcon();
	}

	void refreshState()
	{
		if (readerView != null)
			readerView.refresh();
	}

	/** A touch or key: the idle minutes count from now. */
	void resetIdleTimer()
	{
		reader().resumeIdleCounting();
	}

	/** Shows the actions for selected text, or hides them. */
	void updateSelectionMenu(boolean show)
	{
		if (show && readerView != null && readerView.getSelectionStart() >= 0)
			ReaderPopup.show(reader(), readerView);
		else
			ReaderPopup.dismiss();
	}

	void exitSelection()
	{
		reader().selectingText = false;
		ReaderPopup.dismiss();
		if (readerView != null)
			readerView.clearSelection();
	}

	// ---------------------------------------------------------------- seek bar

	static void setProgressText(TextReader reader, String text)
	{
		reader.setProgressText(text);
	}

	void setProgressText(String text)
	{
		TextReader r = reader();
		if (r.progressText != null)
			r.progressText.setText(text);
	}

	static void beginSeek(TextReader reader)
	{
		if (reader.progressText != null)
			reader.progressText.setVisibility(View.VISIBLE);
	}

	static void endSeek(TextReader reader)
	{
		if (reader.progressText != null)
			reader.progressText.setVisibility(View.GONE);
	}

	/** Opens chapter index: a txt chapter by its start, an online one by number. */
	static void seekToChapter(TextReader reader, int index)
	{
		if (reader.readMode == 2)
		{
			List<Map<String, Object>> chapters = TxtPager.getInstance().getChapters(null);
			if (chapters == null || index < 0 || index >= chapters.size())
				return;
			Map<String, Object> c = chapters.get(index);
			reader.jumpToPage((Integer) c.get("pos"), (Integer) c.get("offset"));
		}
		else if (reader.readMode == 4)
			TextReader.loadChapterOnline(reader, index);
		else
			reader.jumpToPage(index, 0);
	}
}
