package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.manager.ActivityTracker;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.data.DataListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.views.TouchListener;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.layout.AutoPager;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.CacheBookReader;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.ChapterPager;
import com.fenneLin.layout.LocalBookReader;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.PageItem;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.BookFile;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ReaderSettings;
import common.lang.util.text.StringUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reader activity for local, cached and online books. readMode picks the pager singleton in use,
 * and that singleton is released and reopened on every book switch.
 */
@SuppressLint({ "NewApi" })
public class TextReader extends BookAnimActivity implements View.OnClickListener,View.OnTouchListener,DataListener,HeadlineListener,HttpCallback,DataArrivedListener,ProgressListener,TouchListener,PageScrollListener
{
	private static Method mediaButtonMethod;
	// Static, so shared by every instance of this reader; onNewIntent resets both to 0 before
	// opening the next book.
	public static int currentChapter;
	public static int currentPage;
	static Handler handler;
	private ImageView statusImageView;
	BookmarkContent currentBookmark;
	int pageState;
	BookMeta.MBookSimpleInfo bookInfo;
	int groupId;
	int readMode;
	String filePath;
	String bookCategory;
	private String bookCategory2;
	boolean fixedBreakState;
	boolean isPreview;
	boolean needsRefresh;
	boolean pendingStart;
	private AudioManager audioManager;
	private ComponentName mediaButtonComponent;
	private MediaButtonReceiver mediaButtonReceiver;
	String bookId2;
	LoadTaskHolder loadTask;
	ReaderController readerController;
	ReaderSettings readerSettings;
	public String bookName;
	public String chapterName;
	private boolean rotationLocked = false;
	private int scrollState = 0;
	// -1 means no stored book; read records are only cached when bookId is above 0.
	long bookId = -1L;
	boolean hasSync = false;
	public String bookAuthor = "";
	boolean isBackPressed = false;
	int totalPages = -1;
	int bookStoreType = 0;
	public List<PageItem> pageList = new ArrayList<>();
	public int bookmarkIndex = -1;
	BookmarkContent pendingBookmark = null;
	boolean loadedFlag = false;
	boolean drawnFlag = false;
	private int fontFlag = 0;
	long topicId = 0L;
	String coverPath = "";
	int mLastOffset = 0;
	int convertMode = 0;
	int lastChapterIndex = -1;
	int lastChapterIndex2 = -1;
	boolean autoContinue = true;
	AutoPager autoPager2 = null;
	// Bound to the main looper, so messages posted by the pagers are handled on the UI thread.
	Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		AppLogger.log(">>>>>>>>>>>>>>>onNewIntent");
		// Opens the book named by the intent in this same activity. The steps run in order: parse
		// the intent, save and release the current book, reset state, then open the new book.
		fontFlag = 0;
		boolean hasSyn = false;
		long localBookId = -1L;
		String localFilePath = null;
		String localBookId2 = null;
		int localStoreType = 0;			//onlinetype
		// Integer.MAX_VALUE stands for no group id given in the extras.
		int localGroupId = Integer.MAX_VALUE;
		BookMeta.MBookSimpleInfo localBookInfo = null;
		try
		{
			String bookTitle = null,author = "",bookCategory = "",bookCategory2 = "";
			int bookTotal = 0;
			String action = intent.getAction();
			if("com.fenneLin.widget.action.VIEW".equals(action))
			{
				Bundle localBundle = intent.getExtras();
				localBookId = localBundle.getLong("uniqueid");		//uniqueid
				hasSyn = localBundle.getBoolean("hasSyn");
				localFilePath = localBundle.getString("filename");	//filepath
				localBookId2 = localBundle.getString("bid");
				localStoreType = localBundle.getInt("onlinetype",0);
				localGroupId = localBundle.getInt("groupid",Integer.MAX_VALUE);
				StringUtil.isEmpty(localBundle.getString("groupname"));
				localBookInfo = (BookMeta.MBookSimpleInfo)localBundle.getParcelable("bookinfo");	//BookMeta.MBookSimpleInfo
				bookTitle = localBookInfo.name;
				author = localBookInfo.author;
				bookTotal = localBookInfo.pageTotal;
				bookCategory = localBookInfo.category;
				bookCategory2 = localBookInfo.category2;
				File fi = new File(localFilePath);
				// A widget shortcut can point at a file that has since been deleted or moved; the
				// current book is left open.
				if(!fi.exists())
				{
					AppLogger.log("widget file not exist");
					Toast.makeText(this, "书籍文件已被删除或被移动", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			else if(Intent.ACTION_VIEW.equals(action))
			{
				Uri localUri = intent.getData();
				if("file".equalsIgnoreCase(localUri.getScheme())) 
				{
					localFilePath = localUri.getPath();
				} 
				else if("content".equalsIgnoreCase(localUri.getScheme())) 
				{
					try
					{
						Cursor localCursor = this.getContentResolver().query(localUri, new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
						if (localCursor != null) 
						{
							localCursor.moveToFirst();
							// Only the last name part of the display name is kept, so the copy is
							// written directly into the import directory.
							String attName = importFileName(localCursor.getString(0));
							if(attName != null && attName.length() == 0)
							{
								localFilePath = "";
							}
							else
							{
								localFilePath = BookFileUtil.getImportDir()+attName;
								if(!BookFileUtil.saveStream(this.getContentResolver().openInputStream(localUri), localFilePath))
								{
									localFilePath = "";
								}
							}
							try
							{
								localCursor.close();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							localFilePath = "";
						}
					}
					catch(Exception e)
					{
						localFilePath = "";
						e.printStackTrace();
					}
				}
				else
				{
					localFilePath = "";
				}
			}
			else
			{
				Bundle localBundle = intent.getExtras();
				localBookId = localBundle.getLong("uniqueid");		//uniqueid
				hasSyn = localBundle.getBoolean("hasSyn");
				localFilePath = localBundle.getString("filename");	//filepath
				localBookId2 = localBundle.getString("bid");
				localStoreType = localBundle.getInt("onlinetype",0);
				localGroupId = localBundle.getInt("groupid",Integer.MAX_VALUE);
				StringUtil.isEmpty(localBundle.getString("groupname"));
				localBookInfo = (BookMeta.MBookSimpleInfo)localBundle.getParcelable("bookinfo");		//BookMeta.MBookSimpleInfo
				if(localBookInfo != null)
				{
					bookTitle = localBookInfo.name;
					author = localBookInfo.author;
					bookTotal = localBookInfo.pageTotal;
					bookCategory = localBookInfo.category;
					bookCategory2 = localBookInfo.category2;
				}
			}
			// Blank or unresolved path: return before any teardown, so the book already open keeps
			// reading.
			if(localFilePath==null || localFilePath.trim().length()<=0)
			{
				return;
			}
			stopSpeechPanel();
			stopAutoPage();
			stopTtsPanel();
			removeBottomBar();
			releaseSpeaker(false);
			long[] syncData;
			// readMode still holds the previous book's mode here, so the matching pager is saved
			// and released. It is reassigned only after the reset below.
			if(this.readMode == 2)
			{
				syncData = this.saveReadProgress(true);
				TxtPager.release();
			}
			else if(readMode == 4)
			{
				syncData = this.saveReadProgress(true);
				if(bookStoreType== 3)
				{
					OnlineBookReader.release();
				}
				else
				{
					CachePager.release();
				}
			}
			else if(readMode==10 || readMode==11)
			{
				// The handler is detached before saving and release, so the closing reader no
				// longer posts to uiHandler.
				CacheBookReader.getInstance().setHandler(null);
				syncData = this.saveReadProgress(true);
				CacheBookReader.release();
			}
			else if(readMode == 3)
			{
				syncData = this.saveReadProgress(true);
				ChapterPager.getInstance().close();
				ChapterPager.release();
			}
			else
			{
				syncData = this.saveReadProgress(true);
				LocalBookReader.release();
			}
			// -1 in slot 0 means no progress was saved, so there is nothing to refresh or upload.
			if(syncData[0] != -1L)
			{
				MyApplication.getInstance();
				MyApplication.refreshTopicView();
				this.uploadReadProgress();
			}
			// Slot 1 equal to Integer.MIN_VALUE marks the book as read to the end.
			if(syncData[1] == -2147483648L && BookshelfFragment.getInstance()!=null)
			{
				BookshelfFragment.getInstance();
				String.format("您已阅读完《%s》，阅享已将该书移动到您的\"历史阅读\"分组中~", bookName);
				BookshelfFragment.reserveSlotTwo();
			}
			// bookInfo and bookName still describe the previous book at this point. This must run
			// before they are overwritten below. The last argument is 1 for a finished book, 0
			// otherwise.
			if(bookId>0 && readerView.isRecordEnabled())
			{
				if(syncData[1] == -2147483648L)
				{
					Config.CacheReadRecord(bookId,bookName, encodeValue(bookInfo.description), getBookStatus(bookInfo.status), 1);
				}
				else if(!hasSync)
				{
					Config.CacheReadRecord(bookId, bookName, encodeValue(bookInfo.description), getBookStatus(bookInfo.status), 0);
				}
				if(!hasSync)
				{
					Config.UpdateSynByBookId(bookId,true);
				}
			}
			// Clears per-book state before the new intent's values are copied in.
			currentChapter = 0;
			currentPage = 0;
			this.chapterName = "";
			this.pageList.clear();
			this.bookmarkIndex = -1;
			readerView.reset();
			this.isBackPressed = false;
			this.loadedFlag = false;
			this.drawnFlag = false;
			this.readerSettings.clear();
			bookId = localBookId;
			this.hasSync = hasSyn;
			filePath = localFilePath;
			bookId2 = localBookId2;
			bookStoreType = localStoreType;
			groupId = localGroupId;
			this.bookCategory = bookCategory;
			this.bookCategory2 = bookCategory2;
			totalPages = bookTotal;
			bookInfo = localBookInfo;
			BookFile localFile = new BookFile(this.filePath);
			readMode = BookFileUtil.getReadMode(localFile.getExtension());
			bookName = bookTitle;
			bookAuthor = author;
			Map<String, Object> localMap;
			// Without a store type or a bid, the book is looked up by file path; otherwise by
			// numeric bid and store type.
			if(bookStoreType==0 || !StringUtil.isNotEmpty(bookId2))		//local file
			{
				localMap = Config.getBookInfoByFilePath(filePath,true);
				if(localMap == null)
				{
					// For files in a "ucnovel" folder with no stored record, the name and author
					// are read from the file itself.
					if("ucnovel".equalsIgnoreCase(localFile.getParentName()))
					{
						Map<String, Object> novelMap = DisplayUtil.readUcNovelInfo(filePath,localFile.getExtension());
						if(novelMap!=null && novelMap.containsKey("novel_name"))
						{
							bookName = (String)novelMap.get("novel_name");
							this.bookAuthor = (String)novelMap.get("novel_author");
						}
					}
				}
			}
			else					//online file
			{
				localMap = Config.getBookInfoByBid(Long.parseLong(bookId2), bookStoreType);
			}
			// A stored record overrides the intent's id, sync flag, group, page total, name and
			// author.
			if(localMap != null)
			{
				if(bookInfo == null)
				{
					bookInfo = new BookMeta.MBookSimpleInfo();
				}
				DisplayUtil.fillBookInfo(bookInfo, localMap);
				bookId = (Long)localMap.get("uniqueid");
				hasSync = (Boolean)localMap.get("hasSyn");
				totalPages = bookInfo.pageTotal;
				this.bookCategory = bookInfo.category;
				groupId = (Integer)localMap.get("group_id");
				coverPath = (String)localMap.get("cover_path");
				bookName = bookInfo.name;
				bookAuthor = bookInfo.author;
				topicId = (Long)localMap.get("topic_id");
			}
			else if(StringUtil.isEmpty(bookName))
			{
				bookName = localFile.getBaseName();
			}
			if(this.readMode == 0)
			{
				// A chapterType that is already known skips detectType; otherwise detection must
				// return 0 for the book to open.
				if(LocalBookReader.getInstance().chapterType!=0 || LocalBookReader.getInstance().detectType(filePath)==0)
				{
					if(LocalBookReader.getInstance().chapterType == 1)
					{
						readerView.showReader();
						String novelName = LocalBookReader.getInstance().getNovelName();
						if(novelName!=null && novelName.length()>0)
						{
							bookName = novelName;
						}
						BookmarkContent bookMark = new BookmarkContent();
						Config.GetLastReadInfo(bookId,bookMark);
						// The same stored readOffset feeds both mLastOffset and convertMode, and
						// fixedBreak feeds both fixedBreakState and isPreview.
						mLastOffset = bookMark.readOffset;
						convertMode = bookMark.readOffset;
						fixedBreakState = bookMark.fixedBreak;
						isPreview = bookMark.fixedBreak;
						readerView.setFixedBreak(isPreview);
						readerView.setViewMode(bookMark.viewMode);
						jumpToPage(bookMark.chapter,0);
						syncReadRecord();
						showFloatView();
					}
					else if(LocalBookReader.getInstance().chapterType == 2)
					{
						// This kind of book is handed to the static handler as message 1, 200 ms
						// later, and this activity finishes.
						Bundle backupE = new Bundle();
						backupE.putString("default_intent_key", filePath);
						backupE.putLong("default_intent_key2", bookId);
						backupE.putBoolean("hasSyn", hasSync);
						final Message m = handler.obtainMessage(1,backupE);
						handler.sendMessageDelayed(m, 200L);
						this.finish();
					}
				}
				else
				{
					readerView.showLoadFailed();
				}
			}
			else if(this.readMode == 3)
			{
				loadTask = new LoadTaskHolder(this);
				loadTask.execute(new String[0]);
			}
			else if(readMode==10 || readMode==11)
			{
				CacheBookReader.getInstance().setHandler(uiHandler);
				CacheBookReader.getInstance().open(filePath);
				String novelName = CacheBookReader.getInstance().getNovelName();
				if(novelName!=null && novelName.length()>0)
				{
					bookName = novelName;
				}
				readerView.showReader();
				BookmarkContent bookMark = new BookmarkContent();
				Config.GetLastReadInfo(bookId,bookMark);
				mLastOffset = bookMark.readOffset;
				convertMode = bookMark.readOffset;
				fixedBreakState = bookMark.fixedBreak;
				isPreview = bookMark.fixedBreak;
				readerView.setFixedBreak(isPreview);
				readerView.setViewMode(bookMark.viewMode);
				jumpToPage(bookMark.chapter, bookMark.offset);
				showFloatView();
				// Web novels open without syncing the read record.
				if(!CacheBookReader.getInstance().isWebNovel())
				{
					syncReadRecord();
				}
			}
			else if(readMode == 4)
			{
				readerView.showReader();
				if(bookStoreType == 1)
				{
					CachePager.getInstance().open(filePath, bookStoreType, (int)bookInfo.bid, bookInfo.pageTotal);
					CachePager.getInstance().setListener(this);
					CachePager.getInstance().setHandler(uiHandler);
				}
				else
				{
					OnlineBookReader.getInstance().open(filePath, bookStoreType, bookInfo.bid, bookInfo.pageTotal,false);
					OnlineBookReader.getInstance().setListener(this);
					OnlineBookReader.getInstance().setHandler(uiHandler);
				}
				BookmarkContent bookMark = new BookmarkContent();
				Config.GetLastReadInfo(bookId, bookMark);
				readerView.setViewMode(bookMark.viewMode);
				mLastOffset = bookMark.readOffset;
				convertMode = bookMark.readOffset;
				fixedBreakState = bookMark.fixedBreak;
				isPreview = bookMark.fixedBreak;
				readerView.setFixedBreak(isPreview);
				// With no saved chapter, a numeric file base name is used as the chapter, so a
				// file named 37 opens at chapter 37. A non-numeric name leaves it at 0.
				if (bookMark.chapter == 0) 
				{
					try 
					{
						bookMark.chapter = Integer.parseInt(localFile.getBaseName());
					} 
					catch (Exception e) 
					{

					}
				}
				jumpToPage(bookMark.chapter, bookMark.offset);
				syncReadRecord();
				showFloatView();
			}
			else
			{
				BookmarkContent bookMark = new BookmarkContent();
				Config.GetLastReadInfo(bookId, bookMark);
				lastChapterIndex2 = bookMark.lastChapter;
				autoContinue = bookMark.continueReading;
				// The last chapter index is set before open so that TxtPager.open can use it.
				TxtPager.getInstance().setChapterIndex(lastChapterIndex2);
				if(TxtPager.getInstance().open(filePath, bookMark.charset))
				{
					// A file that opens but has size 0 is shown as a load failure.
					if(TxtPager.getInstance().getFileSize() <= 0L)
					{
						AppLogger.log("Emtty File");
						readerView.showLoadFailed();
					}
					else
					{
						readerView.showReader();
						BookmarkContent bookMark2 = new BookmarkContent();
						Config.GetLastReadInfo(bookId, bookMark2);
						mLastOffset = bookMark2.readOffset;
						convertMode = bookMark2.readOffset;
						lastChapterIndex = TxtPager.getInstance().getCurrentChapter();
						fixedBreakState = bookMark2.fixedBreak;
						isPreview = bookMark2.fixedBreak;
						readerView.setFixedBreak(isPreview);
						readerView.setViewMode(bookMark2.viewMode);
						TxtPager.getInstance().setPosition(bookMark2.position);
						jumpToPage(bookMark2.chapter, bookMark2.offset);
						if(readMode == 2)
						{
							this.prepareTxtReading();
						}
						syncReadRecord();
						showFloatView();
					}
				}
				else
				{
					readerView.showLoadFailed();
				}
			}
		}
		catch(Exception localException)
		{
			localException.printStackTrace();
		}
	}
	
	// Returns the last name part of a display name; null stays null. "." and ".." give "", which
	// the caller turns into an empty path so nothing is opened.
	private static String importFileName(String displayName)
	{
		if(displayName == null)
		{
			return null;
		}
		String name = new File(displayName).getName();
		if(".".equals(name) || "..".equals(name))
		{
			return "";
		}
		return name;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		this.needsRefresh = true;
		// Pairs with the registration in onResume; the receiver is registered again on every
		// resume.
		this.unregisterReceiver(batteryReceiver);
		// While the menu is showing, the media button registration is kept.
		if(!this.hasMenu())
		{
			this.unregisterMediaButton();
		}
		commitReadRecord(false);
		// Clears the rotation flag once per pause; a failure writing the system setting is
		// ignored.
		if(rotationLocked)		//自动旋转
		{
			try
			{
				Settings.System.putInt(this.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION,0);
			}
			catch(Exception e){}
			rotationLocked = false;
		}
		// Not finishing: the reading session is ended only if one is active. Finishing: the
		// activity leaves the tracker and releases its resources.
		if(!this.isFinishing() && this.readingActive)
		{
			this.onReadFinished(false);
		}
		else if(this.isFinishing())
		{
			ActivityTracker.getInstance().unregister(this);
			this.releaseResources();
		}
	}

	@Override
	public void onProgressUpdate(Object... arg0) {
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private boolean menuShown=false;
	private int bottomBarHeight;
	private int gestureCodeB;
	private int edgeWidth;
	int paraCount;
	
	private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
	@Override
	protected void onResume() 
	{
		this.setKeepScreenOn(true);
		if(autoPager2!= null)
		{
			autoPager2.resume();
		}
		this.needsRefresh = false;
		// Layout values are recomputed on each resume from the current display density.
		this.bottomBarHeight = 1;
		this.gestureCodeB = 3;
		this.edgeWidth = DisplayUtil.dpToPx(this, 30.0f);
		this.paraCount = DisplayUtil.dpToPx(this, (float) 3.0);
		this.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if(Config.ReaderSec.iPageBywire)
		{
			try
			{
				// Without the reflected AudioManager method, a receiver for media button intents
				// at the highest priority is registered instead.
				if(mediaButtonMethod==null)
				{
					if(mediaButtonReceiver==null)
					{
						mediaButtonReceiver = new MediaButtonReceiver();
					}
					IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
					intentFilter.setPriority(Integer.MAX_VALUE);
					intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
					registerReceiver(mediaButtonReceiver, intentFilter);
				}
				else
				{
					mediaButtonMethod.invoke(this.audioManager, mediaButtonComponent);
				}
			}
			catch(Exception e){}
		}
		else
		{
			this.unregisterMediaButton();
		}
		// The deferred start runs once, 200 ms after this resume.
		if(pendingStart)
		{
			pendingStart = false;
			uiHandler.postDelayed(new StartRunnable(this), 200);
		}
		try
		{
			if(readerView != null)
			{
				readerView.refresh();
			}
		}
		catch(Exception e){}
		
		// super.onResume runs after the setup above.
		super.onResume();
	}

	@Override
	protected void onStop() 
	{
		if(this.autoPager2 != null)
		{
			// Auto paging pauses here and resumes in onResume.
			this.autoPager2.pause();
		}
		super.onStop();
	}
	

}
