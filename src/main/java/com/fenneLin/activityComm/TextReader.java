package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ChannelListAdapter;
import com.fenneLin.data.DataListener;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta$MBookContent;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.entity.BookManager;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.util.PageCursor;
import com.fenneLin.layout.PageItem;
import com.fenneLin.helper.BookSetListener;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.event.TaskQueue;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.DragView;
import com.fenneLin.views.DrawableUtil;
import com.fenneLin.views.FloatAddView;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.SkinSeekBar;
import com.fenneLin.views.TouchListener;
import com.lekan.reader.R;
import common.lang.util.text.StringUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener,
        DataListener, HeadlineListener, HttpCallback, DataArrivedListener, ProgressListener,
        TouchListener, PageScrollListener
{
    private static TextReader instance;
    private static Method mediaButtonMethod;
    private static Method unregisterMediaButtonMethod;
    private static final int longPressTimeout;
    private static final int tapTimeout;
    static int pendingOpenCount;
    /**
     * Static, so every reader instance sees and overwrites the same chapter and page.
     */
    public static int currentChapter;
    public static int currentPage;
    public static boolean sAutoReading;
    static Handler handler;
    LoadTask loadTask;
    Dialog dialog;
    boolean hasMenuShown;
    private LinearLayout bottomMenu;
    DragGrid bottomGrid;
    DragGrid topGrid;
    private ImageView backButton;
    Toast toast;
    private RelativeLayout bottomBar;
    private View shadowView;
    private TextView paramTipView;
    private ImageView coverView;
    DragView dragView;
    String bookCategory;
    BookmarkContent cachedContent;
    int lineCount;
    int paraCount;
    int initialPage;
    int totalLength;
    String tipSuccessText;
    boolean needsPurchase;
    BookMeta.MBookSimpleInfo bookInfo;
    int availHeight;
    int groupId;
    int fromMeBox;
    long lastPageTime;
    private ImageView closeButton;
    private TextView leftLabel;
    private TextView coinText;
    TextView batchDownText;
    private ImageView revertImage;
    private ImageView coinIcon;
    private AutoNightImageView promoImage;
    private RelativeLayout contentLayout;
    RelativeLayout readerLayout;
    private SkinSeekBar seekBar;
    TextView progressText;
    int readMode;
    private boolean needsRefresh;
    private int firstPageSize;
    private Time lastTime;
    String filePath;
    String fileName;
    private String cachedText;
    private int absoluteXDelta;
    private int absoluteYDelta;
    private int topPadding;
    private int lastYOffset;
    private PageTurnHelper pageTurnHelper;
    private ReaderTimerTask timerTask;
    ChapterLoader chapterLoader;
    private LinearLayout coinZone;
    private ImageView bookmarkFlag;
    FloatAddView floatAddView;
    private FloatViewController floatViewController;
    boolean upPressed;
    boolean downLongPressed;
    int adjustMode;
    int adjustStarted;
    int goChapterIndex;
    private boolean vertMode;
    boolean animateEnabled;
    boolean hasSync;
    private AudioManager audioManager;
    private ComponentName mediaButtonComponent;
    private MediaButtonReceiver mediaButtonReceiver;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;
    private float lastX;
    private float lastY;
    private float scaleX;
    private boolean isMove;
    boolean isBatching;
    private boolean upStopAuto;
    private int downPointX;
    private int downPointY;
    private int moveCount;
    int autoReadType;
    MediaBrowserCompat mediaBrowser;
    AnimatedDialog bookReadHelper;
    String bookId2;
    String bookTitle;
    String bookIdText;
    SpeechController speechController;
    AutoReadController autoReadController;
    TaskQueue taskQueue;
    TaskQueue secondTaskQueue;
    public String bookName;
    public String bookAuthor2;
    LayoutAnimationController layoutAnimController;
    boolean isDragging = false;
    private int menuState = 0;
    boolean hasBookmark = false;
    private int savedOrientation = -1;
    private boolean keepScreenOn = false;
    private int fontFlag = 0;
    private boolean brightnessAdjusted = false;
    private TextView tipView = null;
    boolean isPreview = false;
    public boolean isDirty = false;
    long bookId = -1L;
    boolean needsFree = false;
    public String bookAuthor = "";
    boolean isBackPressed = false;
    int lastSelectedIndex = -1;
    int bookStoreType = 0;
    public List<PageItem> pageList = new ArrayList<>();
    /**
     * -1 until the page count is known.
     */
    public int totalPages = -1;
    private BookmarkContent pageInfo = new BookmarkContent();
    BookmarkContent currentPosition = null;
    int currentChapterIndex = -1;
    int lastChapterIndex = -1;
    boolean needsRestart = false;
    boolean isLargeBook = false;
    boolean autoContinue = false;
    boolean pureImageMode = false;
    private boolean batchDownloadEnabled = true;
    private int paraOffset = 0;
    private boolean canTurnPage = true;
    long topicId = 0L;
    private boolean blockAutoTurn = false;
    private int elementIndex = -1;
    private int updateVersion = 0;
    String tipViewText = "";
    private Long recordId = 0L;
    int clickCount = 0;
    int refreshCount = 0;
    int h5State = 0;
    int menuPosition = -1;
    int pendingChapterIndex = -1;
    boolean autoTurnEnabled = true;
    Dialog inputDialog = null;
    Dialog loadingDialog = null;
    PageCursor pageCursor = null;
    private int scrollOffsetX = 0;
    private int scrollOffsetY = 0;
    boolean showStatus = true;
    boolean fullScreenActive = false;
    int lastOffset = 0;
    int printMode = 0;
    boolean directionRef = false;
    boolean refreshRequest = false;
    int convertMode = 0;
    private boolean blockAutoTurnBack = false;
    boolean hasTaskState = false;
    boolean autoReadPaused = false;
    boolean forceIntercept = false;
    int pageStep = 1;
    boolean keepAwake = true;
    int remoteChapterCount = 0;
    int localChapterCount = 0;
    boolean drawPending = false;
    private BookmarkContent chapterCache = new BookmarkContent();
    private TouchRunnable touchRunnable = new TouchRunnable(this, (byte) 0);
    /**
     * Runs on the main looper whatever thread builds the activity.
     */
    Handler uiHandler = new ReaderMainHandler(this, Looper.getMainLooper());
    Handler timerHandler = new ReaderHandler(this);
    private BroadcastReceiver broadcastReceiver = new ReaderBroadcastReceiver(this);
    BookSetListener bookSetListener = new BookSetCallback(this);
    private MediaBrowserCompat.ConnectionCallback mediaCallback = new MediaConnectionCallback(this);
    private boolean needsSaveDown = false;
    private boolean needsSaveUp = false;
    boolean flagR = false;

    static
    {
        // The media button registration methods are looked up by reflection; older systems lack them.
        try
        {
            // A method missing on older systems leaves its field null, because the exception is
            // swallowed. unregisterMediaButton then falls back to unregistering the receiver
            // directly.
            if (mediaButtonMethod == null) mediaButtonMethod = AudioManager.class.getMethod("registerMediaButtonEventReceiver", new Class[] {
            ComponentName.class });
            if (unregisterMediaButtonMethod == null) unregisterMediaButtonMethod = AudioManager.class.getMethod("unregisterMediaButtonEventReceiver", new Class[] {
            ComponentName.class });
        }
        catch (NoSuchMethodException e1)
        {}
        // The timeouts are read once, when the class loads, and shared by every instance.
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        tapTimeout = ViewConfiguration.getTapTimeout();
        pendingOpenCount = 0;
        currentChapter = 0;
        currentPage = 0;
        sAutoReading = false;
        // Bound to the main looper, so its messages run on the UI thread whichever thread posts
        // them.
        handler = new ReaderStaticHandler(Looper.getMainLooper());
    }

    final void toggleMenu(boolean flag)
    {
        // Does nothing outside full-screen reading. fullScreenActive is copied from flagR, and the
        // flag is passed inverted with no delay.
        if (isFullScreenReading())
        {
        	fullScreenActive = flagR;
        	scheduleFullscreenHide(!flag, 0L);
        }
    }

    /**
     * Static helper that clears the flag; it always returns false so a caller can use it inside an
     * expression.
     */
    static boolean clearTaskState(TextReader reader)
    {
        reader.hasTaskState = false;
        return false;
    }

    static void stopLoadTask(TextReader reader)
    {
        if (reader.loadTask != null)
        {
            // The task is marked cancelled before it is stopped. Calling this with no task is a
            // no-op.
            reader.loadTask.setCancelled(true);
            reader.loadTask.stop();
        }
    }

    /**
     * Always returns null after clearing the field.
     */
    static Dialog clearInputDialog(TextReader reader)
    {
        reader.inputDialog = null;
        return null;
    }

    static void doRefreshReading(TextReader reader)
    {
        reader.refreshReading(false);
    }

    static void doUpdateReadingState(TextReader reader)
    {
        reader.updateReadingState(false);
    }

    /** Suggests batch downloading chapters after several paid chapters were read in a row. */
    static void showBatchDownloadDialog(TextReader reader)
    {
        DialogBuilder.with(reader, true).setFullScreen(Config.ReaderSec.iFullScreen)
                .setMessage("\u60a8\u5df2\u8fde\u7eed\u4ed8\u8d39\u9605\u8bfb\u591a\u7ae0\uff0c\u82e5\u949f\u7231\u672c\u4e66\uff0c\u60a8\u53ef\u4ee5\u5728\u672c\u4e66\u76ee\u5f55\u4e2d\u4f7f\u7528\u6279\u91cf\u4e0b\u8f7d\u7ae0\u8282\u529f\u80fd\uff0c\u4ee5\u5907\u540e\u7eed\u79bb\u7ebf\u9605\u8bfb\u672c\u4e66\u7cbe\u5f69\u5185\u5bb9")
                .setButtons(String.format("\u4e3a\u6211\u4e0b\u8f7d%d\u7ae0",
                Integer.valueOf(OnlineParams.iBatchDownCharpterCountTmp)), "\u77e5\u9053\u4e86", new String[0])
                .setButtonColors(-1, -2302756).build().setOnDialogClickListener(new BatchDownloadDialogCallback(reader));
    }

    static void refreshBookContents()
    {
        // The getInstance result is discarded, and the lookup goes through the static method.
        // Nothing happens when no BookContentsManager is on the stack.
        ActivityStack.getInstance();
        BookContentsManager manager = (BookContentsManager) ActivityStack.findActivity(BookContentsManager.class);
        if (manager != null)
        {
            manager.refreshContents();
        }
    }

    static long[] readPositionOf(TextReader reader)
    {
        return reader.getReadPosition(false);
    }

    final void syncBookInfo()
    {
        BookStoreManager.getInstance().syncBookInfo(bookId2, new SyncBookCallback(this));
    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean markBatching(TextReader reader)
    {
        reader.isBatching = true;
        return true;
    }

    final void saveReadProgress()
    {
    	bookTitle = bookName;
        if (TextUtils.isEmpty(bookTitle)) {
            bookTitle = "书名为空";
        }
        // The sync key is the title's String.hashCode() in decimal, so books with the same title
        // share one key. For example, "abc" hashes to 96354 and the key becomes "96354". A null or
        // empty name is first replaced by a fixed placeholder, so hashCode is never called on
        // null.
        bookIdText = String.valueOf(bookTitle.hashCode());
        // Progress is uploaded only for a logged-in user. Modes 4 and 5 report the chapter under
        // bookId2, and all other modes report it under the title-derived key.
        if (InforSyn.getInstance().isLogin(this)) {
            if ((readMode == 4) || (readMode == 5))
            {
            	BookMeta$MBookContent content = OnlineBookReader.getInstance().getChapterContent(currentChapterIndex);
            	// If the chapter content is not loaded, remoteChapterCount keeps whatever value it
            	// held before. That earlier value is what gets uploaded.
            	if (content != null) {
                    remoteChapterCount = content.chapterNumber;
                }
                BookStoreManager.getInstance().updateReadProgress(bookId2, remoteChapterCount);
            }
            else
            {
            	localChapterCount = 0;
            	try {
                	// A page info's chapterNumber counts from 1, and the progress sent here counts
                	// from 0, so chapter 1 is stored as 0. Any exception, including a null page
                	// info, leaves the count at 0.
                	localChapterCount = buildPageInfo(false).chapterNumber - 1;
                }catch(Exception e){}
                BookStoreManager.getInstance().updateReadProgress(bookIdText, localChapterCount);
            }
        }
    }

    /**
     * Always returns null after clearing the field.
     */
    static BookmarkContent clearCurrentPosition(TextReader reader)
    {
        reader.currentPosition = null;
        return null;
    }

    final void applyMenuTheme() {
        ThemeManager.popupColors[0] = DisplayUtil.getColor(R.color.popdlg_color_normal);
        // popupColors slots: 0 normal, 1 focus, 2 title, 3 button. Slots 1 to 3 switch with night
        // mode.
        ThemeManager.popupColors[1] = DisplayUtil.getColor(Config.ReaderSec.iNightmode ? R.color.popdlg_color_fucus_night : R.color.popdlg_color_fucus);
        ThemeManager.popupColors[2] = DisplayUtil.getColor(Config.ReaderSec.iNightmode ? R.color.popdlg_color_title_night : R.color.popdlg_color_title);
        ThemeManager.popupColors[3] = DisplayUtil.getColor(Config.ReaderSec.iNightmode ? R.color.popdlg_color_btn_e1_night : R.color.popdlg_color_btn_e1);
        View llPageTurn = (View) bottomMenu.findViewById(R.id.prevchap_btn).getParent();
        // ARGB literals: translucent black at night, translucent grey by day.
        llPageTurn.setBackgroundColor(Config.ReaderSec.iNightmode ? 0x26000000 : 0x196A6A6A);
        int iSeekBarThumbColor = ReaderColors.getAccentColor();
        int iSeekBarForegroundColor = ThemeManager.popupColors[0];
        int iSeekBarBackgroundColor = DisplayUtil.withAlpha(iSeekBarForegroundColor, 40);
        Drawable seekbar_fg = getResources().getDrawable(R.drawable.seekbar_fg);
        Drawable seekbar_bg = getResources().getDrawable(R.drawable.seekbar_bg);
        // mutate() gives these drawables their own state, so the tinting below does not reach
        // other views that load the same resource.
        Drawable seekbar_thumb = getResources().getDrawable(R.drawable.seekbar_thumb).mutate();
        Drawable seekbar_thumb_disable = getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate();
        seekBar.setProgressDrawables(seekbar_fg, iSeekBarThumbColor, seekbar_bg, iSeekBarBackgroundColor);
        seekBar.setThumbDrawables(seekbar_thumb, iSeekBarThumbColor, seekbar_thumb_disable, iSeekBarForegroundColor);
        Drawable tts_float_fill = ThemeManager.tintedDrawable(R.drawable.tts_float_fill, iSeekBarThumbColor);
        coverView.setBackgroundDrawable(tts_float_fill);
        Drawable auto_flash_cursor = ThemeManager.tintedDrawable(R.drawable.tts_float, Config.ReaderSec.iNightmode ? 0xffc0c0c0 : 0xffffffff);
        coverView.setImageDrawable(auto_flash_cursor);
        progressText.setTextColor(iSeekBarThumbColor);
        GradientDrawable normal = new GradientDrawable();
    	normal.setShape(GradientDrawable.RECTANGLE);
    	normal.setColor(0x00000000);
    	normal.setStroke(2, iSeekBarThumbColor);
    	GradientDrawable pressed = new GradientDrawable();
    	pressed.setShape(GradientDrawable.RECTANGLE);
    	pressed.setColor(0x10000000);
    	pressed.setStroke(2, iSeekBarThumbColor);
        ThemeManager.stateList(
        		new Drawable[]{normal, null, pressed}
        		);
        closeButton.setBackgroundDrawable(ThemeManager.tintedDrawable(R.drawable.tts_float_fill, iSeekBarThumbColor));
        closeButton.setImageDrawable(ThemeManager.tintedDrawable(Config.ReaderSec.iNightmode ? R.drawable.daymode : R.drawable.nightmode, Config.ReaderSec.iNightmode ? 0xffc0c0c0 : 0xffffffff));
        int iReaderBottomTextColor = Config.ReaderSec.iNightmode ? 0xffc0c0c0 : 0xffffffff;
        batchDownText.setTextColor(iReaderBottomTextColor);
        batchDownText.setBackgroundDrawable(ThemeManager.tintedDrawable(R.drawable.float_revert_fill, iSeekBarThumbColor));
        leftLabel.setTextColor(iReaderBottomTextColor);
        leftLabel.setBackgroundDrawable(ThemeManager.tintedDrawable(R.drawable.float_revert_fill, iSeekBarThumbColor));
        // Store type 0 shows the revert-progress icon and hides the promo image; any other type
        // shows the download icon and the promo image.
        Drawable iconBookSync = bookStoreType == 0
        	? ThemeManager.tintedDrawable(R.drawable.float_revertprg, iReaderBottomTextColor)
    		: ThemeManager.tintedDrawable(R.drawable.float_download, iReaderBottomTextColor);
        revertImage.setBackgroundDrawable(iconBookSync);
        Drawable iconTimeLimit = ThemeManager.getDrawable(R.drawable.youhui, new int[0]);
        promoImage.setImageDrawable(iconTimeLimit);
        if (bookStoreType == 0)
        {
        	promoImage.setVisibility(View.GONE);
        }
        else
        {
        	promoImage.setVisibility(View.VISIBLE);
        }
        Drawable iconCoin = ThemeManager.tintedDrawable(R.drawable.float_jinbi, iReaderBottomTextColor);
        coinIcon.setBackgroundDrawable(iconCoin);
        coinText.setTextColor(iReaderBottomTextColor);
        Drawable iconCoinText = ThemeManager.tintedDrawable(R.drawable.float_revert_fill_v2, 0xffee423a);
        coinText.setBackgroundDrawable(iconCoinText);
        ImageView lampIv = (ImageView)dragView.findViewById(R.id.lampIv);
        // Mutated before the colour filter is applied, for the same reason as the thumbs above.
        Drawable bookmark_flag = getResources().getDrawable(R.drawable.bookmark_flag).mutate();
        lampIv.setImageDrawable(bookmark_flag);
        ImageView lampcordIv = (ImageView)dragView.findViewById(R.id.lampcordIv);
        Drawable bookmark_head = getResources().getDrawable(R.drawable.bookmark_head).mutate();
        lampcordIv.setImageDrawable(bookmark_head);
        // The lamp and its cord take the accent colour only while a bookmark is shown, while
        // bookmarkFlag below always uses the accent colour.
        if (isBookmarkShown())
        {
        	bookmark_flag.setColorFilter(ReaderColors.getAccentColor(), PorterDuff.Mode.SRC_IN);
        	bookmark_head.setColorFilter(ReaderColors.getAccentColor(), PorterDuff.Mode.SRC_IN);
        }
        else
        {
        	bookmark_flag.setColorFilter(ReaderColors.getNormalColor(), PorterDuff.Mode.SRC_IN);
        	bookmark_head.setColorFilter(ReaderColors.getNormalColor(), PorterDuff.Mode.SRC_IN);
        }
        bookmarkFlag.getDrawable().setColorFilter(ReaderColors.getAccentColor(), PorterDuff.Mode.SRC_IN);
        Drawable drawable = DrawableUtil.getSkinDrawable(R.drawable.menu_bg);
        bottomMenu.setBackgroundDrawable(drawable);
        Drawable drawable2 = DrawableUtil.getSkinDrawable(R.drawable.read_titlebg);
        bottomBar.setBackgroundDrawable(drawable2);
        int startColor = DisplayUtil.withAlpha(iSeekBarThumbColor, 70);
        // An end colour of 0 is fully transparent, so the shadow fades from the tinted top edge to
        // nothing.
        int endColor = 0;
        GradientDrawable localGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        localGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowView.setBackgroundDrawable(localGradientDrawable);
        // Both branches set the same padding; only the label differs. In night mode the item
        // offers day mode, and the reverse by day. The adapter or the item may be absent, and the
        // list is refreshed only when the item exists.
        if (Config.ReaderSec.iNightmode) {
        	int left = DisplayUtil.dipToPx(TextReader.this, 4.0F);
        	int top = DisplayUtil.dipToPx(TextReader.this, 12.0F);
        	bottomGrid.setPadding(left, top, left, top);
        	ChannelListAdapter adapterChannel = (ChannelListAdapter) bottomGrid.getAdapter();
            DataMeta.ChannelItem data = adapterChannel == null ? null : adapterChannel.getNightModeItem();
            if (data != null)  {
            	data.iName = getString(R.string.rd_tool_daymode);
                adapterChannel.notifyDataSetChanged();
            }
        } else {
        	int left = DisplayUtil.dipToPx(TextReader.this, 4.0F);
        	int top = DisplayUtil.dipToPx(TextReader.this, 12.0F);
        	bottomGrid.setPadding(left, top, left, top);
            ChannelListAdapter adapterChannel = (ChannelListAdapter) bottomGrid.getAdapter();
            DataMeta.ChannelItem data = adapterChannel == null ? null : adapterChannel.getNightModeItem();
            if (data != null)
            {
            	data.iName = getString(R.string.rd_tool_nightmode);
                adapterChannel.notifyDataSetChanged();
            }
        }
    }

    final void syncReadRecord() {
        // bookId keeps its initial -1 until a book record is known, so nothing is synced before
        // then.
        if (bookId > 0L) {
        	Map<String, Object> record = Config.getBookInfoByUniqueId(bookId);
        	// The record must hold record_id, update_version, bookid and onlinetype. A missing
        	// integer value fails when it is unboxed.
        	recordId = (Long)record.get("record_id");
            updateVersion = (Integer)record.get("update_version");
            bookId2 = (String)record.get("bookid");
            bookStoreType = (Integer)record.get("onlinetype");
            Map<String, Object> bookMap = new HashMap<String, Object>();
            // Type 0 sends the local file name and full path. Other types send the book name and
            // an empty path.
            if (bookStoreType == 0) {
            	bookMap.put("file_name", StringUtil.substringAfterLast(filePath, '/'));
            	bookMap.put("file_fullname", filePath);
            }
            else {
            	bookMap.put("file_name", bookName);
            	bookMap.put("file_fullname", "");
            }
            bookMap.put("update_version", updateVersion);
            bookMap.put("bid", bookId2);
            bookMap.put("bookstore", bookStoreType);
            InforSynHelper.getInstance().synReadRecord(this, BookManager.createSynBookFromMap(bookMap));
        }
    }

    private void checkPasswordLock()
    {
    	String token=Config.GetString("syspref_usertoken_v4", "");
		// The lock applies only when a token is stored and bit 0x02 of the token type is set. The
		// default type 2 has that bit, so a missing type counts as set.
		if ( token.length()>0&&
				(Config.GetInt("syspref_usertoken_type", 2)&0x02)!=0
				)
		{
			ActivityStack.getInstance();
			int vCount = ActivityStack.getActivityCount();
			AppLogger.log("activity vCount = " + vCount);
			// The password screen is launched only when this is the only activity on the stack.
			// The result comes back under request code 9.
			if (vCount <= 1)
			{
				Intent intent = new Intent(this, SetPasswordActivity.class);
				intent.putExtra("default_intent_key", 0);
				intent.putExtra("default_intent_key2", 3);
				ActivityStack.getInstance();
				ActivityStack.launchForResult(intent, 9);
			}
		}
    }

    /**
     * Runs only after back was pressed and a tip view exists. The background must be a
     * StateListDrawable whose state 0 is a LayerDrawable with a GradientDrawable as layer 0, and
     * whose state 1 is a GradientDrawable. Any other shape throws ClassCastException.
     */
    final void updateTipColor()
	{
		if (isBackPressed && tipView != null)
		{
			// At night the text is half-transparent white; by day it is opaque white.
			tipView.setTextColor(Config.ReaderSec.iNightmode ? 0x80ffffff : 0xffffffff);
			Drawable bg = tipView.getBackground();
			int menuColor = Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightMenuTextColor
					: Config.ReaderSec.iMenuTextColor;
			int color = DisplayUtil.withAlpha(menuColor, 80);
			((StateListDrawable) bg).selectDrawable(0);
			Drawable cur = ((StateListDrawable) bg).getCurrent();
			cur = ((LayerDrawable) cur).getDrawable(0);
			((GradientDrawable) cur).setColor(color);
			if (Config.ReaderSec.iNightmode)
			{
				((GradientDrawable) cur).setStroke(DisplayUtil.dipToPx(1.0F), 0x4dffffff);
			}
			else
			{
				((GradientDrawable) cur).setStroke(DisplayUtil.dipToPx(1.0F), 0xffffffff);
			}
			((StateListDrawable) bg).selectDrawable(1);
			cur = ((StateListDrawable) bg).getCurrent();
			((GradientDrawable) cur).setColor(color);
			if (Config.ReaderSec.iNightmode)
			{
				((GradientDrawable) cur).setStroke(DisplayUtil.dipToPx(1.0F), 0x4dffffff);
			}
			else
			{
				((GradientDrawable) cur).setStroke(DisplayUtil.dipToPx(1.0F), 0xffffffff);
			}
			bg.invalidateSelf();
		}
	}

    /**
     * Uses the reflected AudioManager method when it was found, otherwise unregisters the
     * receiver. Any failure, such as the receiver not being registered, is swallowed, so a
     * repeated call does not throw.
     */
    private void unregisterMediaButton()
    {
        try
        {
            /* Use the AudioManager method when available, otherwise fall back to the receiver */
            if (unregisterMediaButtonMethod == null)
            {
                if (mediaButtonReceiver != null) unregisterReceiver(mediaButtonReceiver);
            }
            else
            {
                unregisterMediaButtonMethod.invoke(audioManager, mediaButtonComponent);
            }
        }
        catch (Exception ex) {}
    }
}
