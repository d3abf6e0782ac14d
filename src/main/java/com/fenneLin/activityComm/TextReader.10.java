package com.fenneLin.activityComm;

import com.lekan.reader.R;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserCompat;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.data.DataListener;
import com.fenneLin.bookstore.BookMeta$MBookDetailInfo;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookRecord;
import com.fenneLin.bookstore.BookShelf;
import com.fenneLin.bookstore.BookSourceInfo;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.manager.DialogHelper;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.helper.PendingBook;
import com.fenneLin.helper.PendingBookManager;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.CacheBookReader;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.ChapterPager;
import com.fenneLin.layout.LocalBookReader;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.record.ReadRecordEntry;
import com.fenneLin.stat.ReadReporter;
import com.fenneLin.stat.ShelfReporter;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.DragView;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.TouchListener;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener,View.OnTouchListener,DataListener,HeadlineListener,HttpCallback,DataArrivedListener,ProgressListener,TouchListener,PageScrollListener {
	private  static  TextReader instance;
	public static int currentPage;
	public static boolean sAutoReading;
	
	MediaController mediaController;
	DragView dragView;
	BookMeta.MBookSimpleInfo bookInfo;
	int paraCount;
	int groupId;
	private RelativeLayout contentLayout;
	int readMode;
	private Time lastTime;
	String filePath;
	private int adjustStarted;
	private int gestureCodeA;
	private int gestureCodeB;
	int chapterCount;
	private int adjustMode;
	MediaBrowserCompat mediaBrowser;
	PageCursor readerSettings;
	public String bookName;
	private TextView tipView = null;
	long bookId=-1L;
	boolean hasSync=false;
	public String bookAuthor="";
	boolean isBackPressed=false;
	int totalChapterCount=-1;
	int bookStoreType=0;
	int currentChapterIndex=-1;
	boolean recordFlag=false;
	boolean isDownloadMode=false;
	boolean isPendingBook=false;
	int openSectionIndex=-1;
	int defaultSectionMark=-1;
	boolean stateEnabled=true;
	boolean isWaiting=false;
	boolean onlineLoaded=false;
	private BookmarkContent pageInfo = new BookmarkContent();
	boolean menuShown=false;

	private void setHorizontalMargin(int margin,boolean isDelta)
	{
		if (isDelta) {
			int currentMargin = Config.ReaderSec.iHorizontalMargin + margin;
			// Out-of-range steps are rejected with a toast and leave the margin unchanged. The
			// allowed range is 0..100. A non-delta value is applied without this check.
			if (currentMargin < 0) {
				Toast.makeText(this, "已到最小边距", Toast.LENGTH_SHORT).show();
				return;
			}
			if (currentMargin > 100) {
				Toast.makeText(this, "已到最大边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iHorizontalMargin = currentMargin;
		}else {
			Config.ReaderSec.iHorizontalMargin = margin;
		} 
		
		Config.ReaderSec.iCurrThemeStyle.iLeftPadding = Config.ReaderSec.iHorizontalMargin;
		Config.ReaderSec.iCurrThemeStyle.iRightPadding = Config.ReaderSec.iHorizontalMargin;
		// Pages are reset before recounting, because the margin changes how much text fits on each
		// page.
		pageView.resetPages();
		pageView.applyPageCount(chapterCount);
		pageView.redraw();
	}
	
	
	
	private void addToBookshelf(final boolean isFinish)
	{
		// Acts only after a back press has armed isBackPressed. Each handled path clears it again.
		if (!isBackPressed) {
			return;
		}
		boolean bHandled=false;
		if (isDownloadMode) {
			downloadOrBuyBook();
			bHandled=true;
		}
		else if (isPendingBook) {
			PendingBook pendingBook=PendingBookManager.getInstance().getPending();
			if (pendingBook!=null) {
				BookMeta$MBookDetailInfo bInfo = new BookMeta$MBookDetailInfo();
				bInfo.coverUrl="";
				bInfo.bookName=pendingBook.bookName;
				bInfo.intro="";
				bInfo.bookType=0;
				bInfo.category = "";
				BookSourceInfo bSource = new BookSourceInfo();
				bSource.sourceId=pendingBook.sourceUrl;
				bSource.sizeText=BookFileUtil.toTitle(pendingBook.fileSize);
				bInfo.sourceInfo=bSource;
				BookRecord record=BookShelf.createRecord(bInfo,c.a.a.e.a_2.a(pendingBook.filePath, '.'), null,pendingBook.extraInfo);
				// Records with status 5 are not added. The tip and the activity are then left as
				// they are.
				if (record.status!=5) {
					bHandled=true;
					long[] AddReadRecord2 = Config.AddReadRecord(
							-1L,pendingBook.filePath,pendingBook.bookName, BookFileUtil.getFileKey(pendingBook.filePath),
							0.0,BookFileUtil.toTitle(pendingBook.fileSize),null,false,false,pendingBook.storeType,2, Integer.valueOf(groupId));
					long lId=AddReadRecord2[0];
					// -10 is a new shelf entry. The record gets the id from slot 2 and is updated,
					// or inserted when the update fails.
					if (lId==-10L) {
						MyApplication.getInstance();
						MyApplication.refreshTopicView();
						record.recordId=AddReadRecord2[2];
						if (!BookShelf.updateRecord(record)) {
							BookShelf.insertRecord(record);
						}

						Toast.makeText(MyApplication.getInstance(), "书籍成功加入书架", Toast.LENGTH_SHORT).show();
					}
					else if (lId!=-1L) {
						Toast.makeText(MyApplication.getInstance(), "此书已经在书架上", Toast.LENGTH_SHORT).show();
					}
				}
			}
			// This path always finishes when handled, regardless of isFinish.
			if (bHandled) {
				isBackPressed=false;
				rootView.removeView(tipView);
				tipView=null;
				finish();
			}
		}
		else {
			do {
				// The do/while(false) lets break skip the rest of the block. The special group is
				// replaced only when Config.AddBookshelfForCmcc returns 0.
				if (groupId==Integer.MAX_VALUE && bookStoreType==1) {
					int isCacheCMCCReadMode = Config.AddBookshelfForCmcc();
					if (isCacheCMCCReadMode==0) {
						groupId = -Integer.MAX_VALUE;
						break;
					}
				}
			} while (false);
			bHandled=true;
			ReadRecordEntry record = new ReadRecordEntry();
			record.isExit = false;
			record.fromReading = false;
			record.groupId = groupId;
			// Adds 1 to the read mode when the status text lacks "完本".
			record.readMode = readMode
					+ (bookInfo.status.contains("完本") ? 0 : 1);
			record.filePath = filePath;
			record.progress = 0.0;
			record.summary = "在线阅读";
			record.storeType=bookStoreType;
			long[] result = Config.AddReadRecord(bookId, record,bookInfo);
			bookId=result[2];
			// -10 means the book was newly added and 0 or above means it was already there. Any
			// other value leaves bHandled false, so the tip stays and the activity stays open.
			if (result[0] ==-10L) {
				MyApplication.getInstance();
				MyApplication.refreshTopicView();
				Toast.makeText(getApplicationContext(), "成功添加本书到书架", Toast.LENGTH_SHORT).show();
				ShelfReporter.addBook(bookInfo.bookId,bookInfo.bookType,bookName,bookAuthor);
			} else if (result[0] >=0L) {
				Toast.makeText(getApplicationContext(), "本书已存在书架中", Toast.LENGTH_SHORT).show();
			} else {
				bHandled=false;
			}
			if (bHandled) {
				isBackPressed=false;
				rootView.removeView(tipView);
				tipView=null;
				if (isFinish) {
					finish();
				}
			}
		}
	}
	
	private void adjustSetting(int dy)
	{
		int targetSetting = 0;
		if (adjustMode == 1) {
			targetSetting = gestureCodeA;
		} else if (adjustMode == 2) {
			targetSetting = gestureCodeB;
		}
		switch (targetSetting) {
		case 0: {
			break;
		}
		case 1://设置屏幕亮度
		{
			if (dy == 0) {
				float brightnessRate = 1.0f;
				if(Config.ReaderSec.iAutoBrightness)
				{
					Config.ReaderSec.iAutoBrightness=false;
					// Reading the system value can throw. The stored brightness then stays as it
					// was and is still applied below.
					try {
						int brightness=Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
						if (Config.ReaderSec.iNightmode) {
							Config.ReaderSec.iNightBrightness = brightness;
						} else {
							Config.ReaderSec.iBrightness = brightness;
						}
					} catch (Exception e) {
					}
					WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
					brightnessRate = (Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightBrightness
							: Config.ReaderSec.iBrightness) / 255f;
					layoutParams.screenBrightness = brightnessRate;
					getWindow().setAttributes(layoutParams);
				}
				showTipBar(2,"屏幕亮度",String.format("%d%%",(int)(brightnessRate*100)));
			} else // dy!=0
			{
				// The brightness delta is dy scaled by 2/paraCount and truncated. With dy 50 and
				// paraCount 10 the step is 10. The result is clamped to 1..255, so the screen
				// never goes fully dark.
				final int brightnessDelta = (int) (dy * 2f / paraCount);
				if (Config.ReaderSec.iNightmode) {
					Config.ReaderSec.iNightBrightness = Config.ReaderSec.iNightBrightness
							+ brightnessDelta > 0 ? (Config.ReaderSec.iNightBrightness
							+ brightnessDelta <= 255 ? Config.ReaderSec.iNightBrightness
							+ brightnessDelta
									: 255) : 1;
				} else {
					Config.ReaderSec.iBrightness = Config.ReaderSec.iBrightness
							+ brightnessDelta > 0 ? (Config.ReaderSec.iBrightness
							+ brightnessDelta <= 255 ? Config.ReaderSec.iBrightness
							+ brightnessDelta
									: 255) : 1;
				}
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				layoutParams.screenBrightness = (Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightBrightness
						: Config.ReaderSec.iBrightness) / 255f;
				getWindow().setAttributes(layoutParams);
				// Shown as a percentage of 255, so a brightness of 128 reads as 50%.
				showInfoDialog("屏幕亮度",String.format("%d%%",(int)(((Config.ReaderSec.iNightmode?Config.ReaderSec.iNightBrightness:Config.ReaderSec.iBrightness)*100)/255f)));
			}
			break;
		}
		case 2://设置行间距
		{
			if (dy == 0) {
				showTipBar(5,"行间距",String.valueOf(Config.ReaderSec.iLineSpace));
			} else// dy!=0
			{
				// Integer division truncates toward zero, so any |dy| below paraCount yields no
				// change.
				final int lineSpaceDelta = (int) (dy / paraCount);
				applyLineSpace(lineSpaceDelta,true,true);
				showInfoDialog("行间距",String.valueOf(Config.ReaderSec.iLineSpace));
			}
			break;
		}
		case 3://设置字体大小
		{
			if (dy == 0) {
				showTipBar(4,"字体大小",String.valueOf(Config.ReaderSec.iFontHeight));
			} else// dy!=0
			{
				// chapterCount is taken from the page height only on the first font step while
				// adjustStarted is 0, and is reused for later steps.
				if(adjustStarted==0)
				{
					adjustStarted=1;
					chapterCount=pageView.getLayoutInfo().pageHeight;
				}
				final int fontHeightDelta = (int) (dy / paraCount);
				setFontHeight(fontHeightDelta,true);
				showInfoDialog("字体大小",String.valueOf(Config.ReaderSec.iFontHeight));
			}
			break;
		}
		}
	}
	
	
	private void setCharDistance(int charDistance,boolean isDelta)
	{
		if (isDelta) {
			// Unlike the margin and scale setters, steps here are clamped to -6..30 rather than
			// rejected.
			Config.ReaderSec.iCharDistance= Config.ReaderSec.iCharDistance+charDistance>=-6?(Config.ReaderSec.iCharDistance+charDistance>30?30:Config.ReaderSec.iCharDistance+charDistance):-6;
		}
		else
		{
			Config.ReaderSec.iCharDistance= charDistance;
		}
		Config.ReaderSec.iCurrThemeStyle.iWordSpace=Config.ReaderSec.iCharDistance;
		pageView.applyPageCount(chapterCount);
		pageView.redraw();
	}

	
	private void releaseSpeaker(boolean force)
	{
		// A non-forced release saves the reader state and shows the prompt dialog before the
		// player is torn down.
		if (!force) {
			pageView.saveReaderState();
			DialogHelper.getInstance().showConfirmDialog("想要更多好听有意思的读书声优吗？告诉我们，我们给您及时补上", "我要新声优", this);
		}
		if (mediaController!=null) {
			mediaController.setActive(false);
			mediaController.release(force);
			mediaController=null;
			// Orientation is relocked only when a controller was actually released.
			lockOrientation2(true);
		}
		if (mediaBrowser!=null) {
			mediaBrowser.disconnect();
		}
	}
	
	
	private void setFontScaleX(int iscale,boolean isDelta)
	{
		if (isDelta) {
			int iscaleNew = Config.ReaderSec.iFontScaleX + iscale;
			// The scale is a percentage kept within 50..200 on steps. 150 is passed on as 1.5f.
			if (iscaleNew < 50) {
				Toast.makeText(this, "已到最小变形", Toast.LENGTH_SHORT).show();
				return;
			}
			if (iscaleNew > 200) {
				Toast.makeText(this, "已到最大变化", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iFontScaleX = iscaleNew;
		}
		else {
			Config.ReaderSec.iFontScaleX = iscale;
		}
		Config.ReaderSec.iCurrThemeStyle.iFontScalex = Config.ReaderSec.iFontScaleX;
		pageView.setFontScale(((float)Config.ReaderSec.iFontScaleX)/100, true);
		pageView.applyPageCount(chapterCount);
		pageView.redraw();
	}
	
	
	
	private void showToolbar(boolean flagShow)
	{
		if (flagShow) {
			// state -1 means no page position has been captured yet. The toolbar is not shown if
			// buildPageInfo returns null.
			if (pageInfo.state==-1) {
				BookmarkContent buildPageInfo = buildPageInfo(false);
				if (buildPageInfo!=null) {
					pageInfo.chapterIndex=buildPageInfo.chapterIndex;
					pageInfo.paragraphIndex=buildPageInfo.paragraphIndex;
					pageInfo.progress=buildPageInfo.progress;
					pageInfo.state=0;
				}
			}
			if (pageInfo.state==-1) {
				return;
			}
			if (contentLayout.getVisibility() != View.VISIBLE) {
				contentLayout.setVisibility(View.VISIBLE);
				contentLayout.startAnimation(
				ThemeManager.getInstance().fadeInAnim);
			}
		} else {
			// Hiding resets the state, so the next show captures the position again.
			pageInfo.state=-1;
			if (contentLayout.getVisibility() == View.VISIBLE) {
				contentLayout.setVisibility(View.GONE);
				contentLayout.startAnimation(
				ThemeManager.getInstance().fadeOutAnim);
			}
		}
	}
	
	/**
	 * Maps an absolute text position to {offset within chapter, chapter index}, walking the
	 * chapter lengths from readerSettings in order.
	 */
	private int[] toParagraphPos(int pos)
	{
		int[] re=new int[2];
		int chapterCount = readerSettings.getChapterCount();
		re[0]=0;
		int cumFrom=0;
		int cumLen=0;
		for (int i = 0; i < chapterCount; ++i) {
			int length = readerSettings.getChapterLength(i);
			cumLen+=length;
			if (pos<cumLen) {
				// The offset is taken relative to the running start before that start moves on.
				// With chapter lengths 100 and 50, pos 120 gives {20, 1}. A pos at or past the
				// total length returns {0, 0}.
				cumFrom=pos-cumFrom;
				re[0]=cumFrom;
				re[1]=i;
				break;
			}
			cumFrom=cumLen;
		}
		return re;
	}
	
	final void toggleFullScreen2(boolean innerTrigger) {
		// Ignored once back has been pressed.
		if (isBackPressed) {
			return;
		}
		menuShown=!menuShown;
		if (Config.ReaderSec.iFullScreen && isReadyForFullScreen()) {
			// In full screen, an internally triggered toggle returns early and leaves its
			// follow-up to a runnable posted 300 ms later.
			if (innerTrigger) {
				if (menuShown) {
					toggleMenu(menuShown);
					pageView.postDelayed(new MenuShownRunnable(this),300L);
					return;
				}
				updateReaderLayout();
				pageView.postDelayed(new LayoutUpdatedRunnable(this), 300L);
				return;
			}
			toggleMenu(menuShown);
		}
		updateReaderLayout();
	}
	
	private void showLamp(boolean isShow)
	{
		if (isShow) {
			Drawable d1 = ((ImageView)dragView.findViewById(com.lekan.reader.R.id.lampIv)).getDrawable();
			Drawable d2=((ImageView)dragView.findViewById(com.lekan.reader.R.id.lampcordIv)).getDrawable();
			// The lamp tint follows isBookmarkShown: night tint when it is true, day tint
			// otherwise.
			if (isBookmarkShown()) {
				d1.setColorFilter(pageView.getNightTint(), PorterDuff.Mode.SRC_IN);
				d2.setColorFilter(pageView.getNightTint(), PorterDuff.Mode.SRC_IN);
			} else {
				d1.setColorFilter(pageView.getDayTint(), PorterDuff.Mode.SRC_IN);
				d2.setColorFilter(pageView.getDayTint(), PorterDuff.Mode.SRC_IN);
			}
			// Showing is deferred by 200 ms, while hiding takes effect at once.
			dragView.postDelayed(new LampAnimRunnable(this, isShow),200L);
		}
		else {
			dragView.setVisibility(isShow ? View.VISIBLE : View.GONE);
			dragView.startAnimation(ThemeManager.getInstance().lampAnim);
		}
	}
	
	
	public static TextReader getInstance()
	{
		return instance;
	}
	
	final long[] saveReadProgress(boolean isExit) {
		// All -1 means nothing was saved. Slot 2 carries the book id returned by
		// Config.AddReadRecord.
		long[] result = {-1L, -1L, -1L};
		BookmarkContent current = buildPageInfo(false);
		if (current == null) {
			// online chapters without a page position are saved by chapter index
			if (onlineLoaded && (readMode == 5 || readMode == 4)) {
				try {
					ReadRecordEntry record = new ReadRecordEntry();
					record.isExit = isExit;
					record.fromReading = true;
					record.groupId = groupId;
					record.readMode = readMode;
					record.filePath = filePath;
					record.progress = 0.0;
					record.recordFlag = recordFlag;
					record.outsideMonthPackage = !Config.isBookshelfIsMonthPkg(groupId);
					record.summary = "在线阅读";
					record.chapterNumber = currentChapterIndex + 1;
					long[] added = Config.AddReadRecord(bookId, record, bookInfo);
					bookId = added[2];
					// Chapter-based percentage: index 9 of 30 chapters gives 30%. It is 0 when the
					// total is unknown (-1 or 0).
					float percent = totalChapterCount > 0 ? 100.0f * (currentChapterIndex * 1.0f / totalChapterCount) : 0.0f;
					Config.SaveLastReadInfo_v2(bookId, currentChapterIndex, 0, percent);
					Config.Save();
					result = added;
				} catch (Exception e) {
				}
			}
		} else if (!isBackPressed) {
			current.pageStart = pageView.getPageStart();
			current.pageEnd = pageView.getPageEnd();
			ReadRecordEntry record = new ReadRecordEntry();
			record.isExit = isExit;
			record.fromReading = true;
			record.groupId = groupId;
			record.readMode = readMode;
			record.filePath = filePath;
			record.progress = current.progress;
			record.recordFlag = recordFlag;
			record.outsideMonthPackage = !Config.isBookshelfIsMonthPkg(groupId);
			if (readMode == 0) {
				record.summary = BookFileUtil.toTitle(LocalBookReader.getInstance().getFileLength());
				record.chapterNumber = LocalBookReader.getInstance().getChapterIndex(current.chapterIndex + current.paragraphIndex * 2) + 1;
			} else if (readMode == 3) {
				record.summary = BookFileUtil.toTitle(ChapterPager.getInstance().getFileLength());
				record.chapterNumber = current.chapterIndex + 1;
			} else if (readMode != 10 && readMode != 11) {
				if (readMode != 5 && readMode != 4) {
					long fileLength = TxtPager.getInstance().getFileLength();
					if (isPendingBook) {
						PendingBook pendingBook = PendingBookManager.getInstance().getPending();
						// Rescales progress from the local file length to the full pending-book
						// size. With 500 cached bytes, progress 40 and a 1000-byte book, progress
						// becomes 20.
						record.progress = fileLength * current.progress / pendingBook.fileSize;
						current.progress = record.progress;
						record.filePath = pendingBook.filePath;
						record.summary = BookFileUtil.toTitle(pendingBook.fileSize);
						BookFileUtil.checkFile(pendingBook.cachePath);
					} else {
						record.summary = BookFileUtil.toTitle(fileLength);
					}
					current.sourceMark = TxtPager.getInstance().getSourceMark();
					record.chapterNumber = toChapterIndex(new int[]{current.chapterIndex, current.paragraphIndex}) + 1;
					if (bookInfo != null) {
						bookInfo.readPosition = TxtPager.getInstance().getReadPosition();
					}
					// The current section is recorded only when leaving in a different section
					// than the book was opened at. Otherwise defaultSectionMark is kept.
					if (isExit && openSectionIndex != -1 && openSectionIndex != TxtPager.getInstance().getCurrentSection()) {
						current.state = TxtPager.getInstance().getCurrentSection();
					} else {
						current.state = defaultSectionMark;
					}
				} else {
					record.summary = "在线阅读";
					current.chapterIndex = currentChapterIndex;
					record.chapterNumber = current.chapterIndex + 1;
				}
			} else {
				record.summary = BookFileUtil.toTitle(CacheBookReader.getInstance().getFileLength());
				record.chapterNumber = current.chapterIndex + 1;
			}
			// bookInfo is loaded before it is passed to Config.AddReadRecord.
			if (bookInfo == null) {
				getBookInfo();
			}
			result = Config.AddReadRecord(bookId, record, bookInfo);
			bookId = result[2];
			Config.SaveLastReadInfo(bookId, current);
			Config.Save();
			// A new record (-10) that did not come back with Integer.MIN_VALUE in slot 1 reports
			// its group id instead. commitReadRecord treats that MIN_VALUE as the book being
			// finished.
			if (result[0] == -10L && result[1] != Integer.MIN_VALUE) {
				result[0] = record.groupId;
			}
		}
		return result;
	}
	
	private void commitReadRecord(boolean isExit) {
		if (!isReady()) {
			return;
		}
		if (isExit) {
			long[] lAddReadRecord;
			// Progress is saved before each pager is released, because saveReadProgress reads
			// positions and lengths from those pagers.
			if (readMode == 2) {
				lAddReadRecord = saveReadProgress(true);
				TxtPager.release();
				
			} else if (readMode == 4) {
				lAddReadRecord = saveReadProgress(true);
				if (bookStoreType==3) {
					OnlineBookReader.release();
				}
				else {
					CachePager.release();
				}
			} else if (readMode == 3) {
				lAddReadRecord = saveReadProgress(true);
				ChapterPager.getInstance().saveState();
				ChapterPager.release();
			} else if (readMode == 10 || readMode==11) // cache book
			{
				// The handler is detached before saving, so the cache reader is not called back
				// while it is being saved and released.
				CacheBookReader.getInstance().setHandler((Handler) null);
				lAddReadRecord = saveReadProgress(true);
				CacheBookReader.release();
			} else {
				lAddReadRecord = saveReadProgress(true);
				LocalBookReader.release();
			}
			if (lAddReadRecord[0]!=-1L) {
				MyApplication.getInstance();
				MyApplication.refreshTopicView();
				uploadReadProgress();
			}
			// Stays true unless the book was just reported as finished.
			sAutoReading=true;
			if (lAddReadRecord[1] == Integer.MIN_VALUE && ReadStats.getInstance()!=null)
			{
				sAutoReading=false;
				ReadStats.getInstance();
				String.format("您已阅读完《%s》，本应用已将该书移动到您的\"历史阅读\"分组中~", bookName);
				ReadStats.onBookFinished();
			}

			if (bookId > 0L && pageView.isCacheEnabled())
			{
				// Finished books are cached with flag 1. Unfinished ones are cached with flag 0
				// only while not yet synced.
				if (lAddReadRecord[1] == Integer.MIN_VALUE) {
					Config.CacheReadRecord(bookId, bookName,toAuthorKey(bookInfo.author),getBookStatus(bookInfo.status),1);
				}
				else if (!hasSync) {
					Config.CacheReadRecord(bookId, bookName,toAuthorKey(bookInfo.author),getBookStatus(bookInfo.status),0);
				}

				if (!hasSync) {
					Config.UpdateSynByBookId(bookId, true);
				}
			}

			Time now = new Time();
			now.setToNow();
			// lastTime must be set before an exit commit, since it is formatted here as the
			// session start.
			Config.CacheReadTime(lastTime.format("%Y-%m-%d %H:%M:%S"),now.format("%Y-%m-%d %H:%M:%S"));
			ReadReporter.reportRead(true, 1);
			if (readMode == 4||readMode==5) {
				ReadReporter.reportRead(true, 2);
			}
		} else {
			saveReadProgress(false);
		}
	}
	
	// each read mode comes with its page animation and gesture type
	private void setReadMode(int iReadMode) {
		Config.ReaderSec.iReadMode = iReadMode;
		switch (iReadMode) {
		case 0:
			Config.ReaderSec.iPageAnimType = 1;
			Config.ReaderSec.iGestureType = 1;
			break;
		case 1:
			Config.ReaderSec.iPageAnimType = 3;
			Config.ReaderSec.iGestureType = 3;
			break;
		case 2:
			Config.ReaderSec.iPageAnimType = 5;
			Config.ReaderSec.iGestureType = 3;
			break;
		case 3:
			Config.ReaderSec.iPageAnimType = 0;
			Config.ReaderSec.iGestureType = 0;
			break;
		default:
			break;
		}
		// Settings are reloaded after the mode fields change, so the new animation and gesture
		// take effect on refresh.
		pageView.reloadSettings();
		pageView.refreshPage();
	}
}
