package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ChannelGridAdapter;
import com.fenneLin.data.DataListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.manager.ActivityTracker;
import com.fenneLin.manager.CloudSourceManager;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.BookFile;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.util.ChapterPatternMatcher;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.DragView;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.PageView;
import com.fenneLin.views.SkinSeekBar;
import com.fenneLin.views.TouchListener;
import com.lekan.reader.R;
import common.lang.util.text.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, DataListener, HeadlineListener, HttpCallback, DataArrivedListener, ProgressListener, TouchListener, PageScrollListener
{
	private static TextReader instance;
	public static int iCurrentChapter;
	public static int iCurrentPage;
	public static boolean iAutoRun;
	private LinearLayout bottomMenu;
	DragGrid bottomMenuGrid;
	DragGrid topMenuGrid;
	private ImageView backButton;
	Toast toast;
	private RelativeLayout titleContainer;
	private View titleMask;
	private TextView paramTipView;
	private ImageView ttsButton;
	DragView dragView;
	String selectedText;
	BookmarkContent lastBookmark;
	int touchX;
	int touchY;
	BookMeta.MBookSimpleInfo BookInfo;
	int groupBookId;
	long shareId;
	private ImageView daynightFlag;
	private TextView disableAdText;
	private TextView coinText;
	TextView batchDownText;
	private ImageView jiangliImg;
	private ImageView h5Iv;
	private AutoNightImageView cartoonHome;
	private RelativeLayout jiangliRl;
	RelativeLayout h5Rl;
	private SkinSeekBar seekbar;
	TextView progressHintView;
	int readMode;
	private boolean iAutoPending;
	private int lastPercent;
	private Time lastAutoReadOnInitTime;
	String filePath;
	String category;
	private String subCategory;
	private ImageView bookmarkFlag;
	private AudioManager audioManager;
	private ComponentName mediaButtonComponent;
	private VelocityTracker velocityTracker;
	private int touchSlopSquare;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int fullscreenOffset;
	String bid;
	BookLoadTask loadTask;
	ChapterLoadTask pageLoader;
	ReaderSettings readerSettings;
	ReaderSettings pendingSettings;
	public String bookName;
	public String extraInfo;
	private int backKeyRepeat = 0;
	private boolean backPressed = false;
	private TextView tipView = null;
	boolean iPendingDraw = false;
	public boolean isSerial = false;
	long bookId = -1L;
	boolean bHasSync = false;
	public String bookAuthor = "";
	boolean isBackTrySee = false;
	int totalPages = -1;
	int onlineType = 0;
	private BookmarkContent goalBookmark = new BookmarkContent();
	BookmarkContent bookmark = null;
	boolean iTtsRunning = false;
	boolean isjd = false;
	boolean yunpreview = false;
	private boolean mbReadOnline = true;
	private int readerTheme = 0;
	long topicId = 0L;
	String coverPath = "";
	int mEncoding = -1;
	boolean fullScreenActive = false;
	int tryReaderTime = 0;
	private boolean notNeedsDelayed = false;
	boolean openSvipTips = false;
	boolean openBookCircle = false;
	boolean goToChapter = false;
	int goChapterIndex = 1;
	Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());
	Handler timerHandler = new ReaderTimerHandler(this);
	boolean menuShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		readerTheme = 0;
		iAutoRun = false;

		titleContainer = (RelativeLayout) findViewById(R.id.title_container);
		titleContainer.setOnClickListener(this);
		titleMask = findViewById(R.id.titlemask_fl);
		topMenuGrid = (DragGrid) findViewById(R.id.topmenu_gv);
		bottomMenuGrid = (DragGrid) findViewById(R.id.bottom_gv);
		bottomMenu = (LinearLayout) findViewById(R.id.bottommenu_container);
		bottomMenu.setOnClickListener(this);
		// This is one dp in pixels. On a density-2 screen the chapter buttons get 16 px side
		// padding and 10 px top and bottom padding.
		int w = DisplayUtil.dip2px(1.0F);
		bottomMenu.findViewById(R.id.prevchap_btn).setPadding(8 * w, 5 * w, 8 * w, 5 * w);
		bottomMenu.findViewById(R.id.nextchap_btn).setPadding(8 * w, 5 * w, 8 * w, 5 * w);

		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		backButton.setImageResource(R.drawable.bar_back);
		paramTipView = (TextView) findViewById(R.id.param_tip_tv);

		ttsButton = (ImageView) findViewById(R.id.tts_iv);
		ttsButton.setOnClickListener(this);

		daynightFlag = (ImageView) findViewById(R.id.daynight_iv);
		daynightFlag.setOnClickListener(this);

		batchDownText = (TextView) findViewById(R.id.batch_down_tv);
		disableAdText = (TextView) findViewById(R.id.revert_tv);
		jiangliImg = (ImageView) findViewById(R.id.revert_iv);
		cartoonHome = (AutoNightImageView) findViewById(R.id.youhui_iv);
		jiangliRl = (RelativeLayout) findViewById(R.id.revert_Rl);
		jiangliRl.setOnClickListener(this);

		h5Rl = (RelativeLayout) findViewById(R.id.read_h5_ll);
		h5Rl.setOnClickListener(this);
		h5Iv = (ImageView) findViewById(R.id.read_h5_iv);
		coinText = (TextView) findViewById(R.id.read_h5_tv);
		coinText.setText(com.fenneLin.config.Config.GetString("read_h5_confirm", "免费/赚钱模式"));

		progressHintView = (TextView) findViewById(R.id.batchdown_tv);
		String h5_tips = Config.GetString("read_h5_tips", "");
		// The tip is shown only when it is configured and differs from this default text.
		// Otherwise the hint is cleared.
		if (!TextUtils.isEmpty(h5_tips) && !"小说免费读还能赚钱".equalsIgnoreCase(h5_tips))
		{
			progressHintView.setText(h5_tips);
		}
		else
		{
			progressHintView.setText("");
		}

		bookmarkFlag = (ImageView) findViewById(R.id.bookmarkflag_iv);
		// mutate gives this view its own drawable state, so changes to it do not reach other users
		// of the resource.
		Drawable d = getResources().getDrawable(R.drawable.bookmark_flag).mutate();
		bookmarkFlag.setImageDrawable(d);

		seekbar = (SkinSeekBar) findViewById(R.id.seekbar_entry);
		dragView = (DragView) findViewById(R.id.lampcordSwitch);
		dragView.setOnSwitchListener(new TextReaderLampListener(this));

		DisplayMetrics screenMetrics = this.getResources().getDisplayMetrics();
		int screenWidth = screenMetrics.widthPixels;
		int screenHeight = screenMetrics.heightPixels;
		// The page height leaves out the status bar so the page fits the visible area.
		if (statusBar != null)
		{
			screenHeight -= statusBar.getBarHeight();
		}
		pageView = new PageView(this, screenWidth, screenHeight);
		pageView.setOnTouchListener(this);
		pageView.setReaderListener(this);

		ViewConfiguration configuration = ViewConfiguration.get(this);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		int touchSlop = configuration.getScaledTouchSlop();
		// This holds twice the squared slop, the square of a diagonal move of one slop on both
		// axes. For example, a slop of 8 px gives 64 + 64 = 128.
		touchSlopSquare = touchSlop * touchSlop + touchSlop * touchSlop;

		// This is a 60 dp offset in full-screen mode and 0 otherwise.
		fullscreenOffset = Config.ReaderSec.iFullScreen ? DisplayUtil.dip2px(60.0F) : 0;
		velocityTracker = VelocityTracker.obtain();

		pageView.setFullScreen(Config.ReaderSec.iFullScreen);
		lastAutoReadOnInitTime = new Time();
		lastAutoReadOnInitTime.setToNow();

		Map<String, Object> map_first = null;
		try
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			if ("com.fenneLin.widget.action.VIEW".equals(action))
			{
				ActivityStack.refresh();
				Activity readerActivity = ActivityStack.find(ReaderOfUmdCartoon.class);
				// Any open cartoon reader is finished so that only one reader activity stays open.
				if (readerActivity != null && !readerActivity.isFinishing())
				{
					readerActivity.finish();
				}

				// This path expects the bookinfo extra, because its fields are read without a null
				// check.
				Bundle extras = intent.getExtras();
				bookId = extras.getLong("uniqueid");
				bHasSync = extras.getBoolean("hasSyn");
				filePath = extras.getString("filename");
				bid = extras.getString("bid");
				onlineType = extras.getInt("onlinetype", 0);
				groupBookId = extras.getInt("groupid", Integer.MAX_VALUE);
				MyApplication.enterType = extras.getInt("entertype", 0);
				BookInfo = (BookMeta.MBookSimpleInfo) extras.getParcelable("bookinfo");

				bookName = BookInfo.bookName;
				bookAuthor = BookInfo.author;
				totalPages = BookInfo.totalPages;
				category = BookInfo.category;
				subCategory = BookInfo.subCategory;

				// A missing widget file closes the reader after 1 s. The return skips the rest of
				// onCreate, including pageView.setHandler and the menu grid setup.
				if (!new File(filePath).exists())
				{
					AppLogger.log("widget file not exist");
					Toast.makeText(this, "书籍文件已被删除或被移动", Toast.LENGTH_SHORT).show();
					uiHandler.postDelayed(new CloseReaderRunnable(this), 1000L);

					return;
				}
				else
				{
					checkPasswordLock();
				}
			}
			else if (Intent.ACTION_VIEW.equals(action))
			{

				ActivityStack.refresh();
				Activity readerActivity = ActivityStack.find(ReaderOfUmdCartoon.class);
				if (readerActivity != null && !readerActivity.isFinishing())
				{
					readerActivity.finish();
				}

				Uri uri = intent.getData();
				if ("file".equalsIgnoreCase(uri.getScheme()))
				{
					filePath = uri.getPath();
				}
				else if ("content".equalsIgnoreCase(uri.getScheme()))
				{
					try
					{
						String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
						// A content URI that embeds the external storage path is read in place
						// after URL-decoding. Any other content is copied into the cache folder.
						int idx = uri.toString().indexOf(dir);
						if (idx != -1)
						{
							filePath = URLDecoder.decode(uri.toString().substring(idx), "utf-8");
						}
						else
						{
							// copy the shared content into the local cache folder and read that copy
							String[] projection =
							{ MediaStore.MediaColumns.DISPLAY_NAME };
							ContentResolver cr = getContentResolver();
							Cursor cursor = cr.query(uri, projection, null, null, null);
							if (cursor != null)
							{
								cursor.moveToFirst();
								String displayName = cursor.getString(0);
								if (displayName != null)
								{
									// only the last path segment, so the copy stays inside the cache folder
									displayName = new File(displayName).getName();
								}
								String path = BookFileUtil.getRootDir() + "cache/" + displayName;
								File file = new File(path);
								// An old copy with the same name is deleted first. Otherwise the
								// folder may not exist yet and is created.
								if (file.exists())
								{
									file.delete();
								}
								else
								{
									file.getParentFile().mkdirs();
								}
								InputStream input = cr.openInputStream(uri);
								// filePath changes only when the copy succeeds, so a failed copy
								// leaves it as it was.
								if (BookFileUtil.copyToFile(input, file))
								{
									filePath = path;
								}
								cursor.close();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// Books opened from outside are always treated as local and get the same no-group
				// value used as the extras default.
				onlineType = 0;
				groupBookId = Integer.MAX_VALUE;
				checkPasswordLock();
			}
			else
			{
				Bundle extras = intent.getExtras();
				bookId = extras.getLong("uniqueid");
				bHasSync = extras.getBoolean("hasSyn");
				filePath = extras.getString("filename");
				isBackTrySee = extras.getBoolean("tryread", false);
				bid = extras.getString("bid");
				onlineType = extras.getInt("onlinetype", 0);
				groupBookId = extras.getInt("groupid", Integer.MAX_VALUE);
				isjd = extras.getBoolean("isjd");
				yunpreview = extras.getBoolean("yunpreview");
				notNeedsDelayed = extras.getBoolean("not_needs_delayed", false);
				openSvipTips = extras.getBoolean("open_svip_tips", false);
				openBookCircle = extras.getBoolean("open_shuyouquan", false);

				goToChapter = extras.getBoolean("is_go_charpter", false);
				goChapterIndex = extras.getInt("go_charpter", 1);

				if (yunpreview && CloudSourceManager.getInstance().getCurrentSource() != null)
				{
					// Online reading is turned off only when the current cloud source has this
					// specific name.
					mbReadOnline = !"书吧".equalsIgnoreCase(CloudSourceManager.getInstance().getCurrentSource().name);
				}
				MyApplication.enterType = extras.getInt("entertype", 0);
				mEncoding = extras.getInt("forceEncode", -1);
				BookInfo = (BookMeta.MBookSimpleInfo) extras.getParcelable("bookinfo");
				if (BookInfo != null)
				{
					bookName = BookInfo.bookName;
					bookAuthor = BookInfo.author;
					totalPages = BookInfo.totalPages;
					category = BookInfo.category;
					subCategory = BookInfo.subCategory;
				}
			}
			// Position statics are shared across instances and reset for every newly opened book.
			iCurrentChapter = 0;
			iCurrentPage = 0;
			BookFile mBookFile = new BookFile(filePath);
			readMode = BookFileUtil.getBookType(filePath);
			// bid is parsed only when it is numeric. Otherwise the book is looked up by its file
			// path.
			if (onlineType != 0 && StringUtil.isNumeric(bid))
			{
				map_first = Config.getBookInfoByBid(Long.parseLong(bid), onlineType);
			}
			else
			{
				map_first = Config.getBookInfoByFilePath(filePath, true);
				// A book with no shelf record from this source takes its name and author from the
				// source's own info file.
				if (null == map_first && "ucnovel".equalsIgnoreCase(mBookFile.getSourceType()))
				{
					// 路径找uc阅读器小说，且没有缓存到数据库的情况。要拿uc阅读器小说名，作为本地书名
					Map<String, Object> ucbook = DisplayUtil.readUcNovelInfo(filePath, mBookFile.getDirectory());
					if (null != ucbook && ucbook.containsKey("novel_name"))
					{
						bookName = (String) ucbook.get("novel_name");
						bookAuthor = (String) ucbook.get("novel_author");
					}
				}
			}

			// A shelf record overrides what the intent supplied, including filePath, so everything
			// after this reads the record's path.
			if (map_first != null)
			{
				if (BookInfo == null)
				{
					BookInfo = new BookMeta.MBookSimpleInfo();
				}
				DisplayUtil.fillBookInfo(BookInfo, map_first);
				filePath = (String) map_first.get("file_fullname");
				bookId = (Long) map_first.get("uniqueid");
				bHasSync = (Boolean) map_first.get("hasSyn");
				totalPages = BookInfo.totalPages;
				category = BookInfo.category;
				groupBookId = (Integer) map_first.get("group_id");
				coverPath = (String) map_first.get("cover_path");
				isSerial = BookInfo.status.contains("连载");
				bookName = BookInfo.bookName;
				bookAuthor = BookInfo.author;
				topicId = (Long) map_first.get("topic_id");
				shareId = (Long) map_first.get("share_id");
			}
			else if (StringUtil.isEmpty(bookName))
			// 书籍不在书架上且书名为空的情况，需从文件名中提取书籍名称
			{
				bookName = mBookFile.getBookName();
			}

			// A positive bookId means the book came from the shelf, which cancels try-read and
			// cloud preview mode.
			if (bookId > 0)
			{
				isBackTrySee = false;
				yunpreview = false;
			}

			tryReaderTime = 0;

			// delay opening when the chapter file still has to be fetched
			if (!notNeedsDelayed && (readMode == 4 || readMode == 5))
			{
				try
				{
					int current_index = ((Integer) (map_first.get("current_chapter"))).intValue() - 1;
					if (current_index < 0)
					{
						current_index = 0;
					}
					String ibeFilePath = filePath.replace("0.ibe", current_index + ".ibe");
					File ibeFile = new File(ibeFilePath);
					if (!ibeFile.exists())
					{
						tryReaderTime = 600;
					}
				}
				catch (Exception e)
				{
				}
			}
			// The book is opened only through this posted runnable, after 0 or 600 ms, so none of
			// the loading below depends on it having run.
			uiHandler.postDelayed(new OpenBookRunnable(this), tryReaderTime);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		pageView.setHandler(uiHandler);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mediaButtonComponent = new ComponentName(this, MediaButtonReceiver.class);
		ActivityTracker.getInstance().register(this);
		try
		{
			List<DataMeta.ChannelItem> list = ChannelManager.getInstance().getChannels(1);
			ChannelGridAdapter adapter = new ChannelGridAdapter(this, list);
			adapter.menuType = 1;
			bottomMenuGrid.setAdapter(adapter);
			bottomMenuGrid.setDragEnabled(false);

			List<DataMeta.ChannelItem> list2 = ChannelManager.getInstance().getChannels(0);
			List<DataMeta.ChannelItem> channelList2 = new ArrayList<>();
			// Local books without a topic get the first three top channels, and local books with
			// one get all of them. Online books get items 2 and 3, so the channel list needs at
			// least four entries. An exception skips the rest of this block, including the click
			// listeners.
			if (onlineType == 0)
			{
				if (topicId < 1L)
				{
					channelList2.add(list2.get(0));
					channelList2.add(list2.get(1));
					channelList2.add(list2.get(2));
				}
				else
				{
					channelList2.addAll(list2);
				}
			}
			else
			{
				channelList2.add(list2.get(2));
				channelList2.add(list2.get(3));
			}
			ChannelGridAdapter adapter2 = new ChannelGridAdapter(this, channelList2);
			adapter2.menuType = 0;
			topMenuGrid.setAdapter(adapter2);
			topMenuGrid.setDragEnabled(false);
			bottomMenu.findViewById(R.id.prevchap_btn).setOnClickListener(this);
			bottomMenu.findViewById(R.id.nextchap_btn).setOnClickListener(this);
			bottomMenuGrid.setOnItemClickListener(new TextReaderBottomMenuItemClickListener(this));
			topMenuGrid.setOnItemClickListener(new TextReaderTopMenuItemClickListener(this));
		}
		catch (Exception excption)
		{
		}

		if (!isBackTrySee)
		{
			ReadH5WebView.isActive = true;
		}
		// The book-circle page opens at most once a day, counted from the stored share time. Its
		// result comes back with request code 217.
		if (!isBackTrySee && openBookCircle && !DisplayUtil.isToday(Config.GetLong("time_share_bookcircle", 0L)))
		{
			String promotion_url = Config.GetString("shuyouquan_url", "");
			if (!TextUtils.isEmpty(promotion_url))
			{
				Intent intent = new Intent(this, SurveyWebView.class);
				intent.putExtra("url", promotion_url);
				intent.putExtra("title", "圈主分享后开始SVIP阅读");
				intent.putExtra("shuyouquan", true);
				startActivityForResult(intent, 217);
			}
		}
	}
	@Override
	protected void onDestroy()
	{
		ActivityTracker.getInstance().unregister(this);
		unregisterMediaButton();
		releaseReader();
		pageView.release();
		// The tracker is recycled once and then nulled so it cannot be reused.
		velocityTracker.recycle();
		velocityTracker = null;
		timerHandler.removeMessages(10);
		super.onDestroy();
		System.gc();
	}

	@Override
	public Object onDoTask(Object... params)
	{
		HashMap<String, Object> r = null;
		try
		{
			r = new HashMap<String, Object>();
			// params[0] selects the task: 1 counts pages, 2 jumps to a chapter, and 3 fetches the
			// catalog. The map echoes the type, and any exception returns null instead.
			int type = (Integer) params[0];
			r.put("type", type);
			switch (type)
			{
			case 1:
			{
				r.put("result", TxtPager.getInstance().countPages(new ChapterPatternMatcher()));
			}
				break;
			case 2:
			{
				int chapterIndex = (Integer) params[1];
				int chapterBinarySearch = (Integer) params[2];
				jumpToPage(chapterIndex, chapterBinarySearch, true);
			}
				break;
			case 3:
				r.put("result", TxtPager.getInstance().getCatalogs());
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			r = null;
		}
		return r;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consume = true;
		// A pending message 12 means speech is about to start, so cancelling it also clears
		// iTtsRunning. While iTtsRunning stays set, every key is swallowed.
		if (uiHandler.hasMessages(12))
		{
			uiHandler.removeMessages(12);
			iTtsRunning = false;
		}
		if (iTtsRunning)
		{
			return consume;
		}

		if (ReaderPopupWindow.isShowing())
		{
			ReaderPopupWindow.dismiss();
		}

		resetIdleTimer();

		// backKeyRepeat decides onKeyUp: 0 keeps the reader open, and 1 to 19 exit. The first
		// press closes only the topmost active panel, in this priority order. The reader is left
		// only when nothing was closed, or when the menu was closed in full-screen reading.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// the reader is left on key up only when no panel consumed the first back press
			backKeyRepeat = event.getRepeatCount();
			if (backKeyRepeat == 0)
			{
				if (isBottomMenuVisible())
				{
					removeBottomMenu();
				}
				else if (isTtsPanelShown())
				{
					stopTtsPanel();
				}
				else if (isSpeechPanelShown())
				{
					stopSpeechPanel();
				}
				else if (isAutoPaging())
				{
					stopAutoPage();
				}
				else if (pageView.isAutoReading())
				{
					onReadFinished(false);
				}
				else if (menuShown)
				{
					toggleMenu(true);
					if (isReaderShown() && Config.ReaderSec.iFullScreen)
					{
						backKeyRepeat = 1;
					}
				}
				else if (iAutoPending)
				{
					toggleAutoRead();
				}
				else if (isPanelOpen())
				{
					hideMenu();
				}
				else if (isTtsReading())
				{
					releaseSpeaker(false);
					Toast.makeText(this, "退出语音朗读", Toast.LENGTH_SHORT).show();
				}
				else
				{
					backKeyRepeat = 1;
				}
			}
			else if (backKeyRepeat >= 20)
			{
				backKeyRepeat = 1;
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0)
		{
			// The menu key acts only once the page is ready and settings are loaded. Each branch
			// closes one active mode and returns.
			if (pageView.isReady() && readerSettings.getCount() > 0)
			{
				if (isTtsPanelShown())
				{
					stopTtsPanel();
					return consume;
				}
				if (isAutoPaging())
				{
					stopAutoPage();
					return consume;
				}
				if (pageView.isAutoReading())
				{
					showAutoReadPanel();
					return consume;
				}
				if (isPanelOpen())
				{
					hideMenu();
					return consume;
				}
				if (isTtsReading())
				{
					showPopupMenu(null, -1);
					return consume;
				}
				if (!iAutoPending && !pageView.inAnimation)
				{
					toggleMenu(true);
					return consume;
				}
			}
			consume = super.onKeyDown(keyCode, event);
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			if (pageView.isReady() && readerSettings.getCount() > 0)
			{
				// During auto reading, volume keys resume a paused run and change speed, up for
				// faster and down for slower. A failed change means a speed limit was reached.
				if (pageView.isAutoReading())
				{
					if (pageView.isAutoPaused())
					{
						pageView.resumeAutoRead();
					}
					if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
					{
						if (pageView.changeAutoSpeed(true))
						{
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setText("正在加速: 当前速度" + PageView.getAutoSpeed());
							toast.show();
						}
						else
						{
							toast.setText("已达到最大速度");
							toast.show();
						}
					}
					else
					{
						if (pageView.changeAutoSpeed(false))
						{
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setText("正在减速: 当前速度" + PageView.getAutoSpeed());
							toast.show();
						}
						else
						{
							toast.setText("已达到最小速度");
							toast.show();
						}
					}
				}
				else
				{
					if (isTtsReading())
					{
						if (isReaderShown() && Config.ReaderSec.iFullScreen && !fullScreenActive)
						{
							scheduleFullscreenHide(true, 3500L);
						}
						consume = super.onKeyDown(keyCode, event);
					}
					else
					{
						// Only setting 2 turns volume keys into page turns. Otherwise consume is
						// false so the system still changes the volume.
						if (Config.ReaderSec.iVolumePageAction == 2)
						{
							if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
							{
								pageView.prevPage(true, true);
							}
							else
							{
								pageView.nextPage(true);
							}
						}
						else
						{
							if (isReaderShown() && Config.ReaderSec.iFullScreen && !fullScreenActive)
							{
								scheduleFullscreenHide(true, 3500L);
							}
							consume = false;
						}
					}
				}
			}
			else
			{
				consume = super.onKeyDown(keyCode, event);
			}
		}
		else if (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			if (isPanelVisible())
			{
				consume = super.onKeyDown(keyCode, event);
			}
			else
			{
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				{
					pageView.nextPage(true);
				}
				else
				{
					pageView.prevPage(true, true);
				}
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0 && pageView.isReady() && readerSettings.getCount() > 0)
		{
			if (menuShown)
			{
				toggleMenu(true);
			}
			onReadFinished(false);
			openTextSearch(false);
		}
		else
		{
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean consume = true;
		if (iTtsRunning)
		{
			return consume;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (backKeyRepeat > 0)
			{
				if (backKeyRepeat > 0 && backKeyRepeat < 20)
				{
					// For readMode 2, parsing is stopped and backPressed is set before the exit
					// check, so the parse can end.
					if (readMode == 2)
					{
						backPressed = true;
						TxtPager.getInstance().stopParse();
					}
					// Exiting waits until neither the book load nor the chapter load is running.
					// Otherwise the press is dropped and a new one is needed.
					if ((loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) && (pageLoader == null || pageLoader.getStatus() == AsyncTask.Status.FINISHED))
					{
						exitReader();
					}
				}
			}
		}
		else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && pageView.isReady() && readerSettings.getCount() > 0)
		{
			if (isPanelVisible())
			{
				consume = super.onKeyUp(keyCode, event);
			}
		}
		else
		{
			consume = super.onKeyUp(keyCode, event);
		}
		return consume;
	}
}
