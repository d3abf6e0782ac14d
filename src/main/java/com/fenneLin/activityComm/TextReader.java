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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.GridMenuAdapter;
import com.fenneLin.data.DataListener;
import com.fenneLin.bookstore.BookMeta;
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
import com.fenneLin.util.ReaderSettings;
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
import android.graphics.Bitmap;
import com.fenneLin.activityManager.ActivityStarter;
import com.fenneLin.bookstore.CmccOrder;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.layout.CacheBookReader;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.ChapterPager;
import com.fenneLin.layout.LayoutLine;
import com.fenneLin.layout.LocalBookReader;
import com.fenneLin.layout.TextItem;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.util.ChineseConverter;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.views.AlignedTextView;
import java.io.FileOutputStream;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.http.HttpSigner;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.RadioGroup;
import com.fenneLin.bookstore.BatchOrderInfo;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.layout.Remark;
import com.fenneLin.util.ScreenInfo;
import com.fenneLin.views.SkinManager;
import com.fenneLin.util.UiUtil;
import com.fenneLin.views.AutoNightTextView;
import android.text.TextPaint;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.net.NetApi;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.layout.RemarkHit;
import com.fenneLin.share.ShareManager;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import android.animation.ObjectAnimator;
import android.content.Context;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.entity.Book;
import com.fenneLin.model.BookTask;
import com.fenneLin.model.JsonParams;
import com.fenneLin.util.MenuConfig;
import com.iflytek.cloud.SpeechUtility;
import java.math.BigDecimal;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import com.fenneLin.layout.PageInfo;
import com.fenneLin.storage.StorageManager;
import com.fenneLin.views.ReaderView;
import com.fenneLin.base.OnDataListener;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.config.Config.SystemSec;
import com.fenneLin.config.Config$ThemeStyleItem;
import com.fenneLin.helper.OnPromptListener;
import com.fenneLin.helper.ThemeRequestHelper;
import com.fenneLin.notice.OnNoticeListener;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.OnMenuListener;
import com.fenneLin.views.OnPanelListener;
import android.graphics.BitmapFactory;
import com.fenneLin.config.ConstantValues;
import com.fenneLin.format.BookTypes;
import com.fenneLin.bookbar.BookBarPublisher;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.NetworkUtil;
import com.fenneLin.util.QQShare;
import com.fenneLin.util.WeChatHelper;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.SkinRadioButton;
import android.provider.Settings;
import com.fenneLin.bookstore.BookRecord;
import com.fenneLin.bookstore.BookShelf;
import com.fenneLin.bookstore.BookSourceInfo;
import com.fenneLin.manager.DialogHelper;
import com.fenneLin.helper.PendingBook;
import com.fenneLin.helper.PendingBookManager;
import com.fenneLin.record.ReadRecordEntry;
import com.fenneLin.stat.ReadReporter;
import com.fenneLin.stat.ShelfReporter;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import com.fenneLin.views.ActionCallbackInterface;
import com.fenneLin.file.FileSorter;
import com.fenneLin.views.GridViewContainer;
import java.util.Arrays;
import android.content.res.Configuration;
import android.view.KeyEvent;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.OrderConfig;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.OnPageActionListener;
import com.fenneLin.views.OnMediaKeyListener;
import com.fenneLin.event.EventObserver;
import com.fenneLin.notice.ReaderNotifyListener;
import com.fenneLin.util.ProgressTask;
import com.fenneLin.util.TaskListener;
import com.fenneLin.activityComm.ReaderCallbackListener;
import com.fenneLin.share.ShareHost;
import android.content.ClipboardManager;
import com.fenneLin.base.ReaderActionListener;
import com.fenneLin.event.ReaderEventListener;
import com.fenneLin.helper.DictionaryHelper;
import com.fenneLin.helper.ReaderHelperListener;
import com.fenneLin.model.UserSession;
import com.fenneLin.stats.StatsTracker;
import com.fenneLin.util.ReaderUtilListener;
import com.fenneLin.views.ReaderViewListener;
import com.fenneLin.views.ViewEventListener;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import com.fenneLin.bookstore.BookstoreClient;
import com.fenneLin.bookstore.BookstoreSession;
import com.fenneLin.layout.AutoPager;
import com.fenneLin.util.ActivityResultHandler;
import com.fenneLin.views.HideWebView;
import java.io.InputStream;
import android.os.AsyncTask;
import com.fenneLin.event.OnEvent;
import com.fenneLin.model.ReadRecordParam;
import com.fenneLin.data.BookSetStore;
import android.os.Environment;
import com.fenneLin.adapter.ChannelGridAdapter;
import com.fenneLin.manager.ActivityTracker;
import com.fenneLin.manager.CloudSourceManager;
import com.fenneLin.util.BookFile;
import com.fenneLin.util.ChapterPatternMatcher;
import com.fenneLin.views.PageView;
import java.net.URLDecoder;
import android.content.IntentFilter;
import android.view.MotionEvent;
import com.fenneLin.bookstore.BookStoreState;
import com.fenneLin.views.BookEndView;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, DataListener,
        HeadlineListener, HttpCallback, DataArrivedListener, ProgressListener, TouchListener, PageScrollListener,
        OnDataListener, OnPromptListener, OnNoticeListener, TaskCallback, OnPanelListener, OnMenuListener,
        EventObserver, ShareHost, ReaderNotifyListener, TaskListener, OnPageActionListener, OnMediaKeyListener,
        ReaderActionListener, ReaderHelperListener, ReaderEventListener, ReaderUtilListener, ReaderViewListener, ViewEventListener,
        OnEvent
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
	BookLoadTask loadTask;
    Dialog dialog;
    boolean hasMenuShown;
    private LinearLayout bottomMenu;
    DragGrid bottomGrid;
    DragGrid topGrid;
    private ImageView backButton;
    Toast toast;
    private RelativeLayout bottomBar;
    private View shadowView;
	private TextView paramTipView = null;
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

	public BookMeta.MBookSimpleInfo bookInfo;
    int availHeight;
    int groupId;
    int fromMeBox;
    long lastPageTime;
    private ImageView closeButton;
    private TextView leftLabel;
	private TextView coinText = null;
    TextView batchDownText;
    private ImageView revertImage;
    private ImageView coinIcon;
    private AutoNightImageView promoImage;
    private RelativeLayout contentLayout;
    RelativeLayout readerLayout;
    private SkinSeekBar seekBar;
    TextView progressText;
    int readMode;
    private boolean needsRefresh = false;
    private int firstPageSize;
    private Time lastTime;
    String filePath;
    String fileName;
    private String cachedText;
    private int absoluteXDelta;
    private int absoluteYDelta;
    private int topPadding;
    private int lastYOffset;
    private ReaderView pageTurnHelper;
    private ReaderTimerHandler timerTask;
    BookLoadTask chapterLoader;
    private LinearLayout coinZone;
    private ImageView bookmarkFlag;
    FloatAddView floatAddView;
    private FloatAddView floatViewController;
    boolean upPressed;
    boolean downLongPressed;
	private int adjustMode;
	private int adjustStarted;
	int goChapterIndex = 1;
    private boolean vertMode;
	boolean animateEnabled = true;
	boolean hasSync = false;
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
	int autoReadType = 0;
    MediaBrowserCompat mediaBrowser;
    AnimatedDialog bookReadHelper;
    String bookId2;
    String bookTitle;
    String bookIdText;
    ReadAloudController speechController;
	private AutoReadController autoReadController;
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
	boolean autoContinue = true;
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
	// Bound to the main looper, so messages posted by the pagers are handled on the UI thread.
	Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());
	Handler timerHandler = new ReaderTimerHandler(this);
    private BroadcastReceiver broadcastReceiver = new ReaderBroadcastReceiver(this);
    BookSetListener bookSetListener = new ReaderCallbackListener(this);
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
        handler = new TextReaderDelayLaunchHandler(Looper.getMainLooper());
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
        return reader.saveReadProgress(false);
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
            	BookMeta.MBookContent content = OnlineBookReader.getInstance().getChapterContent(currentChapterIndex);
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
        	GridMenuAdapter adapterChannel = (GridMenuAdapter) bottomGrid.getAdapter();
            DataMeta.ChannelItem data = adapterChannel == null ? null : adapterChannel.getNightModeItem();
            if (data != null)  {
            	data.iName = getString(R.string.rd_tool_daymode);
                adapterChannel.notifyDataSetChanged();
            }
        } else {
        	int left = DisplayUtil.dipToPx(TextReader.this, 4.0F);
        	int top = DisplayUtil.dipToPx(TextReader.this, 12.0F);
        	bottomGrid.setPadding(left, top, left, top);
            GridMenuAdapter adapterChannel = (GridMenuAdapter) bottomGrid.getAdapter();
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
	ReadAloudController mediaController;
	RelativeLayout overlayLayout;
	int chapterCount;
	PageCursor readerSettings;//第一级游标
	PageCursor lengthHigh;//第二级游标
	private boolean isLoaded = false;

	//移动阅读基地验证码确认对话框
	static void showVerifyCodeDialog(TextReader reader)
	{
		// Any exception, such as a missing key, fewer than four answers or a missing view,
		// silently abandons the rest of the setup.
		try {
			AnimatedDialog dialog = DialogBuilder.create(reader, com.lekan.reader.R.layout.cmcc_dialog_verifycodeconfirm,
					true).setFullScreen(Config.ReaderSec.iFullScreen).setButtons(null, null, new String[0]).show();
			TextView accountView = (TextView) dialog.findViewById(com.lekan.reader.R.id.account_tv);
			accountView.setTextColor(reader.readerView.getTextColor());
			accountView.setText(CmccOrder.orderInfo.getString("showName"));
			AlignedTextView tipTextView = (AlignedTextView) dialog.findViewById(com.lekan.reader.R.id.tip_tv);
			String orderMsg = CmccOrder.orderInfo.getString("orderMsg");
			tipTextView.setContent("\u60a8\u6b63\u5728\u9605\u8bfb\u3010" + CmccOrder.bookName + "\u3011\n" + orderMsg);
			TextView extTipView = (TextView) dialog.findViewById(com.lekan.reader.R.id.exttip_tv);
			extTipView.setTextColor(reader.readerView.getTextColor());
			extTipView.setText("\u3010\u4e66\u7c4d\u6765\u6e90: \u79fb\u52a8\u9605\u8bfb\u57fa\u5730\u3011");
			// 8 is View.GONE.
			extTipView.setVisibility(View.GONE);
			AnswerClickListener answerListener = new AnswerClickListener(reader, dialog);
			ImageView codeView = (ImageView) dialog.findViewById(com.lekan.reader.R.id.verifycode_iv);
			// Image URLs in the order info are relative, so they are prefixed with the host and
			// "&amp;" entities are turned back into "&".
			codeView.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getString("verifyCodePicUrl"))
					.replaceAll("&amp;", "&"));
			codeView.setTag(com.lekan.reader.R.id.tag_eight, Boolean.valueOf(false));
			ImageLoader.getInstance().load(codeView, false);
			// answerList must hold at least four entries, and entry i is read with the key PicUrl
			// followed by i + 1.
			ImageView answer1View = (ImageView) dialog.findViewById(com.lekan.reader.R.id.answer1_iv);
			answer1View.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getArray("answerList").getObject(0).getString("PicUrl1"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answer1View, false);
			answer1View.setOnClickListener(answerListener);
			ImageView answer2View = (ImageView) dialog.findViewById(com.lekan.reader.R.id.answer2_iv);
			answer2View.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getArray("answerList").getObject(1).getString("PicUrl2"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answer2View, false);
			answer2View.setOnClickListener(answerListener);
			ImageView answer3View = (ImageView) dialog.findViewById(com.lekan.reader.R.id.answer3_iv);
			answer3View.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getArray("answerList").getObject(2).getString("PicUrl3"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answer3View, false);
			answer3View.setOnClickListener(answerListener);
			ImageView answer4View = (ImageView) dialog.findViewById(com.lekan.reader.R.id.answer4_iv);
			answer4View.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getArray("answerList").getObject(3).getString("PicUrl4"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answer4View, false);
			answer4View.setOnClickListener(answerListener);
		} catch (Exception e) {}
	}

	final void hideMenu()
	{
		if (mediaController!=null)
		{
		    mediaController.setVisible(false);
		}
	}

	static void resetAfterVerify(TextReader reader)
	{
		// Pending loading is cancelled before the view is refreshed.
		reader.readerView.cancelLoading();
		reader.readerView.refresh(1);
	}
	
	final boolean isPanelVisible()
	{
		return mediaController!=null&&mediaController.isShowing();
	}

	private boolean hasMenu()
	{
		return mediaController!=null;
	}

	static void openBookRecommend(TextReader reader)
	{
		Intent intent = new Intent(reader, activity_BookRecommend.class);
		// For any store type other than 0, bookId2 must be a decimal number, otherwise parseLong
		// throws.
		intent.putExtra("default_intent_key", reader.bookStoreType == 0 ? 0L : Long.parseLong(reader.bookId2));
		intent.putExtra("default_intent_key2", reader.bookStoreType);
		intent.putExtra("default_intent_key3", reader.bookName);
		ActivityStarter.reset();
		ActivityStarter.startActivity(intent);
	}
	
	private boolean isPanelOpen()
	{
		return mediaController!=null&&mediaController.isOpen();
	}

	//把视图当前的显示内容复制为一个ImageView
	static ImageView copyAsImage(TextReader reader, View view)
	{
		// Dropping the old cache first makes the capture reflect what the view shows now.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView imageView = new ImageView(reader);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	static BookmarkContent pageInfoOf(TextReader reader, Object[] chapterInfo)
	{
		return reader.buildPageInfo(false, chapterInfo);
	}
	
	private BookmarkContent buildPageInfo(boolean start, Object... chapterInfo)
    {
        BookmarkContent progress = null;
        // Returns null while the cursor is still empty, so callers must handle null.
        if (readerSettings == null || readerSettings.size()<=0)//排除加载时的特殊情况
            return null;
        int startOffset, endOffset;

        LayoutLine dq;
        // With two or more arguments, [0] must be an Integer start offset and [1] a String title,
        // otherwise the casts throw. Start and end are then the same.
        if (chapterInfo.length > 1) {
            startOffset = (Integer)chapterInfo[0];
            chapterCache.chapterTitle = (String)chapterInfo[1];
            chapterCache.bookId = readerView.getBookId();
            endOffset = startOffset;
        } else {
            dq = readerView.getFirstLine();
            if (dq==null) {
                return progress;
            }
            chapterCache.extra = null;
            chapterCache.chapterTitle = dq.chapterTitle;
            startOffset = dq.offset;
            // A negative first-line offset is clamped to 0.
            if (startOffset <0) {
                startOffset = 0;
            }
            if (start) {
                chapterCache.chapterTitle = readerView.getChapterTitle();
                chapterCache.bookId = readerView.getBookId();
                endOffset = startOffset;
            } else {
                // The end offset is one past the last visible character of the page.
                dq = readerView.getLastLine();
                endOffset = dq.offset + dq.length();
            }
        }

        // pos[0] is the offset inside the paragraph, and pos[1] is the position each pager maps to
        // a chapter.
        int[] pos = toParagraphPos(startOffset);
        if(readMode==2)//纯文本模式
        {
            // Any failure is swallowed. The shared chapterCache then keeps the offset and percent
            // from the previous call.
            try {
                int chapterIndex = TxtPager.getInstance().getCursor().chapterOf(pos[1]);
                chapterCache.offset = (int)TxtPager.getInstance().getBlockPos(chapterIndex);//起始位移
                chapterCache.paraOffset = pos[0];//段内偏移
                double begin = TxtPager.getInstance().getBlockPos(chapterIndex)*100.0/TxtPager.getInstance().getFileSize();//起始进度
                double end = TxtPager.getInstance().getBlockPos(TxtPager.getInstance().getLastIndex()+1)*100.0/TxtPager.getInstance().getFileSize();//结束进度
                // Progress is interpolated between the chapter's start and end percentages. For
                // example, begin 20, end 30 and a page ratio of 0.5 give 25. Percentages are on a
                // 0 to 100 scale.
                double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
                chapterCache.percent = progPercent;//进度
                chapterCache.fileSize = TxtPager.getInstance().getFileSize();//文件大小
            } catch (Exception e) {
            }
        }
        else if (readMode==4)
        {
            if (bookStoreType==3) {
                chapterCache.offset = OnlineBookReader.getInstance().chapterStart(pos[1]);
                chapterCache.paraOffset = pos[0];//段内偏移
                double begin = OnlineBookReader.getInstance().chapterProgress(pos[1])*100.0;//起始进度
                double end = OnlineBookReader.getInstance().endProgress()*100.0;//结束进度
                double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
                chapterCache.percent = progPercent;//进度
            } else {
                chapterCache.offset = CachePager.getInstance().chapterStart(pos[1]);
                chapterCache.paraOffset = pos[0];//段内偏移
                double begin = CachePager.getInstance().chapterProgress(pos[1])*100.0;//起始进度
                double end = CachePager.getInstance().endProgress()*100.0;//结束进度
                double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
                chapterCache.percent = progPercent;//进度
            }
        }
        else if (readMode==3)
        {
            chapterCache.offset = ChapterPager.getInstance().chapterStart(pos[1]);
            chapterCache.paraOffset = pos[0];//段内偏移
            double begin = ChapterPager.getInstance().chapterProgress(pos[1])*100.0;//起始进度
            double end = ChapterPager.getInstance().endProgress()*100.0;//结束进度
            double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
            chapterCache.percent = progPercent;//进度
        }
        else if (readMode!=10&&readMode!=11)
        {
            int chapterStart = (int)LocalBookReader.getInstance().chapterStart(pos[1]);
            int offset = pos[0] + chapterStart;
            double progPercent = (endOffset + offset - startOffset)*200.0/LocalBookReader.getInstance().getLength();
            chapterCache.offset = offset;
            // The in-paragraph part is already folded into offset, so paraOffset is 0.
            chapterCache.paraOffset = 0;
            chapterCache.percent = progPercent;
        }
        else
        {
            chapterCache.offset = CacheBookReader.getInstance().chapterStart(pos[1]);
            chapterCache.paraOffset = pos[0];//段内偏移
            double begin = CacheBookReader.getInstance().chapterProgress(pos[1])*100.0;//起始进度
            double end = CacheBookReader.getInstance().endProgress()*100.0;//结束进度
            double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
            chapterCache.percent = progPercent;//进度
        }

        chapterCache.convertMode = convertMode;//繁简体模式
        chapterCache.preview = isPreview;
        // The same chapterCache instance is returned every time. A caller holding it sees it
        // overwritten by the next call.
        progress = chapterCache;
        return progress;
    }

    //繁简转换，input为String或List<TextItem>
    private static Object convertText(Object input, int mode)
    {
        // Null stays null. A String is returned converted. A list is converted in place, skipping
        // items with null text. Any other type fails the List cast.
        if (input == null) {
            return null;
        }

        if (input instanceof String) {
            input = ChineseConverter.convert((String)input, mode);
        } else {
            List<TextItem> src = (List<TextItem>) input;
            for (TextItem aSrc : src) {
                if (aSrc.text!=null) {
                    aSrc.text = ChineseConverter.convert(aSrc.text, mode);
                }
            }

        }
        return input;
    }

    private static String saveThemeBitmap(Bitmap b,boolean night,String theme)
    {
        String ret;
        FileOutputStream fos = null;
        try
        {
            // For example, night with theme "blue" writes night_blue.jpg in that folder. The
            // folder must already exist, otherwise opening fails and null is returned.
            String filename = StoragePaths.sdcardDir+"/.iBook_tmp123/Resource/Theme/"+(night?"night_":"day_")+theme+".jpg";
            fos = new FileOutputStream(filename);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            ret = filename;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = null;
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    // A close failure is ignored, and the path is still returned.
                    fos.close();
                }
                catch (Exception e) {}
            }
        }
        return ret;
    }

    /**
     * 跳转至某页
     */
    void jumpToPage(int pageCode,Object chapterData,boolean... toEnd)
    {
        // The auto-turn and intercept flags are reset on every jump, including one that returns
        // early.
        forceIntercept = false;
        blockAutoTurnBack = false;
        blockAutoTurn = false;
        // The optional flags are read by position: [0] is partial and [1] is hat, and a missing
        // entry counts as false. Partial skips the final positioning.
        boolean partial = toEnd.length>0?toEnd[0]:false;
        boolean hat = toEnd.length>1?toEnd[1]:false;
        boolean firstPage;//当前是否首页
        boolean showLoadingText = false;//是否显示当前章无文本时的loading页
        if (readMode==2)
        {
            // prepare may rewrite both entries. The page code and, for non-Double requests, the
            // offset are read back from this array. A false result aborts before the cursors are
            // cleared.
            Object[] chapterParam = {pageCode,-1};
            chapterParam[1] = chapterData instanceof Integer?(int)chapterData:0;
            if (TxtPager.getInstance().normalizeCursor(chapterParam)==false)
            {
                return;
            }
            pageCode = (int)chapterParam[0];
            firstPage = pageCode==0?true:false;
            int[] poss = new int[2];
            readerSettings.clear();
            lengthHigh.clear();
            Object chapter = TxtPager.getInstance().getPageAt(pageCode,poss);//单章数据
            if (chapter==null)//取章节失败
                return;
            // convertMode 1 converts with converter mode 1, and 2 with mode 0. Any other value
            // leaves the text as is.
            if (convertMode==1) {
                chapter = convertText(chapter, 1);
            } else if (convertMode==2) {
                chapter = convertText(chapter, 0);
            }
            long res2 = readerView.layoutChapter(chapter, readMode, poss);
            int res1 = (int)res2;
            // layoutChapter packs two ints into one long: the low 32 bits go to readerSettings and
            // the high 32 bits to lengthHigh. For example, (5L << 32) | 120 stores 120 and 5. Both
            // lists get one entry per laid-out chapter and are always cleared together, so their
            // indexes stay parallel.
            readerSettings.add(res1);
            lengthHigh.add((int) (res2 >> 32));
            saveReadRemarks();
            if (chapterData instanceof Double) {
                // A Double request is a fraction of the chapter's laid-out length. For example,
                // 0.25 of 1000 is 250.
                chapterCount = (int) (res1 * (Double) chapterData);
                // At the end of the file, keep the target at least 50 before the chapter end. With
                // length 1000 a target of 980 becomes 950, and with length 40 it becomes 0.
                if (TxtPager.getInstance().isAtEnd()) {
                    if((res1-chapterCount)<50)
                        chapterCount = res1>50?res1-50:0;
                }
            } else {
                chapterCount = (int)chapterParam[1];
            }
            refreshProgress();
            loadNextPage();
            loadPrevPage();
        } else if (readMode==4) {
            firstPage = pageCode<=0;
            lengthHigh.clear();
            readerSettings.clear();
            int[] poss = new int[2];
            if (chapterData instanceof Double) {
                Object chapter = null;
                if (bookStoreType==3) {
                    chapter = OnlineBookReader.getInstance().loadChapter(pageCode, poss);//章节文本数据
                } else {
                    chapter = CachePager.getInstance().loadChapter(pageCode, poss);//章节文本数据
                }
                if (chapter==null)
                    return;
                if (convertMode==1) {
                    chapter = convertText(chapter, 1);
                } else if (convertMode==2) {
                    chapter = convertText(chapter, 0);
                }
                long res2 = readerView.layoutChapter(chapter, readMode, poss);
                int res1 = (int)res2;
                readerSettings.add(res1);
                lengthHigh.add((int) (res2 >> 32));
                chapterCount = (int) (res1 * (Double) chapterData);
                refreshProgress();
            } else {
                Object chapter = null;
                chapterCount = (int)chapterData;
                // A target offset under 800 in a chapter after the first also lays out the
                // previous chapter, so a few earlier pages exist. The offset is then shifted by
                // that chapter's length, so 100 becomes 3100 after a 3000-long chapter. If the
                // previous chapter fails to load, only the current chapter is laid out.
                if (chapterCount<800 && pageCode>0) {
                    if (bookStoreType==3) {
                        chapter = OnlineBookReader.getInstance().loadChapter(pageCode-1, poss);//上一章节文本数据
                    } else {
                        chapter = CachePager.getInstance().loadChapter(pageCode - 1, poss);//上一章节文本数据
                    }
                    if (chapter!=null) {
                        if (convertMode == 1) {
                            chapter = convertText(chapter, 1);
                        } else if (convertMode==2) {
                            chapter = convertText(chapter, 0);
                        }
                        long res2 = readerView.layoutChapter(chapter, readMode, poss);
                        int res1 = (int) res2;
                        readerSettings.add(res1);
                        lengthHigh.add((int) (res2 >> 32));
                        chapterCount = res1 + chapterCount;
                        refreshProgress();
                    }
                }
                if (chapter==null) {
                    if (bookStoreType==3) {
                        chapter = OnlineBookReader.getInstance().loadChapter(pageCode, poss);//章节文本数据
                    } else {
                        chapter = CachePager.getInstance().loadChapter(pageCode, poss);//章节文本数据
                    }
                    if (chapter==null)
                        return;
                    if (convertMode==1) {
                        chapter = convertText(chapter, 1);
                    } else if (convertMode==2) {
                        chapter = convertText(chapter, 0);
                    }
                    long res2 = readerView.layoutChapter(chapter, readMode, poss);
                    readerSettings.add((int) res2);
                    lengthHigh.add((int) (res2 >> 32));
                    refreshProgress();
                }
            }
            // Keep loading earlier pages until the limit is reached. When no more can be loaded,
            // start a download of the requested chapter if it is missing, then stop. Download
            // errors are ignored.
            while(!isAtLimit())
            {
                if (loadPrevPage()) {
                    continue;
                }
                try {
                    if (bookStoreType == 3) {
                        if (!OnlineBookReader.getInstance().isDownloaded(pageCode)) {
                            OnlineBookReader.getInstance().download(pageCode, true);
                        }
                    } else if (!CachePager.getInstance().isDownloaded(pageCode)) {
                        CachePager.getInstance().download(pageCode, true);
                    }
                } catch (Exception e) {
                }
                break;
            }
        } else if (readMode==3) {
            firstPage = pageCode<=0;
            int actualIndex = ChapterPager.getInstance().loadedIndexOf(pageCode);
            // This is the fast path. The chapter is already among the loaded entries, and no
            // partial, hat or String request forces a reload. The target is its local offset plus
            // the lengths of the entries before it. For example, with lengths [2000, 1500], index
            // 1 and fraction 0.5, the target is 750 + 2000 = 2750.
            if (!hat && !partial && actualIndex>=0 && !(chapterData instanceof String)) {//章节已在游标中，直接定位
                if (chapterData instanceof Double) {
                    chapterCount = (int) (readerSettings.get(actualIndex) * (Double) chapterData);
                } else {
                    chapterCount = (int)chapterData;
                }
                for (int i = 0; i < actualIndex; i++) {
                    chapterCount += readerSettings.get(i);
                }
                if (!hasPendingPage()) {
                    loadNextPage();
                }
                if (!isAtLimit()) {
                    loadPrevPage();
                }
            } else {
                int[] poss = new int[2];
                Object chapter = null;
                lengthHigh.clear();
                readerSettings.clear();
                if (chapterData instanceof String) {
                    // A String request lays out the previous chapter, or chapter 0 itself, then
                    // loads two earlier pages. The string is then shown as the loading page
                    // instead of moving to an offset.
                    int prevCode = pageCode>0 ? pageCode-1 : pageCode;
                    chapter = ChapterPager.getInstance().loadChapter(prevCode, poss);
                    if (chapter==null)
                        return;
                    if (convertMode==1) {
                        chapter = convertText(chapter, 1);
                    } else if (convertMode==2) {
                        chapter = convertText(chapter, 0);
                    }
                    long res2 = readerView.layoutChapter(chapter, readMode, poss);
                    int res1 = (int) res2;
                    readerSettings.add(res1);
                    lengthHigh.add((int) (res2 >> 32));
                    chapterCount = res1 + chapterCount;
                    refreshProgress();
                    loadPrevPage();
                    loadPrevPage();
                    showLoadingText = true;
                } else {
                    if (chapterData instanceof Double) {
                        chapter = ChapterPager.getInstance().loadChapter(pageCode, poss);
                        // For the last chapter, step back over null or empty chapters, stopping at
                        // chapter 0. ChapterPager chapters are treated as List<TextItem> here.
                        if (pageCode==ChapterPager.getInstance().getChapterCount()-1) {
                            while (true) {
                                if (pageCode>0 && (chapter == null || ((List<TextItem>) chapter).isEmpty())) {
                                    chapter = ChapterPager.getInstance().loadChapter(--pageCode, poss);
                                } else {
                                    break;
                                }
                            }
                        }
                        if (chapter==null)
                            return;
                        if (convertMode==1) {
                            chapter = convertText(chapter, 1);
                        } else if (convertMode==2) {
                            chapter = convertText(chapter, 0);
                        }
                        long res2 = readerView.layoutChapter(chapter, readMode, poss);
                        int res1 = (int) res2;
                        readerSettings.add(res1);
                        lengthHigh.add((int) (res2 >> 32));
                        chapterCount = (int) ((Double) chapterData * res1);
                        refreshProgress();
                    } else {
                        chapterCount = (int)chapterData;
                        // Unlike the online branch, a failed load of the previous chapter here
                        // aborts the whole jump.
                        if (chapterCount<800 && pageCode>0) {
                            chapter = ChapterPager.getInstance().loadChapter(pageCode - 1, poss);
                            if (chapter==null)
                                return;
                            if (convertMode==1) {
                                chapter = convertText(chapter, 1);
                            } else if (convertMode==2) {
                                chapter = convertText(chapter, 0);
                            }
                            long res2 = readerView.layoutChapter(chapter, readMode, poss);
                            int res1 = (int) res2;
                            readerSettings.add(res1);
                            lengthHigh.add((int) (res2 >> 32));
                            chapterCount += res1;
                            refreshProgress();
                        } else {
                            chapter = ChapterPager.getInstance().loadChapter(pageCode, poss);
                            if (chapter==null)
                                return;
                            if (convertMode==1) {
                                chapter = convertText(chapter, 1);
                            } else if (convertMode==2) {
                                chapter = convertText(chapter, 0);
                            }
                            long res2 = readerView.layoutChapter(chapter, readMode, poss);
                            readerSettings.add((int) res2);
                            lengthHigh.add((int) (res2 >> 32));
                            refreshProgress();
                        }
                    }
                    while(true)
                    {
                        if (isAtLimit()) {
                            break;
                        }
                        if (!loadPrevPage()) {
                            break;
                        }
                    }
                }
            }
        } else if ((readMode==10)||(readMode==11)) {
            firstPage = pageCode<=0;
            int[] poss = new int[2];
            lengthHigh.clear();
            readerSettings.clear();
            if (chapterData instanceof Double) {
                Object chapter = CacheBookReader.getInstance().loadChapter(pageCode, poss);//章节文本数据
                if (chapter==null)
                    return;
                if (convertMode==1) {
                    chapter = convertText(chapter, 1);
                } else if (convertMode==2) {
                    chapter = convertText(chapter, 0);
                }
                long res2 = readerView.layoutChapter(chapter, readMode, poss);
                int res1 = (int) res2;
                readerSettings.add(res1);
                lengthHigh.add((int) (res2 >> 32));
                chapterCount = (int) (res1 * (Double) chapterData);
                refreshProgress();
            } else {
                chapterCount = (int)chapterData;
                Object chapter = CacheBookReader.getInstance().loadChapter(pageCode, poss);//章节文本数据
                if (chapter==null)
                    return;
                if (convertMode==1) {
                    chapter = convertText(chapter, 1);
                } else if (convertMode==2) {
                    chapter = convertText(chapter, 0);
                }
                long res2 = readerView.layoutChapter(chapter, readMode, poss);
                readerSettings.add((int) res2);
                lengthHigh.add((int) (res2 >> 32));
                refreshProgress();
            }
            loadNextPage();
            loadPrevPage();
        } else {
            // In this mode pageCode packs a 1-based chapter number and an offset. For example,
            // 40000 gives readOffset 40000 % 16384 = 7232 and innerChapter 40000 / 16384 + 1 = 3.
            // An offset round-trips only if it is below 16384.
            int readOffset = pageCode%16384;
            int innerChapter = pageCode/16384+1;
            firstPage = innerChapter<=1;
            Object chapterTxt = null;
            int id = 0;
            int[] poss = new int[2];

            chapterTxt = LocalBookReader.getInstance().loadChapter(innerChapter,partial,poss);//章节文本数据
            // If the chapter text is null, the cursors are left as they are and positioning below
            // still uses the current chapterCount.
            if (chapterTxt!=null) {
                // A one-character result is not laid out. It is parsed as the index of an entry
                // already in readerSettings, and the target offset becomes readOffset plus the
                // lengths of all earlier entries. Only a single digit fits here, and a non-digit
                // throws out of this method.
                if (((String)chapterTxt).length() == 1) {
                    id = Integer.valueOf((String)chapterTxt);
                    chapterCount = readOffset;
                    for (int i = 0; i < id; i++) {
                        chapterCount += readerSettings.get(i);
                    }
                } else {
                    if (convertMode==1) {
                        chapterTxt = convertText(chapterTxt, 1);
                    } else if (convertMode==2) {
                        chapterTxt = convertText(chapterTxt, 0);
                    }
                    readerSettings.clear();
                    lengthHigh.clear();
                    long res2 = readerView.layoutChapter(chapterTxt, readMode, poss);
                    readerSettings.add((int) res2);
                    lengthHigh.add((int) (res2 >> 32));
                    chapterCount = readOffset;
                    refreshProgress();
                    while(true)
                    {
                        if (isAtLimit()) {
                            break;
                        }
                        if (!loadPrevPage()) {
                            break;
                        }
                    }
                }
            }
        }
        // The start-then-check sequence means the offset is applied with gotoOffset whenever a
        // loading animation could run. moveToOffset is used only if starting it did not make the
        // view animate.
        if (!partial) {
            synchronized (readerView) {
                if (!readerView.isAnimating())
                    readerView.startLoadingAnim();
                if (readerView.isAnimating()) {
                    readerView.stopLoadingAnim();
                    if (showLoadingText) {//加载当前章无文本时的loading页
                        readerView.showLoadingPage((String) chapterData);
                    } else {
                        // Book start means the first chapter with a target of at most 16.
                        readerView.atBookStart = firstPage && chapterCount <= 16;
                        readerView.gotoOffset(chapterCount);
                    }
                } else {
                    readerView.atBookStart = firstPage && chapterCount <= 16;
                    readerView.moveToOffset(chapterCount);
                }
                // notify must run while holding readerView's monitor, which this block does. It
                // wakes any thread waiting on that view.
                readerView.notify();
            }
        }
    }
	public boolean flagN=false;
	int readerMode;

	private void showTip(final int pageIndex,final String dstUri) {
		jumpToPage(pageIndex, dstUri, new boolean[0]);
	}

    private void applyLineSpace(int iLineSpace,boolean fuzzy,boolean isOnTouch) {
		int tmp=0;
		if(!fuzzy)
		{
			// An absolute value is stored exactly as given, with no clamping.
			tmp=iLineSpace;
		}
		else if(!(iLineSpace==0&&(Config.ReaderSec.iLineSpace<4||Config.ReaderSec.iLineSpace>60)))
		{
			tmp=Config.ReaderSec.iLineSpace+iLineSpace;
			// A relative change is clamped to 4..60. For example, a current value of 58 plus 5
			// gives 63, which is stored as 60.
			tmp=tmp>=4?tmp>60?60:tmp:4;
		}
		else
		{
			// no valid line space yet: pick a default by screen density
			switch (DisplayUtil.getDensityDpi()) {
			case 240:
				tmp=12;
				break;
			case 160:
				tmp=10;
				break;
			case 120:
				tmp=8;
				break;
			default:
				tmp=15;
				break;
			}
		}
		// The global setting and the current theme style are kept equal.
		Config.ReaderSec.iLineSpace=tmp;
		Config.ReaderSec.iCurrThemeStyle.iLineSpace=tmp;
		readerView.setLineSpace(Config.ReaderSec.iLineSpace);
		// Only touch-driven changes relayout at once.
		if(isOnTouch)
			readerView.relayout();
	}


	private void showTipBar(int status,String... strings) {
		// Missing strings default to empty text.
		String s1=strings.length>0?strings[0]:"";
		String s2=strings.length>1?strings[1]:"";
		LinearLayout tiplayout=(LinearLayout) paramTipView.getParent();
		TextView tipTitle=(TextView) tiplayout.findViewById(R.id.param_tiptitle_tv);
		android.view.ViewGroup.LayoutParams lp = tiplayout.getLayoutParams();
		int iPadding;
		// A status of -1 hides the bar and resets padding and line spacing, but only if the bar is
		// showing.
		if(status==-1)
		{
			if(tiplayout.getVisibility() == View.VISIBLE)
			{
				tiplayout.setVisibility(View.GONE);
				paramTipView.setLineSpacing(0, 1);
				tiplayout.setPadding(0, 0, 0, 0);
				tiplayout.setAnimation(ThemeManager.getInstance().hideAnimation);
			}
		}
		else if(status==3)
		{
			lp.width=DisplayUtil.dpToPx(300.0F);
			lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			tipTitle.setLineSpacing(0, 1.2f);
			iPadding=DisplayUtil.dpToPx(20.0F);
			tiplayout.setPadding(2*iPadding, iPadding, 2*iPadding, iPadding);
			tipTitle.setText(s2);
			paramTipView.setText(s1);
			tiplayout.setAnimation(ThemeManager.getInstance().showAnimation);
			tiplayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Other statuses show a 100dp square. s1 is the title, hidden when empty, and s2 is
			// the body.
			lp.width=lp.height=DisplayUtil.dpToPx(100.0F);
			paramTipView.setText(s2);
			if(s1.length()>0)
			{
				tipTitle.setText(s1);
				tipTitle.setVisibility(View.VISIBLE);
			}
			else
			{
				tipTitle.setVisibility(View.GONE);
			}
			if(tiplayout.getVisibility() != View.VISIBLE)
			{
				tiplayout.setVisibility(View.VISIBLE);
				tiplayout.setAnimation(ThemeManager.getInstance().showAnimation);
			}
		}
	}
	
	void showRemarkDialog(final long curPage,final String annoStr){
		inputDialog=new Dialog(this, R.style.customdlg_style_dim);
		inputDialog.setContentView(R.layout.dlg_sendquestion);
		inputDialog.setCanceledOnTouchOutside(true);
		TextView titleTV = (TextView) inputDialog.findViewById(R.id.title_tv);
		titleTV.setText("笔记备注");
		View searchPanel=inputDialog.findViewById(R.id.search_panel);
		View titleET=inputDialog.findViewById(R.id.title_et);
		titleET.setVisibility(View.GONE);
		View spliter = inputDialog.findViewById(R.id.vert_spbar);
		spliter.setVisibility(View.GONE);
		final EditText contentEt=(EditText) inputDialog.findViewById(R.id.content_et);
		contentEt.setHint("请输入阅读备注");
		if(StringUtil.isNotEmpty(annoStr))
		{
			contentEt.setText(annoStr);
		}
        Window window = inputDialog.getWindow();
        View v = window.getDecorView();
        v.setBackgroundDrawable(ThemeManager.getThemedDrawable(R.drawable.read_titlebg,new int[]{0}));
		if (Config.ReaderSec.iNightmode) {
			searchPanel.setBackgroundResource(R.drawable.edit_bg_night);
			contentEt.setTextColor(getResources().getColor(R.color.custom_edit_text_color_night));
			contentEt.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
		}
		else {
			searchPanel.setBackgroundResource(R.drawable.edit_bg);
			contentEt.setTextColor(getResources().getColor(R.color.custom_edit_text_color));
			contentEt.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color));
		}
		final ImageView voicesearchIv=(ImageView) inputDialog.findViewById(R.id.voicesearch_iv);
		final TextView saveTv=(TextView) inputDialog.findViewById(R.id.send_tv);
		saveTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remark_save, 0, 0, 0);
		saveTv.setCompoundDrawablePadding(DisplayUtil.dipToPx(this,4.0F));
		
		saveTv.setText("保存");
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.width=WindowManager.LayoutParams.MATCH_PARENT;
        wl.height=WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity=Gravity.TOP;

        wl.x=0;
        wl.y=0;
        wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.scalefrom_up_anim);
        inputDialog.show();
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Dismiss and cancel both clear the field, so a new dialog can be created later.
				if (inputDialog != null) {
					inputDialog = null;
				}
			}
		});
        inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        	public void onCancel(DialogInterface dialog) {
    			if (inputDialog != null) {
    				inputDialog = null;
    			}
        	}
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String annoStr=contentEt.getText().toString();
				// A failed save is ignored, and the dialog still closes.
				try {
					if(readerView.noteStore!=null)
						readerView.noteStore.updateRemarkText(curPage,annoStr);
				} catch (Exception e) {
				}
				inputDialog.dismiss();
			}
		});
        voicesearchIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				inputDialog.dismiss();
			}
		});
	}

	public static void openReader(Bundle opt)
	{
		// Any pending open count is reset on every call.
		pendingOpenCount=0;
		ActivityStack.prepare();
		TextReader ins=(TextReader) ActivityStack.findActivity(TextReader.class);
		if(ins==null||instance==null)
		{
			if(opt!=null)
			{
				ActivityStack.prepare();
				// The rect-based open is used only when the "openrect" extra is present.
				boolean hasRect=opt.getParcelable("openrect")!=null?true:false;
				if(hasRect)
					ActivityStack.openFromRect(TextReader.class,opt);
				else
					ActivityStack.openWithExtras(TextReader.class,opt);
			}
			else
			{
				ActivityStack.prepare();
				ActivityStack.openActivity(TextReader.class);
			}
		}
		else
		{
			// If the running instance cannot restart, the request is dropped and nothing opens.
			if(ins.canRestart())
			{
				if(!ins.isFinishing())
					ins.finish();
				// reopen after the running instance has finished
				Message mes=handler.obtainMessage(0, opt);
				handler.sendMessageDelayed(mes, 20);
			}
		}
	}

	// Jumps to a relative position (0..1) of the book, by the way the current reader mode locates content
	static void seekToProgress(TextReader reader, double progress)
	{
		if(reader.readMode==2)
		{
			Object[] location=TxtPager.getInstance().getPositionAtPercent(progress);
			if(location!=null)
			{
				reader.jumpToPage(((Integer) location[0]).intValue(), (Double) location[1], new boolean[0]);
			}
		}
		else if(reader.readMode==4)
		{
			// Page index runs 0..totalPages-1. For example, 200 pages at progress 0.5 gives
			// (int)99.5 = 99.
			int page=(int) ((reader.totalPages-1)*progress);
			if(reader.bookStoreType==3)
				OnlineBookReader.getInstance().loadChapter(page, false);
			else
				CachePager.getInstance().loadChapter(page, false);
		}
		else if(reader.readMode==3)
		{
			// Exactly 1.0 is nudged to 0.9999 so the resolver lands inside the last chapter.
			// offset[0] is read after resolveChapter, so any value the resolver leaves there is
			// what gets passed on.
			double[] offset={progress>=1.0?progress-0.0001:progress};
			reader.jumpToPage(ChapterPager.getInstance().resolveChapter(offset), Double.valueOf(offset[0]), new boolean[0]);
		}
		else if(reader.readMode!=10&&reader.readMode!=11)
		{
			// Maps progress onto half the total length. For example, a length of 10000 at progress
			// 0.3 gives 1500. At the end it backs off 100 from the computed position.
			int position=(int) (LocalBookReader.getInstance().getLength()*progress/2.0);
			reader.scrollToOffset(progress>=1.0?position-100:position, 0);
		}
		else
		{
			// Same as the mode 3 branch: 1.0 becomes 0.9999, and offset[0] is read back after
			// resolveChapter.
			double[] offset={progress>=1.0?progress-0.0001:progress};
			reader.jumpToPage(CacheBookReader.getInstance().resolveChapter(offset), Double.valueOf(offset[0]), new boolean[0]);
		}
	}

	static void sendSignedRequest(TextReader reader, int kind, String key, int id, String text, int option)
	{
		try {
			// The same timestamp is both signed and sent, so the two must match.
			String timestamp=String.valueOf(System.currentTimeMillis());
			// The signature covers user id, client id, client version, device info and timestamp,
			// in that order.
			String sign=HttpSigner.sign(""+InforSyn.getInstance().getUser().getUserId()+MyApplication.appFlavor
					+MyApplication.channelVersion+DisplayUtil.getDeviceInfo()+timestamp);
			// Any failure while building or submitting the request is swallowed.
			BookstoreApi.getInstance().submit(new SubmitCallback(reader), key, id, sign, timestamp, kind, null, null, text, option, 0, null, null);
		} catch (Exception e) {
		}
	}
	private boolean pending = false;

	// Shows the edit popup for a remark, anchored above or below the remarked text.
	static void showRemarkEditDialog(TextReader reader, long remarkId) {
		// Nothing is shown when the id has no remark, or when its rect is empty.
		Remark remark = reader.pageEngine.getRemark(remarkId);
		if (remark != null) {
			int[] anchorXs = new int[2];
			Rect rect = reader.pageEngine.getRemarkRect(remarkId, anchorXs);
			if (!rect.isEmpty()) {
				Dialog dialog = new Dialog(reader, com.lekan.reader.R.style.customdlg_style_nobg);
				View contentView = LayoutInflater.from(reader).inflate(com.lekan.reader.R.layout.remark_edit_layout, null);
				ImageView topArrow = (ImageView) contentView.findViewById(com.lekan.reader.R.id.remark_top_arrow_iv);
				topArrow.bringToFront();
				ImageView bottomArrow = (ImageView) contentView.findViewById(com.lekan.reader.R.id.remark_bottom_arrow_iv);
				LinearLayout panel = (LinearLayout) contentView.findViewById(com.lekan.reader.R.id.remark_panel_ll);
				AlignedTextView contentTv = (AlignedTextView) contentView.findViewById(com.lekan.reader.R.id.remark_content_tv);
				contentTv.setEndDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_edit, new int[0]));
				// -10066330 is 0xFF666666, an opaque grey.
				contentTv.setContentColor(-10066330);
				if (StringUtil.isEmpty(remark.content)) {
					contentTv.setContent("\u70b9\u51fb\u8f93\u5165\u5907\u6ce8...");
				} else {
					contentTv.setContent(remark.content);
				}
				AutoNightTextView dateTv = (AutoNightTextView) contentView.findViewById(com.lekan.reader.R.id.remark_date_tv);
				dateTv.setTextColors(-10066330, -10066330);
				if (StringUtil.isEmpty(remark.date)) {
					Time time = new Time();
					time.setToNow();
					// This pattern yields 16 characters, for example "2020-01-05 09:30", the same
					// length the stored date is cut to below.
					dateTv.setText(time.format("%Y-%m-%d %H:%M"));
				} else {
					// The stored date must hold at least 16 characters, or substring throws
					// StringIndexOutOfBoundsException.
					dateTv.setText(remark.date.substring(0, 16));
				}
				((View) contentTv.getParent()).setOnClickListener(new RemarkContentClickListener(reader, remarkId, remark, dialog));
				RadioGroup colorGroup = (RadioGroup) contentView.findViewById(com.lekan.reader.R.id.remark_color_select_rg);
				topArrow.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_up_arrow, new int[0]));
				bottomArrow.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_down_arrow, new int[0]));
				panel.setBackgroundDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.indicator_bg, new int[0]));
				int colorOne;
				int colorTwo;
				int colorThree;
				int colorFour;
				int colorFive;
				if (Config.ReaderSec.iNightmode) {
					colorOne = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_one_night);
					colorTwo = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_two_night);
					colorThree = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_three_night);
					colorFour = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_four_night);
					colorFive = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_five_night);
				} else {
					colorOne = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_one);
					colorTwo = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_two);
					colorThree = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_three);
					colorFour = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_four);
					colorFive = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_five);
				}
				ImageView colorOneIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_one_rb);
				ShapeDrawable ovalOne = new ShapeDrawable(new OvalShape());
				ovalOne.getPaint().setColor(colorOne);
				colorOneIv.setBackgroundDrawable(ovalOne);
				colorOneIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				ImageView colorTwoIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_two_rb);
				ShapeDrawable ovalTwo = new ShapeDrawable(new OvalShape());
				ovalTwo.getPaint().setColor(colorTwo);
				colorTwoIv.setBackgroundDrawable(ovalTwo);
				colorTwoIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				ImageView colorThreeIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_three_rb);
				ShapeDrawable ovalThree = new ShapeDrawable(new OvalShape());
				ovalThree.getPaint().setColor(colorThree);
				colorThreeIv.setBackgroundDrawable(ovalThree);
				colorThreeIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				ImageView colorFourIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_four_rb);
				ShapeDrawable ovalFour = new ShapeDrawable(new OvalShape());
				ovalFour.getPaint().setColor(colorFour);
				colorFourIv.setBackgroundDrawable(ovalFour);
				colorFourIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				ImageView colorFiveIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_five_rb);
				ShapeDrawable ovalFive = new ShapeDrawable(new OvalShape());
				ovalFive.getPaint().setColor(colorFive);
				colorFiveIv.setBackgroundDrawable(ovalFive);
				colorFiveIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				((ViewGroup) colorGroup.getChildAt(remark.color)).getChildAt(1).setSelected(true);
				((TextView) ((ViewGroup) colorGroup.getChildAt(Config.ReaderSec.iDefaultRemarkColor)).getChildAt(0))
						.setText("\u9ed8\u8ba4");
				((TextView) ((ViewGroup) colorGroup.getChildAt(Config.ReaderSec.iDefaultRemarkColor)).getChildAt(0))
						.setTextColor(SkinManager.getInstance().colors[3].iValue);
				// The remark's own color gets a different label only when it differs from the
				// default color, so the default label is not overwritten.
				if (remark.color != Config.ReaderSec.iDefaultRemarkColor) {
					((TextView) ((ViewGroup) colorGroup.getChildAt(remark.color)).getChildAt(0)).setText("\u8bbe\u4e3a\u9ed8\u8ba4");
					((TextView) ((ViewGroup) colorGroup.getChildAt(remark.color)).getChildAt(0))
							.setTextColor(SkinManager.getInstance().colors[4].iValue);
				}
				RemarkColorClickListener colorClickListener = new RemarkColorClickListener(reader, remark, colorGroup, remarkId);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_one_ll).setOnClickListener(colorClickListener);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_two_ll).setOnClickListener(colorClickListener);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_three_ll).setOnClickListener(colorClickListener);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_four_ll).setOnClickListener(colorClickListener);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_five_ll).setOnClickListener(colorClickListener);
				AutoNightImageView deleteIv = (AutoNightImageView) contentView.findViewById(com.lekan.reader.R.id.remark_del_iv);
				deleteIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_del, new int[0]));
				deleteIv.setBackgroundDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_del_selector,
						new int[0]));
				deleteIv.setOnClickListener(new RemarkDeleteClickListener(reader, remarkId, dialog));
				// Measure the content to decide where the popup fits
				ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
				if (layoutParams == null) {
					// -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
					layoutParams = new ViewGroup.LayoutParams(-1, -2);
				}
				// The popup is measured before it is attached to get its natural height. The width
				// is unconstrained, and the height is EXACTLY (1073741824) only when a fixed
				// height is set.
				int childMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
				int height = layoutParams.height;
				contentView.measure(childMeasureSpec,
						height > 0 ? View.MeasureSpec.makeMeasureSpec(height, 1073741824)
						: View.MeasureSpec.makeMeasureSpec(0, 0));
				// This height is taken while both arrows are still visible. The branches below
				// subtract the arrow height for the one that gets hidden.
				int measuredHeight = contentView.getMeasuredHeight();
				int dialogWidth = reader.getResources()
						.getDimensionPixelSize(com.lekan.reader.R.dimen.remark_edit_width);
				// The popup is never wider than the reader view.
				if (dialogWidth > reader.readerView.getWidth()) {
					dialogWidth = reader.readerView.getWidth();
				}
				((RelativeLayout.LayoutParams) topArrow.getLayoutParams()).bottomMargin = -6;
				((RelativeLayout.LayoutParams) bottomArrow.getLayoutParams()).topMargin = -8;
				dialog.setContentView(contentView);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.width = dialogWidth;
				attributes.height = -2;
				// 51 is Gravity.TOP | Gravity.LEFT, so x and y below are offsets from the window's
				// top-left corner.
				attributes.gravity = 51;
				int arrowWidth = reader.getResources().getDrawable(com.lekan.reader.R.drawable.remark_down_arrow)
						.getIntrinsicWidth();
				int arrowHeight = reader.getResources().getDrawable(com.lekan.reader.R.drawable.remark_down_arrow)
						.getIntrinsicHeight();
				int arrowX;
				RelativeLayout.LayoutParams arrowParams;
				// Placement order is above the text, then below it, then centered on it. Each
				// choice needs 30dp of spare room beyond the popup height.
				if (rect.top - measuredHeight > UiUtil.dip2px(reader, 30.0F)) {
					// Room above the text: show the popup above with the bottom arrow
					arrowX = anchorXs[0];
					topArrow.setVisibility(View.GONE);
					// With rect.top 500, measuredHeight 300 and arrowHeight 20, y = 500 - 272 =
					// 228. The bottom arrow then points at the top of the text.
					attributes.y = rect.top - (measuredHeight - arrowHeight - 8);
					arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
				} else if (reader.readerView.getBottom() - rect.bottom > UiUtil.dip2px(reader, 30.0F) + measuredHeight) {
					// Room below the text: show the popup below with the top arrow
					arrowX = anchorXs[1];
					bottomArrow.setVisibility(View.GONE);
					// The top arrow is kept, so the popup starts 8dp below the text.
					attributes.y = rect.bottom + UiUtil.dip2px(reader, 8.0F);
					arrowParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
				} else {
					// Fallback: the popup is centered vertically on the text, with the arrow at
					// the rect's center.
					arrowX = rect.centerX();
					topArrow.setVisibility(View.GONE);
					attributes.y = (rect.bottom + rect.top) / 2 - (measuredHeight - arrowHeight - 8) / 2;
					// y is clamped at 0 so the popup cannot start above the window.
					if (attributes.y < 0) {
						attributes.y = 0;
					}
					arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
				}
				// On API 19 and later without full screen, y is shifted up by the status bar
				// height.
				if (Build.VERSION.SDK_INT >= 19 && !Config.ReaderSec.iFullScreen) {
					attributes.y -= ScreenInfo.statusBarHeight;
				}
				// In landscape, the popup is centered on the arrow when that keeps it inside the
				// reader view.
				if (reader.readerView.getWidth() > reader.readerView.getHeight() && arrowX >= dialogWidth / 2
						&& arrowX <= reader.readerView.getWidth() - dialogWidth / 2) {
					attributes.x = arrowX - dialogWidth / 2;
				} else {
					// Otherwise the popup starts centered in the view. It is shifted only if the
					// arrow would come within 30dp of either popup edge.
					int edgeMargin = UiUtil.dip2px(reader, 30.0F);
					attributes.x = (reader.readerView.getWidth() - dialogWidth) / 2;
					if (arrowX < attributes.x + edgeMargin) {
						// With view width 1080, dialogWidth 800 and edgeMargin 90, x starts at
						// 140. An arrowX of 100 is below 230, so x = 10, clamped at 0.
						attributes.x = arrowX - edgeMargin;
						if (attributes.x < 0) {
							attributes.x = 0;
						}
					} else if (arrowX > attributes.x + dialogWidth - edgeMargin) {
						// This puts the arrow edgeMargin from the popup's right edge, then keeps
						// the popup inside the view's right edge.
						attributes.x = edgeMargin + (arrowX - dialogWidth);
						if (attributes.x + dialogWidth > reader.readerView.getRight()) {
							attributes.x = reader.readerView.getRight() - dialogWidth;
						}
					}
				}
				// The arrow margin is relative to the popup's left edge, which centers the arrow
				// image on arrowX.
				arrowParams.leftMargin = arrowX - attributes.x - arrowWidth / 2;
				window.setAttributes(attributes);
				dialog.show();
				dialog.setOnDismissListener(new RemarkDialogDismissListener(reader));
			}
		}
	}

	static void saveRemark(TextReader reader, long remarkId, String content) {
		reader.saveRemarkContent(remarkId, content);
	}

	// Flies the view over the window from one point to another; the listener lands the item.
	static void playFlyAnimation(TextReader reader, View flyView, int[] fromXY, int[] toXY, GridView gridView) {
		ViewGroup decorView = (ViewGroup) reader.getWindow().getDecorView();
		decorView.addView(flyView, new FrameLayout.LayoutParams(-2, -2));
		// The view sits at the window's origin, so the deltas are window positions.
		TranslateAnimation animation = new TranslateAnimation(fromXY[0], toXY[0], fromXY[1], toXY[1]);
		animation.setDuration(300L);
		AnimationSet set = new AnimationSet(true);
		// fillAfter is false, so the view does not keep the end position once the animation
		// finishes.
		set.setFillAfter(false);
		set.addAnimation(animation);
		set.setAnimationListener(new TextReaderPageAnimListener(reader, decorView, flyView, gridView));
		flyView.startAnimation(set);
	}

	static void handleBookInfo(TextReader reader, BookMeta.MBookSimpleInfo info) {
		reader.updateBookInfo(info);
	}

	static void handleBookStoreStyle(TextReader reader, BookMeta.MBookStoreStyle style) {
		reader.handleStoreStyle(style);
	}

	// Shows the batch order dialog with up to three purchase plans.
	static void showBatchOrderDialog(TextReader reader, BatchOrderInfo orderInfo) {
		// Nothing is shown when there are no plans. Only the first three plans are displayed.
		if (orderInfo.plans != null && orderInfo.plans.size() > 0) {
			DialogBuilder builder = DialogBuilder.with(reader, com.lekan.reader.R.layout.ydx_dialog_batchorder, true)
					.setFullScreen(Config.ReaderSec.iFullScreen).setBackgroundColors(-1, -2302756).prepare();
			BaseDialog dialog = builder.getDialog();
			GradientDrawable normalBg = new GradientDrawable();
			// Unselected plans get a 1dp outline in skin color 3 at alpha 70. The selected plan
			// gets a 1dp red (-65536) outline. Both have transparent fill.
			normalBg.setStroke(UiUtil.dip2pxApp(1.0F), UiUtil.withAlpha(SkinManager.getInstance().colors[3].iValue, 70));
			normalBg.setColor(0);
			normalBg.setShape(0);
			GradientDrawable selectedBg = new GradientDrawable();
			selectedBg.setStroke(UiUtil.dip2pxApp(1.0F), -65536);
			selectedBg.setColor(0);
			selectedBg.setShape(0);
			RelativeLayout planOne = (RelativeLayout) dialog.findViewById(com.lekan.reader.R.id.plan1_rl);
			planOne.setBackgroundDrawable(SkinManager.makeStateDrawable(new Drawable[]{normalBg, selectedBg}));
			RelativeLayout planTwo = (RelativeLayout) dialog.findViewById(com.lekan.reader.R.id.plan2_rl);
			planTwo.setBackgroundDrawable(SkinManager.makeStateDrawable(new Drawable[]{normalBg, selectedBg}));
			RelativeLayout planThree = (RelativeLayout) dialog.findViewById(com.lekan.reader.R.id.plan3_rl);
			planThree.setBackgroundDrawable(SkinManager.makeStateDrawable(new Drawable[]{normalBg, selectedBg}));
			if (orderInfo.plans.size() > 0) {
				TextView discountTv = (TextView) ((View) planOne.getParent()).findViewById(com.lekan.reader.R.id.discount1_tv);
				if (StringUtil.isNotEmpty(orderInfo.plans.get(0).discount)) {
					discountTv.setVisibility(View.VISIBLE);
					discountTv.setText(orderInfo.plans.get(0).discount);
				} else {
					discountTv.setVisibility(View.GONE);
				}
				((TextView) planOne.findViewById(com.lekan.reader.R.id.plan1_tv)).setText(orderInfo.plans.get(0).title);
				// Plan one starts selected, so the description, price and button below are all
				// taken from plans.get(0).
				planOne.setSelected(true);
			} else {
				((View) planOne.getParent()).setVisibility(View.GONE);
			}
			if (orderInfo.plans.size() > 1) {
				TextView discountTv = (TextView) ((View) planTwo.getParent()).findViewById(com.lekan.reader.R.id.discount2_tv);
				if (StringUtil.isNotEmpty(orderInfo.plans.get(1).discount)) {
					discountTv.setVisibility(View.VISIBLE);
					discountTv.setText(orderInfo.plans.get(1).discount);
				} else {
					discountTv.setVisibility(View.GONE);
				}
				((TextView) planTwo.findViewById(com.lekan.reader.R.id.plan2_tv)).setText(orderInfo.plans.get(1).title);
				planTwo.setSelected(false);
			} else {
				((View) planTwo.getParent()).setVisibility(View.GONE);
			}
			if (orderInfo.plans.size() > 2) {
				TextView discountTv = (TextView) ((View) planThree.getParent()).findViewById(com.lekan.reader.R.id.discount3_tv);
				if (StringUtil.isNotEmpty(orderInfo.plans.get(2).discount)) {
					discountTv.setVisibility(View.VISIBLE);
					discountTv.setText(orderInfo.plans.get(2).discount);
				} else {
					discountTv.setVisibility(View.GONE);
				}
				((TextView) planThree.findViewById(com.lekan.reader.R.id.plan3_tv)).setText(orderInfo.plans.get(2).title);
				planThree.setSelected(false);
			} else {
				((View) planThree.getParent()).setVisibility(View.GONE);
			}
			AlignedTextView descriptionTv = (AlignedTextView) dialog.findViewById(com.lekan.reader.R.id.discription_tv);
			// These fields reflect plan 0 only. PayOptionClickListener receives the views and
			// builder, so a different plan's values can be shown.
			descriptionTv.setContent(orderInfo.plans.get(0).description);
			TextView priceTv = (TextView) dialog.findViewById(com.lekan.reader.R.id.price_tv);
			TextView balanceTv = (TextView) dialog.findViewById(com.lekan.reader.R.id.balance_tv);
			if (StringUtil.isNotEmpty(orderInfo.plans.get(0).price)) {
				priceTv.setVisibility(View.VISIBLE);
				balanceTv.setVisibility(View.VISIBLE);
				priceTv.setText(orderInfo.plans.get(0).priceLabel + "\uff1a" + orderInfo.plans.get(0).price);
				balanceTv.setText("\u4f59\u3000\u3000\u3000\u3000\u989d\uff1a" + orderInfo.balanceText);
			} else {
				priceTv.setVisibility(View.GONE);
				balanceTv.setVisibility(View.GONE);
			}
			// The button label depends on whether plan 0's cost fits the balance, with a separate
			// label when the cost is exactly zero.
			if (orderInfo.plans.get(0).cost <= orderInfo.balance) {
				if (orderInfo.plans.get(0).cost == 0.0) {
					// The button listener is null here, because clicks are handled by the listener
					// set on the builder below.
					builder.setPositiveButton("\u786e\u8ba4\u4e0b\u8f7d", null, new String[0]);
				} else {
					builder.setPositiveButton("\u786e\u8ba4\u8ba2\u8d2d", null, new String[0]);
				}
			} else {
				builder.setPositiveButton("\u4f59\u989d\u4e0d\u8db3\uff0c\u53bb\u5145\u503c", null, new String[0]);
			}
			PayOptionClickListener planClickListener = new PayOptionClickListener(reader, planOne, planTwo, planThree,
					descriptionTv, orderInfo, priceTv, builder);
			planOne.setOnClickListener(planClickListener);
			planTwo.setOnClickListener(planClickListener);
			planThree.setOnClickListener(planClickListener);
			builder.setOnButtonClickListener(new PayConfirmCallback(reader, planOne, orderInfo, planTwo, planThree));
		}
	}
	
	String bookExtra;
	
	boolean autoDownload;
	
	boolean lastAutoDownload;
	
	BookLoadTask readerWorker;
	
	public String subTitle;
	
    private boolean busy=false;

	private int stateCode=0;

	public int bookmarkIndex = -1;
	
	boolean bookInfoUpdated=false;
	
	boolean fixedBreakState=false;
	
	boolean stateDirty=false;
	String coverPath = "";

	int mLastOffset = 0;
	
	int detectedEncoding = -1;
	
	int forceEncoding = -1;

	// Shows a remark's text in a small dialog with an arrow pointing at the remark. Nothing is
	// shown when the hit id matches no remark.
	static void showRemarkTip(TextReader reader, RemarkHit hit)
	{
		Remark remark = reader.readerView.findRemark(hit.remarkId);
		if(remark!=null)
		{
			Dialog dialog = new Dialog(reader, R.style.customdlg_style_nobg);
			View view = LayoutInflater.from(reader).inflate(R.layout.remark_tip_layout, null);
			ImageView topArrow = (ImageView) view.findViewById(R.id.remarktip_top_arrow_iv);
			topArrow.bringToFront();
			ImageView bottomArrow = (ImageView) view.findViewById(R.id.remarktip_bottom_arrow_iv);
			TextView contentText = (TextView) view.findViewById(R.id.remarktip_content_tv);
			if(Config.ReaderSec.iNightmode)
			{
				view.findViewById(R.id.remarktip_panel).setBackgroundResource(R.drawable.pop_window_bg_default1);
				topArrow.setImageResource(R.drawable.pop_window_top_pointer_bg_default1);
				bottomArrow.setImageResource(R.drawable.pop_window_bottom_pointer_bg_default1);
			}
			else
			{
				view.findViewById(R.id.remarktip_panel).setBackgroundResource(R.drawable.pop_window_bg_default);
				topArrow.setImageResource(R.drawable.pop_window_top_pointer_bg_default);
				bottomArrow.setImageResource(R.drawable.pop_window_bottom_pointer_bg_default);
			}
			view.findViewById(R.id.remarktip_panel).setPadding(0, 0, 0, 0);
			contentText.setText(remark.content);
			TextPaint paint = contentText.getPaint();
			// The tip shrinks to fit short text and wraps long text. Example with 18dp = 36px and
			// a 600px width: 400px of text gives width 472 and one line, and 1200px gives 1200/528
			// + 1 = 3 lines at width 600.
			int lines = 1;
			int padding = DisplayUtil.dip2px(reader, 18.0F);
			int textWidth = (int) paint.measureText(remark.content);
			// The width is capped by both the dimension resource and the reader layout width.
			int width = reader.getResources().getDimensionPixelSize(R.dimen.remark_edit_width);
			if(width > reader.readerLayout.getWidth())
				width = reader.readerLayout.getWidth();
			if(textWidth < width - padding*2)
				width = padding*2 + textWidth;
			else
				lines = textWidth/(width - padding*2) + 1;
			// at most ten lines are shown
			int shownLines = lines > 10 ? 10 : lines;
			int arrowWidth = reader.getResources().getDrawable(R.drawable.pop_window_top_pointer_bg_default).getIntrinsicWidth();
			// Each line takes the text size plus 6dp, plus the padding above and below. With 30px
			// text, 6dp = 12px and 3 lines, that is 3*42 + 72 = 198px.
			int height = (int)(shownLines * (paint.getTextSize() + DisplayUtil.dip2px(reader, 6.0F)) + padding*2);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			Rect bounds = hit.bounds;
			RelativeLayout.LayoutParams arrowParams;
			// place the tip above or below the remark, where there is more room
			if(bounds.top - height > DisplayUtil.dip2px(reader, 30.0F))
			{
				topArrow.setVisibility(View.GONE);
				attributes.y = bounds.top - height;
				arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			}
			else if(reader.readerLayout.getBottom() - bounds.bottom > DisplayUtil.dip2px(reader, 30.0F) + height)
			{
				bottomArrow.setVisibility(View.GONE);
				attributes.y = bounds.bottom;
				arrowParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			}
			else if(bounds.top > reader.readerLayout.getBottom() - bounds.bottom)
			{
				topArrow.setVisibility(View.GONE);
				if(bounds.top < height)
					height = bounds.top;
				attributes.y = bounds.top - height;
				arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			}
			else
			{
				bottomArrow.setVisibility(View.GONE);
				if(reader.readerLayout.getBottom() - bounds.bottom < height)
					height = reader.readerLayout.getBottom() - bounds.bottom;
				attributes.y = bounds.bottom;
				arrowParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			}
			// On API 19 and later outside full screen, y is moved up by the status bar height so
			// the tip lines up with the remark bounds.
			if(Build.VERSION.SDK_INT >= 19 && !Config.ReaderSec.iFullScreen)
				attributes.y -= ScreenInfo.statusBarHeight;
			int centerX = bounds.centerX();
			// When the tip is wide for a portrait layout, or would run past an edge if centred on
			// the remark, it is centred in the layout instead. It is then shifted so the remark
			// centre stays at least 30dp inside the tip, clamped to the layout.
			if(!(width*1.5F < reader.readerLayout.getWidth()) && reader.readerLayout.getWidth() <= reader.readerLayout.getHeight()
					|| centerX < width/2 || centerX > reader.readerLayout.getWidth() - width/2)
			{
				int margin = DisplayUtil.dip2px(reader, 30.0F);
				attributes.x = (reader.readerLayout.getWidth() - width)/2;
				if(centerX < attributes.x + margin)
				{
					attributes.x = centerX - margin;
					if(attributes.x < 0)
						attributes.x = 0;
				}
				else if(centerX > attributes.x + width - margin)
				{
					attributes.x = margin + (centerX - width);
					if(attributes.x + width > reader.readerLayout.getRight())
						attributes.x = reader.readerLayout.getRight() - width;
				}
			}
			else
			{
				attributes.x = centerX - width/2;
			}
			// point the arrow at the middle of the remark
			arrowParams.leftMargin = centerX - attributes.x - arrowWidth/2;
			attributes.width = width;
			attributes.height = height;
			attributes.gravity = Gravity.TOP | Gravity.LEFT;
			window.setAttributes(attributes);
			dialog.show();
			// The dismiss listener is set after show().
			dialog.setOnDismissListener(new RemarkTipDismissListener(reader));
		}
	}

	// Closes the open book and opens the one at path. Encoding -1 means a normal switch: progress
	// is saved and the reader for the current mode is released. Any other encoding reopens the
	// same text file with that encoding forced, so only the text reader is released and no
	// progress is saved.
	static void reopenBook(TextReader reader, String path, int encoding)
	{
		if(encoding == -1)
		{
			long[] record;
			if(reader.readMode == 2)
			{
				record = reader.saveReadProgress(true);
				TxtPager.release();
			}
			else if(reader.readMode == 4)
			{
				record = reader.saveReadProgress(true);
				if(reader.bookStoreType == 3)
					OnlineBookReader.release();
				else
					CachePager.release();
			}
			else if(reader.readMode != 10 && reader.readMode != 11)
			{
				if(reader.readMode == 3)
				{
					record = reader.saveReadProgress(true);
					ChapterPager.getInstance().close();
					ChapterPager.release();
				}
				else
				{
					record = reader.saveReadProgress(true);
					LocalBookReader.release();
				}
			}
			else
			{
				CacheBookReader.getInstance().setHandler((Handler) null);
				record = reader.saveReadProgress(true);
				CacheBookReader.release();
			}
			// A first record value other than -1 means the progress was stored, so the read
			// records are refreshed.
			if(record[0] != -1L)
			{
				MyApplication.getInstance();
				MyApplication.refreshBookshelf();
				reader.onReadRecordSaved();
			}
			// the book has been read to the end
			if(record[1] == -2147483648L && BookShelf.getInstance() != null)
			{
				BookShelf.getInstance();
				String.format("您已阅读完《%s》，墨页已将该书移动到您的\"历史阅读\"分组中~", reader.bookName);
				BookShelf.refresh();
			}
			// The cached record's last argument is 1 for a finished book and 0 otherwise. It is
			// cached only once per unsynced book, after which the book is flagged as synced.
			if(reader.bookId > 0L && reader.readerView.isReady())
			{
				if(record[1] == -2147483648L)
				{
					Config.CacheReadRecord(reader.bookId, reader.bookName, mapCategory(reader.bookInfo.category), getBookStatus(reader.bookInfo.status), 1);
				}
				else if(!reader.hasSync)
				{
					Config.CacheReadRecord(reader.bookId, reader.bookName, mapCategory(reader.bookInfo.category), getBookStatus(reader.bookInfo.status), 0);
				}
				if(!reader.hasSync)
				{
					Config.UpdateSynByBookId(reader.bookId, true);
				}
			}
		}
		else if(reader.readMode == 2)
		{
			TxtPager.release();
		}
		// Everything tied to the previous book is reset before the new path is read, so no stale
		// id, group or title carries over.
		currentChapter = 0;
		currentPage = 0;
		reader.isBackPressed = false;
		reader.fixedBreakState = false;
		reader.stateDirty = false;
		reader.bookInfoUpdated = false;
		reader.subTitle = "";
		reader.pageList.clear();
		reader.bookmarkIndex = -1;
		reader.lengthHigh.reset();
		reader.filePath = path;
		reader.bookInfo = null;
		reader.bookId = -1L;
		reader.hasSync = false;
		reader.bookId2 = null;
		reader.bookStoreType = 0;
		// Integer.MAX_VALUE stays as the group when the file has no stored record.
		reader.groupId = Integer.MAX_VALUE;
		reader.bookName = "";
		reader.bookAuthor = "";
		reader.bookExtra = "";
		BookFile bookPath = new BookFile(reader.filePath);
		// The read mode comes only from the file extension. Every branch below depends on it.
		reader.readMode = BookFileUtil.getFileType(bookPath.getExtension());
		Map<String, Object> bookInfoByFilePath = Config.getBookInfoByFilePath(reader.filePath, true);
		if(bookInfoByFilePath != null)
		{
			if(reader.bookInfo == null)
				reader.bookInfo = new BookMeta.MBookSimpleInfo();
			DisplayUtil.fillBookInfo(reader.bookInfo, bookInfoByFilePath);
			reader.bookId = (Long) bookInfoByFilePath.get("uniqueid");
			reader.hasSync = (Boolean) bookInfoByFilePath.get("hasSyn");
			reader.totalPages = reader.bookInfo.chapterCount;
			reader.bookExtra = reader.bookInfo.extra;
			reader.groupId = (Integer) bookInfoByFilePath.get("group_id");
			reader.coverPath = (String) bookInfoByFilePath.get("cover_path");
			reader.bookName = reader.bookInfo.bookName;
			reader.bookAuthor = reader.bookInfo.author;
			reader.topicId = (Long) bookInfoByFilePath.get("topic_id");
		}
		else if("ucnovel".equalsIgnoreCase(bookPath.getParentName()))
		{
			Map<String, Object> novelInfo = DisplayUtil.readNovelInfo(reader.filePath, bookPath.getExtension());
			if(novelInfo != null && novelInfo.containsKey("novel_name"))
			{
				reader.bookName = (String) novelInfo.get("novel_name");
				reader.bookAuthor = (String) novelInfo.get("novel_author");
			}
		}
		if(StringUtil.isEmpty(reader.bookName))
		{
			// The file title is the fallback name when no name was found.
			reader.bookName = bookPath.getTitle();
		}
		if(reader.readMode == 0)
		{
			// A nonzero result from open stops here without loading or updating state.
			if(LocalBookReader.getInstance().open(reader.filePath) != 0)
				return;
			if(LocalBookReader.getInstance().chapterType != 1)
			{
				// the book has to be parsed again in a new reader
				if(LocalBookReader.getInstance().chapterType == 2)
				{
					Bundle bundle = new Bundle();
					bundle.putString("default_intent_key", reader.filePath);
					bundle.putLong("default_intent_key2", reader.bookId);
					bundle.putBoolean("hasSyn", reader.hasSync);
					bundle.putBoolean("reparse", true);
					Message message = handler.obtainMessage(1, bundle);
					handler.sendMessageDelayed(message, 200L);
					reader.finish();
				}
				return;
			}
			reader.readerView.reset();
			String title = LocalBookReader.getInstance().getNovelName();
			if(title != null && title.length() > 0)
				reader.bookName = title;
			BookmarkContent lastRead = new BookmarkContent();
			Config.GetLastReadInfo(reader.bookId, lastRead);
			reader.convertMode = reader.mLastOffset = lastRead.convertMode;
			reader.autoDownload = reader.lastAutoDownload = lastRead.autoDownload;
			reader.readerView.setAutoDownload(reader.autoDownload);
			reader.readerView.setLayoutState(lastRead.layoutState);
			reader.jumpToPage(lastRead.offset, Integer.valueOf(0), new boolean[0]);
		}
		else
		{
			// Mode 3 loads in a background task and returns early. That path does not run the
			// afterBookLoaded and updateReaderState calls at the end here.
			if(reader.readMode == 3)
			{
				reader.loadTask = new BookLoadTask(reader);
				reader.loadTask.execute(new String[0]);
				return;
			}
			if(reader.readMode == 10 || reader.readMode == 11)
			{
				// The stream reader posts to the main-thread handler, so it is attached before
				// open.
				CacheBookReader.getInstance().setHandler(reader.uiHandler);
				CacheBookReader.getInstance().open(reader.filePath);
				String title = CacheBookReader.getInstance().getNovelName();
				if(title != null && title.length() > 0)
					reader.bookName = title;
				reader.readerView.reset();
				BookmarkContent lastRead = new BookmarkContent();
				Config.GetLastReadInfo(reader.bookId, lastRead);
				reader.convertMode = reader.mLastOffset = lastRead.convertMode;
				reader.autoDownload = reader.lastAutoDownload = lastRead.autoDownload;
				reader.readerView.setAutoDownload(reader.autoDownload);
				reader.readerView.setLayoutState(lastRead.layoutState);
				reader.jumpToPage(lastRead.offset, Integer.valueOf(lastRead.paraOffset), new boolean[0]);
				reader.updateReaderState();
				if(!CacheBookReader.getInstance().isLoaded())
					reader.afterBookLoaded();
				return;
			}
			BookmarkContent savedInfo = new BookmarkContent();
			Config.GetLastReadInfo(reader.bookId, savedInfo);
			reader.autoContinue = savedInfo.autoContinue;
			TxtPager.getInstance().setForcedEncoding(encoding);
			// The saved file size is passed to open. A failed open returns without loading.
			if(!TxtPager.getInstance().open(reader.filePath, savedInfo.fileSize))
				return;
			// An empty text file shows a toast and closes the reader.
			if(TxtPager.getInstance().getContentLength() <= 0L)
			{
				Toast.makeText(reader, "该书籍没有任何内容~", Toast.LENGTH_SHORT).show();
				reader.finish();
				return;
			}
			BookmarkContent lastRead = new BookmarkContent();
			Config.GetLastReadInfo(reader.bookId, lastRead);
			reader.convertMode = reader.mLastOffset = lastRead.convertMode;
			// Only a normal reopen takes the forced encoding from the saved record and the
			// detected encoding from the reader. A reopen with an encoding keeps the earlier
			// values.
			if(encoding == -1)
			{
				reader.forceEncoding = lastRead.forceEncode;
				reader.detectedEncoding = TxtPager.getInstance().getEncodingType();
			}
			reader.autoDownload = reader.lastAutoDownload = lastRead.autoDownload;
			reader.readerView.setAutoDownload(reader.autoDownload);
			reader.readerView.setLayoutState(lastRead.layoutState);
			// The page state is restored before gotoPosition so the saved offset maps to the same
			// page.
			TxtPager.getInstance().setSplitMode(lastRead.pageState);
			reader.jumpToPage(lastRead.offset, Integer.valueOf(lastRead.paraOffset), new boolean[0]);
			if(reader.readMode == 2)
				reader.afterTextBookLoaded();
		}
		reader.afterBookLoaded();
		reader.updateReaderState();
	}

	// Copies fetched details into the current book info and updates the cover. bookInfo must not
	// be null here.
	private void updateBookInfo(final BookMeta.MBookSimpleInfo bookNfo) {
		// A book with no category or an unknown one is marked unsynced, so its record is cached
		// again with the new category.
		if(bookInfo.category==null||bookInfo.category.equalsIgnoreCase("未知分类"))
			hasSync = false;
		bookInfoUpdated=true;

		bookInfo.author=bookNfo.author;
		bookInfo.intro=bookNfo.intro;
		bookInfo.category = bookNfo.category;
		bookInfo.status = bookNfo.status;
		bookInfo.chapterCount = bookNfo.chapterCount;
		bookInfo.wordCount = bookNfo.wordCount;
		String file=DisplayUtil.getCoverPath(bookName, readMode);
		String thumb = ImageLoader.getInstance().getCachePath(bookNfo.thumb, null);
		// A cover already in the image cache is copied to the book's cover path. Otherwise it is
		// downloaded there, with this activity as the callback.
		if(new File(thumb).exists())
		{
			try {
				NetApi.copyFile(thumb, file ,true);
				bookInfo.thumb = file;
				ImageLoader.getInstance().reload(bookInfo.thumb);
				readerView.refreshBookInfo();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else 
		{
			readerView.refreshBookInfo();
			HttpRequest req = new HttpRequest(0, bookNfo.thumb, HttpMethod.METHOD_GET, this);
			req.setSavePath(file);
			HttpManager2.getInstance().enqueue(req);
		}
		AppLogger.log("1 thumb = "+bookNfo.thumb);
	}
	
	// Handles the book store style action. It may switch to H5 reading, then run the style's own
	// handler. Otherwise it opens comment topics, the topic page or the share screen.
	private void handleStoreStyle(BookMeta.MBookStoreStyle bookStyle)
	{
		try
		{
			if(readMode==4 || readMode==5)
			{
				if(bookStyle!=null)
				{
					String actTitle = bookStyle.actionTitle;
					if(actTitle!=null&&actTitle.length()>0)
					{
						if("切换h5阅读".equalsIgnoreCase(actTitle))
						{
							// This is the chapter index plus 2, capped at the online chapter
							// count. For example, index 4 gives 6, or 5 when there are only 5
							// chapters.
							int current = currentChapterIndex+2;
							if(current>OnlineBookReader.getInstance().chapterCount)
								current = OnlineBookReader.getInstance().chapterCount;
							String url = DisplayUtil.getServerUrl()+"/app/reader/"+bookId2+"/"+current+"?channel="+OnlineParams.KOldChannelKey+"&bookStore="+bookStoreType+"&localId="+bookId;
							Intent intent = new Intent(TextReader.this, ReadH5WebView.class);
							intent.putExtra("url", url);
							intent.putExtra("iBookCharpterCount", totalPages);
							startActivity(intent);
							finish();
							return;
						}
					}
				}
			}
			else if(readMode==2)
			{
				if(bookStyle!=null)
				{
					String actTitle = bookStyle.actionTitle;
					if(actTitle!=null&&actTitle.length()>0)
					{
						if("切换h5阅读".equalsIgnoreCase(actTitle))
						{
							BookmarkContent h5ReadInfo = buildPageInfo(false, new Object[]{});
							// The chapter is found from the current position, and a negative
							// result becomes chapter 0.
							int index = findPageIndex(new int[]{h5ReadInfo.chapter, h5ReadInfo.offset});
							if(index<0)
								index = 0;
							Intent intent = new Intent(this, ReadH5WebView.class);
							intent.putExtra("url", DisplayUtil.getServerUrl()+"/app/local/books/chapters/"+index+"?channel="+OnlineParams.KOldChannelKey+"&bookId="+bookIdText+"&bookName="+URLEncoder.encode(bookTitle)+"&localId="+bookId);
							intent.putExtra("iBookCharpterCount", totalPages);
							intent.putExtra("file_size", chapterCache.fileSize);
							intent.putExtra("force_encode", chapterCache.forceEncode);
							intent.putExtra("file_name", filePath);
							startActivity(intent);
							finish();
							return;
						}
					}
				}
			}
		}
		catch(Exception ioex)
		{
		}
		if(bookStyle!=null)
		{
			// A style the base fragment handles ends the action here.
			if(BookStoreStyleBaseFragment.handleStyle(this, bookStyle, groupId))
			{
				return;
			}
		}
		// Store books open their comment topics, and books with a topic open that topic. Other
		// books go to the share screen if the format supports it.
		if(bookStoreType>0)
		{
			final Intent intent = new Intent(TextReader.this, Activity_BookRelatedCommentTopics.class);
			intent.putExtra("BookStore", String.valueOf(bookStoreType));
			intent.putExtra("Bid", bookId2);
			intent.putExtra("BookName", bookName);
			intent.putExtra("Author", bookAuthor);
			if(bookInfo!=null)
			{
				intent.putExtra("Status", String.format("字数: %s/%s", bookInfo.wordCount, bookInfo.status));
				intent.putExtra("Intro", bookInfo.intro);
				intent.putExtra("Thumb", bookInfo.thumb);
			}
			startActivity(intent);
		}
		else if(topicId>0)
		{
			Bundle bundle=new Bundle();
			bundle.putLong("default_intent_key",topicId);
			ActivityStack.getInstance();
			ActivityStack.startActivity(Activity_ShuBar_Active_Detail.class,bundle);
		}
		else
		{
			if(!BookFileUtil.isShareSupported(readMode))
			{
				Toast.makeText(this, "此格式不支持分享到书吧", Toast.LENGTH_SHORT).show();
			}
			else
			{
				BookShareMeta.MBookBarPublishArgs mbookArgs=new BookShareMeta.MBookBarPublishArgs();
				mbookArgs.iBookName = bookName;
				mbookArgs.iDefaultContent = "";
				mbookArgs.iDefNotes = "";
				mbookArgs.iBookStore = bookStoreType;
				mbookArgs.iAttachmentChanged = false;
				if(bookStoreType==0)
				{
					mbookArgs.iFilePath = filePath;
				}
				else
				{
					mbookArgs.iBid = Long.parseLong(bookId2);
				}
				mbookArgs.iTypeStr = "书评";
				mbookArgs.iType = 7;
				mbookArgs.iStrColor = BookBarListAdapter.getTypeColor(mbookArgs.iType);
				mbookArgs.iBookUniqueId = bookId;
				if(bookStyle!=null)
				{
					// The default content is the formatted count, or "未知" when the count is not
					// positive or there is no style.
					mbookArgs.iDefaultContent = bookStyle.count>0?BookFileUtil.formatCount(bookStyle.count):"未知";
				}
				else
				{
					mbookArgs.iDefaultContent = "未知";
				}
				ShareManager.getInstance().publish(this, mbookArgs, true, null);
			}
		}
	}
	DragGrid bottomGrid2;
	private View headerView;
    public String extraText = "";
	int savedTextColor;
	int savedTitleTextColor;
	int savedMenuTextColor;
	int savedBgColor;
	String savedBgImgPath;
	boolean savedUseImgBg;
	private TextView titleText;
	private TextView infoText;
	private String bookCategory2;
	// How the reader was entered (the "entertype" extra).
	static int enterType;
	int bookmarkStartOffset;
	public String entrySource;
	boolean readerStarted = false;
	int startOffset = 0;
	private BookmarkContent pagePosition = new BookmarkContent();
	BookmarkContent lastPosition = null;
	int chapterCursor = -1;
	int tapCount = 0;
	
	private void showProgressDialog(String title, String description) {
		// Does nothing when no dialog exists or the activity is finishing.
		if(dialog != null && !isFinishing())
			DialogFactory.updateMessage(dialog, title, description);
	}
	
	public static void setCustomBgImage(String path)
	{
		if(Config.ReaderSec.iNightmode)
		{
			// The chained assignments keep the current theme and the global settings pointing at
			// the same image and flag before the custom theme is added and saved.
			Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath = path;
			Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = true;
			Config.ReaderSec.iCurrThemeStyle.iNightReadBg = "自定义";
			Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor, false,Config.ReaderSec.iNightBgColor,Config.ReaderSec.iNightReadBgImgPath,Config.ReaderSec.iCurrThemeStyle.iNightReadBg, true);
		}
		else
		{
			Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = path;
			Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
			Config.ReaderSec.iCurrThemeStyle.iReadBg = "自定义";
			Config.AddCustomTheme(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, false,Config.ReaderSec.iBgColor,Config.ReaderSec.iReadBgImgPath,Config.ReaderSec.iCurrThemeStyle.iReadBg, false);
		}
		Config.Save();
	}
	
	/** 显示语音朗读控制栏 */
	private void showPopupMenu(String bookname, int ttsMode)
	{
		if(mediaController == null)
		{
			mediaController = new ReadAloudController(this, rootLayout, bookname, ttsMode);
			lockOrientation2(false);
		}
		else
		{
			// A mode of -1 leaves the mode unchanged. A real change stops current playback before
			// switching.
			if(ttsMode!=-1 && mediaController.getTtsMode() != ttsMode)
			{
				mediaController.stop(false);
				mediaController.setTtsMode(ttsMode);
			}
			mediaController.setVisible(true);
			if(bookname != null)
			{
				mediaController.setBookName(bookname);
			}
		}
	}
	
	// 云端阅读记录同步
	private void showSyncDialog(Map<String, Object> syn, final Book b){
		// The cloud percent is shown with two decimals, and %% prints a literal percent sign.
		DialogBuilder.create(this, true)
		.setMessage(String.format("本书最近保存的云端阅读记录为(%.2f%%)，您可一键同步继续阅读",b.getPercent())).setFullScreen(Config.ReaderSec.iFullScreen)
		.setButtons("同步阅读", "放弃同步").setCancelable(false).setListener(new SyncDialogClickListener(this, syn, b));
	}
	
	private HideMenuTask hideRunnable = new HideMenuTask();
	
	private void scheduleFullscreenHide(boolean delay, long ms)
	{
		View decorView = getWindow().getDecorView();
		// Removing the pending hide first ensures only the latest request runs.
		decorView.removeCallbacks(hideRunnable);
		hideRunnable.setFullScreen(delay);
		decorView.postDelayed(hideRunnable, ms);
	}
	
	private void applyThemeAndBrightness(boolean changeTheme, boolean needReloadPage)
	{
		if(changeTheme)
		{
			// Night mode is flipped first so every branch below reads the new mode.
			Config.ReaderSec.iNightmode = !Config.ReaderSec.iNightmode;
			pageView.onNightModeChanged();
			updateTipColor();
			applyMenuTheme();
		}
		
		if(!Config.ReaderSec.iAutoBrightness)
		{
			WindowManager.LayoutParams lay = getWindow().getAttributes();
			if(Config.ReaderSec.iNightmode)
			{
				// Stored brightness is 0..255 and the window expects 0..1, so 128 gives about
				// 0.502. The window is left alone when auto brightness is on.
				lay.screenBrightness = Config.ReaderSec.iNightBrightness / 255f;
			}
			else
			{
				lay.screenBrightness = Config.ReaderSec.iBrightness / 255f;
			}
			runOnUiThread(new BrightnessRunnable(this, lay));
		}
		
		if(Config.ReaderSec.iNightmode)
		{
			Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iNightFontShadow;
			Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowColor;
			Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowRadius;
			Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset;
			Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset;
			if(Config.ReaderSec.iNightUseImgBg)
			{
				applyReadBackground(true);
			}
			else
			{
				pageView.setBgColor(Config.ReaderSec.iNightBgColor);
			}
			pageView.setTextColors(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor, Config.ReaderSec.iNightMenuTextColor, true);
			skinHelper.applyColor(pageView.getSkinColor());
		}
		else
		{
			Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iFontShadow;
			Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iFontShadowColor;
			Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iFontShadowRadius;
			Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowXOffset;
			Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowYOffset;
			if(Config.ReaderSec.iUseImgBg)
			{
				applyReadBackground(false);
			}
			else
			{
				pageView.setBgColor(Config.ReaderSec.iBgColor);
			}
			pageView.setTextColors(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, Config.ReaderSec.iMenuTextColor, true);
		}
		// Shadow and paints are rebuilt after both branches have copied the theme values and
		// colors.
		pageView.setFontShadow(Config.ReaderSec.iFontShadow, Config.ReaderSec.iFontShadowColor);
		pageView.updateTextPaint();
		pageView.updateTitlePaint();
		if(needReloadPage)
		{
			pageView.reloadPage();
		}
		Config.Save();
	}
	
	/** 打开系统的语音合成设置 */
	public static boolean openTtsSettings(Context cxt) {
		// The three targets are tried in order, and the first one that starts wins. Returns false
		// only if all three throw.
		boolean result = false;
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.google.tts", "com.google.tts.ConfigurationManager"));
			cxt.startActivity(intent);
			result = true;
		} catch (Exception e) {
		}
		if (!result) {
			try {
				cxt.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
				result = true;
			} catch (Exception e) {
			}
		}
		if (!result) {
			try {
				cxt.startActivity(new Intent("com.android.settings.TextToSpeechSettings"));
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	final void stopAutoPage()
	{
		if (autoPager != null) {
			autoPager.release();
			autoPager = null;
		}
		// The delayed hide is rescheduled only when the window and the config are both full
		// screen.
		if (isFullScreen() && Config.ReaderSec.iFullScreen) {
			fullScreenActive = false;
			scheduleFullscreenHide(true, 300);
		}
	}
	
	private boolean isTtsPanelShowing()
	{
		// The panel counts as showing while bottomPanel exists, whatever its visibility.
		// stopTtsPanel nulls it.
		return (bottomPanel != null);
	}
	
	private AutoPageTimer autoPager;
	final void stopTtsPanel()
	{
		if (bottomPanel != null) {
			bottomPanel.release();
			bottomPanel = null;
		}
		if (isFullScreen() && Config.ReaderSec.iFullScreen) {
			fullScreenActive = false;
			scheduleFullscreenHide(true, 300);
		}
	}
	
	private boolean isBookmarkHelperShowing()
	{
		return (bookmarkHelper != null);
	}
	
	private ReaderBottomPanel bottomPanel;
	private void stopSpeechPanel()
	{
		if (bookmarkHelper != null) {
			bookmarkHelper.release();
			bookmarkHelper = null;
		}
		if (isFullScreen() && Config.ReaderSec.iFullScreen) {
			fullScreenActive = false;
			scheduleFullscreenHide(true, 300);
		}
	}
	
	private boolean isBottomBarVisible()
	{
		return (bottomBar2 != null) && (bottomBar2.getVisibility() == View.VISIBLE);
	}
	
	static int resetTapCount(TextReader reader)
	{
		reader.tapCount = 0;
		return 0;
	}
	
	BookmarkHelper bookmarkHelper;
	private LinearLayout bottomBar2;
	
	private void removeBottomBar()
	{
		if (bottomBar2 != null) {
			rootLayout.removeView(bottomBar2);
			// Nulling the field makes repeat calls no-ops and makes isBottomBarVisible return
			// false.
			bottomBar2 = null;
		}
	}
	
	final void openSubjectList() {
		if (InforSyn.getInstance().isLogin(this)) {
			try {
				String subjectJson = Config.GetString("subjectid_10_json", null);
				// A missing or empty cache does nothing. Parse errors and an empty item list,
				// which makes get(0) throw, are swallowed.
				if (subjectJson != null && subjectJson.length() > 0) {
					List<BookMeta.MBookStoreStyle> subjects = new ArrayList<BookMeta.MBookStoreStyle>();
					JsonParams subjectList = new JsonParams(subjectJson);
					int style = subjectList.optInt("style");
					BookStoreManager.parseStyleItems(subjectList.optArray("items"), subjects, style, 10L, 1, 0, 0);
					BookStoreStyleBaseFragment.openDetail(this, subjects.get(0).subItems.get(0), Integer.MAX_VALUE);
				}
			} catch (Exception ex) {
			}
		} else {
			// Request codes 215 and 211 tell the subject-list login apart from the pay-page login.
			FileSynHelper.getInstance().login(this, "all", 215);
		}
	}
	
	static void hideTopBar(TextReader reader)
	{
		reader.updateTopBar(false);
	}
	
	static int resetLineCount(TextReader reader)
	{
		reader.lineCount = 0;
		return 0;
	}

	final void openPayPage() {
		if (InforSyn.getInstance().isLogin(this)) {
			int type = 1;
			if (bookInfo != null) {
				type = bookInfo.bookStoreType;
			}
			String bid = bookId2;
			// The chapter in the redirect is one-based. The store type defaults to 1 when bookInfo
			// is null. The redirect is encoded with the platform default charset.
			String url = "https://api.payment.example/pay/pay_sign_item.html?" + "item=1000" + "&product=" + MyApplication.secondaryPort + "&redirect=" + URLEncoder.encode("http://api.reader.example/app/reader/" + bid + "/" + (currentChapterIndex + 1) + "?bookStore=" + type);
			Bundle b = new Bundle();
			b.putString("url", url);
			ActivityStack.ensureInstance();
			ActivityStack.startActivity(SurveyWebView.class, b);
		} else {
			FileSynHelper.getInstance().login(this, "all", 211);
		}
	}
	
	static void hideMenuThenRun(TextReader reader)
	{
		reader.hideMenu();
		// The 300 ms delay lets the menu hide before the follow-up task runs.
		reader.uiHandler.postDelayed(new AfterMenuHiddenTask(reader), 300L);
	}
	
	static void showBookmarkHelper(TextReader reader)
	{
		// The page offset is captured before the helper is created, and full screen is hidden
		// immediately without delay.
		reader.bookmarkStartOffset = reader.pageView.getCurrentPage().offset;
		if (reader.isFullScreen() && Config.ReaderSec.iFullScreen) {
			reader.fullScreenActive = true;
			reader.scheduleFullscreenHide(false, 0L);
		}
		reader.bookmarkHelper = new BookmarkHelper(reader, reader, reader.rootLayout);
	}
	
	static void applyDayBackground(TextReader reader)
	{
		reader.applyReadBackground(false);
	}
	
	// 保存当前配色后打开取色界面
	static void openColorPicker(TextReader reader)
	{
		Intent intent = new Intent(reader.getBaseContext(), ColorPicker.class);
		Bundle bundle = new Bundle();
		if (Config.ReaderSec.iNightmode) {
			// The current colors of the active mode are kept so the picker's changes can be rolled
			// back.
			reader.savedUseImgBg = Config.ReaderSec.iNightUseImgBg;
			reader.savedTextColor = Config.ReaderSec.iNightTextColor;
			reader.savedTitleTextColor = Config.ReaderSec.iNightTitleTextColor;
			reader.savedMenuTextColor = Config.ReaderSec.iNightMenuTextColor;
			reader.savedBgColor = Config.ReaderSec.iNightBgColor;
			reader.savedBgImgPath = Config.ReaderSec.iNightReadBgImgPath;
		} else {
			reader.savedUseImgBg = Config.ReaderSec.iUseImgBg;
			reader.savedTextColor = Config.ReaderSec.iTextColor;
			reader.savedTitleTextColor = Config.ReaderSec.iTitleTextColor;
			reader.savedMenuTextColor = Config.ReaderSec.iMenuTextColor;
			reader.savedBgColor = Config.ReaderSec.iBgColor;
			reader.savedBgImgPath = Config.ReaderSec.iReadBgImgPath;
		}
		// Array order is text color, background color, title color, image-background flag (1/0),
		// then theme index. The menu text color is saved but not sent.
		bundle.putIntArray("default_intent_key",
				new int[]{reader.savedTextColor, reader.savedBgColor, reader.savedTitleTextColor, reader.savedUseImgBg ? 1 : 0, reader.pageView.getThemeIndex()});
		intent.putExtras(bundle);
		intent.setFlags(537001984);
		reader.startActivity(intent);
	}

	final List<String[]> loadTtsVoices() {
		List<String[]> result = new ArrayList<String[]>();
		try {
			if (SpeechUtility.getUtility() == null) {
				SpeechUtility.createUtility(this, "appid=IFLYTEK_APP_ID,engine_mode=plus");
			}
			final String extLibPath = "tts";
			String extAssetsDef = SpeechUtility.getUtility().getParameter(extLibPath);
			JsonParams deftts = new JsonParams(extAssetsDef);
			if (deftts.getInt("ret") == 0) {
				JsonParams ttsResult = deftts.getObject("result");
				BookTask tts = ttsResult.getArray("tts");
				int size = tts.length();
				for (int i = 0; i < size; i++) {
					JsonParams obj = tts.getObject(i);
					String language = obj.optString("language", "zh_cn");
					// Only Chinese voices are kept, and an entry without a language counts as
					// zh_cn.
					if (language.equalsIgnoreCase("zh_cn")) {
						String[] voiceItem = new String[3];
						voiceItem[0] = obj.getString("nickname");
						voiceItem[1] = obj.getString("name");
						voiceItem[2] = obj.optString("sex", "woman");
						result.add(voiceItem);
					}
				}
			}
		} catch (Exception e) {
		}
		// The default voice is always inserted at index 0, so the list is never empty even if the
		// engine query throws. Each entry is {nickname, name, sex}.
		String[] defVoice = new String[3];
		defVoice[0] = "默认";
		defVoice[1] = "默认";
		defVoice[2] = "woman";
		result.add(0, defVoice);
		return result;
	}

	void initTts() {
		if (mediaBrowser == null) {
			// The browser is created and connected only once per activity.
			mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, TTSPlayService.class), mediaCallback, null);
			mediaBrowser.connect();
		}

		if (flagR) {
			toggleFullScreen2(true);
		}
		
		// Engine 4 falls back to 2 when its service is not installed. This changes the in-memory
		// config only, since nothing here saves it.
		if(Config.ReaderSec.iDefTts == 4)
		{
			if (SpeechUtility.getUtility() == null)
			{
				SpeechUtility.createUtility(this, "appid=IFLYTEK_APP_ID,engine_mode=plus");
			}
			
			if(!SpeechUtility.getUtility().checkServiceInstalled())
			{
				Config.ReaderSec.iDefTts = 2;
			}
		}

		// iDefTts maps to a TTS mode by subtracting 2, so 4 gives 2 and the fallback value 2 gives
		// 0. A result of -1 (iDefTts 1) makes showPopupMenu keep the current mode.
		int ttsMode = Config.ReaderSec.iDefTts-2;
		showPopupMenu(pageView.getBookName(), ttsMode);
		hideMenu();
		
		lineCount = 0;
		showGuidance(2);
	}
	
	final boolean shouldShowGuide()
	{
		boolean res = false;
		// Only on the first launch, and only when no main activity instance exists.
		if (MyApplication.launchCount == 1) {
			if (MainSlidingActivity.getInstance() == null) {
				postRefreshDelayed(0);
				res = true;
			}
		}
		return res;
	}
	
	final void updateProgressBar()
	{
		if (readMode==4 || readMode==5) {
			this.buildPageInfo(false);
			seekBar.setProgress(currentChapterIndex);
		} else {
			BookmarkContent bm = buildPageInfo(false);
	        BigDecimal b = new BigDecimal(bm.percent);
	        // The percent is rounded to two decimals and scaled by 100 against a max of 10000. For
	        // example, 37.456 rounds to 37.46 and gives progress 3746.
	        double prog = (b.setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue();
	        seekBar.setProgress((int) (prog * 100));
		}
	}
	
	final void updateReaderLayout()
	{
		// Modes 4, 5 and 2 show the progress text unless forceIntercept is set. Other modes also
		// reset chapterCursor.
		if(readMode==4 || readMode==5 || readMode==2)
		{
			if(!forceIntercept) {
				progressText.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			chapterCursor = -1;
			progressText.setVisibility(View.GONE);
		}
		// In full-screen mode the status bar is forced visible while the menu is open (flagR true)
		// and released when it closes.
		if(Config.ReaderSec.iFullScreen)
		{
			if(!flagR)
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
			else
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
		
		if(!flagR)
		{
			// Drops any queued message 13 before the menu closes.
			uiHandler.removeMessages(13);
			if(!Config.ReaderSec.iFullScreen)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
			
			if(isDirty)
			{
				// The bottom menu must fill at least two full grid rows. While it is too short,
				// flagR is set back and the method returns without saving or hiding anything.
				if(((GridMenuAdapter) bottomGrid.getAdapter()).getCount() < bottomGrid.getColumnCount() * 2)
				{
					flagR = !flagR;
					DisplayUtil.showToast(this, "底部菜单栏至少8项");
					return;
				}
				isDirty = false;
				// flagR is false in this branch, so this sets it to true and leaves the rest of
				// the layout update to showTipBar.
				flagR = flagR?false:true;
				showTipBar(-1);
				return;
			}
			
			//保存设置
			if(menuState == 1)
			{
				AppLogger.log("保存自定义配置菜单");
				menuState = 0;
				MenuConfig.save();
			}

		}
		else
		{
			boolean cptMode = false;
			if(readMode == 4 || readMode == 5)
			{
				cptMode = true;
			}
			
			if(cptMode)
			{
				// In chapter modes the progress is the zero-based chapter index. The text shows it
				// one-based, so index 2 of 10 chapters reads "3/10章".
				seekBar.setMax(totalPages-1);
				seekBar.setProgress(currentChapterIndex);
			}
			else
			{
				BookmarkContent bm = this.buildPageInfo(false);
		        BigDecimal b = new BigDecimal(bm.percent);
		        double prog = (b.setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue();
		        seekBar.setMax(10000);
		        seekBar.setProgress((int) (prog * 100));
			}
			
			if(cptMode)
			{
				setProgressText(String.format("%d/%d章", seekBar.getProgress()+1, seekBar.getMax()+1));
			}
			else
			{
				// This reverses the scaling for display, so progress 3746 shows as "37.46%".
				double ratio = seekBar.getProgress()*1.0/100;
				setProgressText(String.format("%s%%", ((new BigDecimal(ratio)).setScale(2, BigDecimal.ROUND_HALF_UP)).toString()));
			}
			
			seekBar.setOnSeekBarChangeListener(new TextReaderSeekBarListener(this, cptMode));
		}
		
		if(pageView.displayMode>0)
		{
			if(!flagR)
			{
				bottomGrid.setVisibility(View.VISIBLE);
				bottomGrid2.setVisibility(View.VISIBLE);
				showToolbar(flagR);
			}
			else
			{
				bottomGrid.setVisibility(View.GONE);
				bottomGrid2.setVisibility(View.GONE);
			}
		}
		else
		{
			bottomGrid.setVisibility(View.VISIBLE);
			bottomGrid2.setVisibility(View.VISIBLE);
			coverView.setVisibility(flagR?View.VISIBLE:View.GONE);
			closeButton.setVisibility(flagR?View.VISIBLE:View.GONE);
			// The overlay wobbles 0 → 20 → -20 → 0 degrees over 1000 ms.
			if(flagR && !forceIntercept && animateEnabled && (readMode == 4 || readMode == 5 || readMode == 2)){
				overlayLayout.setVisibility(View.VISIBLE);
				ObjectAnimator.ofFloat(overlayLayout, "rotation", 0,20,-20,0).setDuration(1000).start();
			}else if(!flagR){
				overlayLayout.setVisibility(View.GONE);
			}
			
			if(flagR)
			{
				coverView.startAnimation(ThemeManager.getInstance().iconShowAnim);
				closeButton.startAnimation(ThemeManager.getInstance().iconShowAnim);
			}
			else
			{
				coverView.startAnimation(ThemeManager.getInstance().iconHideAnim);
				closeButton.startAnimation(ThemeManager.getInstance().iconHideAnim);
			}
			showToolbar(flagR);
			showLamp(flagR);
		}
		
		bottomMenu.setVisibility(flagR?View.VISIBLE:View.GONE);
		if(flagR)
		{
			bottomMenu.startAnimation(ThemeManager.getInstance().menuShowAnim);
		}
		else
		{
			bottomMenu.startAnimation(ThemeManager.getInstance().menuHideAnim);
		}
		if (flagR) {
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.startAnimation(ThemeManager.getInstance().barShowAnim);
			if(!forceIntercept && animateEnabled && (readMode == 4 || readMode == 5 || readMode == 2)){
				overlayLayout.setVisibility(View.VISIBLE);
				ObjectAnimator.ofFloat(overlayLayout, "rotation", 0,20,-20,0).setDuration(1000).start();
			}
		} else if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			bottomBar.startAnimation(ThemeManager.getInstance().barHideAnim);
			overlayLayout.setVisibility(View.GONE);
		}
	}
	
	private void downloadOrBuyBook() {
		// Precondition: bookInfo must be a MYdxBookDetailInfo and not null, or the cast or field
		// access throws.
		BookMeta.MYdxBookDetailInfo ydx = (BookMeta.MYdxBookDetailInfo)bookInfo;
		// A download URL takes precedence over order info. If both are empty, nothing happens and
		// no dialog is shown.
		if(StringUtil.isNotEmpty(ydx.downloadUrl))
		{
			String path = Ydx_BsBookDetail_v2.getBookFilePath(ydx.bookId, ydx.bookStoreType, bookCategory2, ydx.bookName);
			// The response is delivered to this activity's HttpCallback, and the file is written
			// to the computed book path.
			HttpRequest request = new HttpRequest(99999, ydx.downloadUrl, HttpMethod.METHOD_GET, this, path);
			request.setSavePath(path);
			HttpManager2.getInstance().addRequest(request);
			showDialog("正在下载书籍...");
			// showProgressDialog only updates an existing, non-finishing dialog, so it must run
			// after showDialog.
			showProgressDialog("正在下载书籍...", "连接中");
		}
		else
		{
			if(StringUtil.isNotEmpty(ydx.orderInfoId))
			{
				BookStoreManager2.getInstance().requestOrderInfo(ydx.orderInfoId, this);
				showDialog("正在获取订购信息...");
			}
		}
	}
	private RelativeLayout panelLayout;
	private SkinSeekBar progressSeekBar;
	TextView progressTextView;
	String bid;
	private boolean rotationChanged = false;
	boolean panelVisible = false;
	boolean contentReady = false;
	int newUserPromptState = 0;
	boolean newUserPromptHandled = false;

	final void uploadReadRecord()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("uniqueid", bookId);
		map.put("record_id", recordId);
		map.put("update_version", updateVersion);
		map.put("read_percentage_raw", chapterCache.readPercentage);
		map.put("cover_path", coverPath);
		map.put("bid", bid);
		map.put("bookstore", bookStoreType);
		map.put("group_id", groupId);
		map.put("group_name", Config.getBookShelfNameById(groupId));
		// Local books (type 0) send the file name and full path. Other stores send the book name
		// with an empty full path.
		if (bookStoreType == 0)
		{
			map.put("file_name", StringUtil.substringAfterLast(filePath, '/'));
			map.put("file_fullname", filePath);
		}
		else
		{
			map.put("file_name", bookName);
			map.put("file_fullname", "");
		}
		try {
			InforSynHelper.getInstance().uploadReadRecord(this, BookManager.createAsyncUploadBookFromMap(map));
		} catch (Exception e) {
			// upload failures are ignored
		}
	}

	private boolean loadPrevPage()
	{		
		boolean result = false;
		int[] hint = new int[2];
		Object data = null;
		if (readMode == 2)
		{
			data = TxtPager.getInstance().turnPage(true, hint);
		}
		else if (readMode == 3)
		{
			data = ChapterPager.getInstance().turnPage(true, hint);
		}
		else if (readMode == 10 || readMode == 11)
		{
			data = CacheBookReader.getInstance().turnPage(true, hint);
		}
		else if (readMode == 4)
		{			
			if (bookStoreType == 3)
			{
				data = OnlineBookReader.getInstance().turnPage(true, hint);
			}
			else
			{
				data = CachePager.getInstance().turnPage(true, hint);
			}
			// In mode 4 a missing page returns before the auto-turn flags are touched. Every other
			// mode records the null in blockAutoTurn.
			if (data == null)
			{
				return result;
			}
		}
		else {
			data = LocalBookReader.getInstance().turnPage(true, hint);			
		}
		// A null page blocks further automatic turning backward. Getting a page clears the
		// opposite-direction block that loadNextPage may have set.
		blockAutoTurn = data == null;
		if (!blockAutoTurn)
		{
			blockAutoTurnBack = false;
			// convertMode 1 passes 1 and convertMode 2 passes 0 to convertText. Any other value
			// leaves the page text unchanged.
			if (convertMode == 1)
				data = convertText(data, 1);
			else if (convertMode == 2)
				data = convertText(data, 0);
			firstPageSize = 0;
			if (readerSettings.size() >= 3)
			{
				firstPageSize = readerSettings.get(0);
				// drop the first cached page once enough text lies beyond it
				if (chapterCount > firstPageSize + 800)
				{
					readerSettings.get(0);
					// Index 0 is removed from both lists, the pager and the view together, and
					// chapterCount loses that page's size, so all four stay in step.
					readerSettings.remove(0);
					lengthHigh.remove(0);
					if (readMode == 2)
					{
						TxtPager.getInstance().moveToFirst();
					}
					else if (readMode == 4)
					{
						if (bookStoreType == 3)
						{
							OnlineBookReader.getInstance().moveToFirst();
						}
						else
						{
							CachePager.getInstance().moveToFirst();
						}
					}
					else if (readMode == 3)
					{
						ChapterPager.getInstance().moveToFirst();
					}
					else if (readMode == 10 || readMode == 11)
					{
						CacheBookReader.getInstance().moveToFirst();
					}
					else 
					{
						LocalBookReader.getInstance().moveToFirst();
					}
					readerView.removeFirstPage();
					chapterCount -= firstPageSize;
				}
			}
			// prependPage returns a long whose low 32 bits go to readerSettings and high 32 bits
			// to lengthHigh. For example, 0x0000000300000500 stores 1280 and 3. The two lists stay
			// parallel: every add or remove on one is repeated on the other at the same index.
			long offset = readerView.prependPage(data, readMode, hint);
			readerSettings.add((int)offset);
			lengthHigh.add((int)(offset >> 32));
			
			int start = 0,end = 0;
			if (readMode == 2)
			{
				int blockIdx = TxtPager.getInstance().getLastIndex();
				start = (int)TxtPager.getInstance().getBlockPos(blockIdx);
				// A TXT page range runs up to one before the next block's position.
				end = (int)TxtPager.getInstance().getBlockPos(blockIdx + 1) - 1;
			}
			else if (readMode == 4)
			{
				if (bookStoreType == 3)
				{
					end = start = OnlineBookReader.getInstance().getLastIndex();
				}
				else
				{
					end = start = CachePager.getInstance().getLastIndex();
				}
			}
			else if (readMode == 3)
			{
				end = start = ChapterPager.getInstance().getLastIndex();
			}
			else if (readMode == 10 || readMode == 11)
			{
				end = start = CacheBookReader.getInstance().getLastIndex();
			}
			else
			{
				start = LocalBookReader.getInstance().getLastIndex();
				// Local books address fixed 16384-unit blocks, so the range is the block start
				// plus 16383. For example, a start of 32768 gives an end of 49151.
				end = start + (16384 - 1);
			}
			// neighborSize takes the size of the page just added, the last one here.
			int prevOff = readerSettings.get(readerSettings.size() - 1);
			PageInfo pi = new PageInfo();
			pi.start = start;
			pi.end = end;
			pi.neighborSize = prevOff;
			pi.remarks = Config.GetBookRemarksData(bookId, start, end);
			readerView.setFirstPageInfo(pi);
			
			result = true;
		}
		return result;
	}

	// Shows the new user banner dialog when a banner image or tip text is configured.
	static void showNewUserDialog(TextReader reader)
	{
		String banner = Config.GetString("newperson_banner", "");
		String tips = Config.GetString("newperson_tips", "");
		if (!TextUtils.isEmpty(banner) || !TextUtils.isEmpty(tips))
		{
			Bitmap bitmap = DisplayUtil.decodeBitmap(StorageManager.getInstance().getFilePath(banner + ".jpg", StorageManager.getInstance().imageDir), -1, -1);
			// Nothing is shown when the banner image cannot be decoded and there is no tip text.
			if (bitmap != null || !TextUtils.isEmpty(tips))
			{
				reader.hideMenu();
				AnimatedDialog dlg = DisplayUtil.showBannerDialog(reader, bitmap, tips, Config.GetString("newperson_words", "登录后可领取"), null, true, true);
				// Auto-dismiss is turned off. The confirm listener receives the dialog together
				// with the reader.
				dlg.setTouchEnabled(false);
				dlg.findViewById(com.lekan.reader.R.id.confirm_tv).setOnClickListener(new NewUserConfirmListener(reader, dlg));
			}
		}
	}

	private boolean loadNextPage()
	{
		boolean result = false;
		int[] chapterEndPos = new int[2];
		Object data = null;
		if (readMode == 2)
		{
			data = TxtPager.getInstance().turnPage(false, chapterEndPos);
		}
		else if (readMode == 4)
		{
			if (bookStoreType == 3)
			{
				data = OnlineBookReader.getInstance().turnPage(false, chapterEndPos);
			}
			else
			{
				data = CachePager.getInstance().turnPage(false, chapterEndPos);
			}
			if (data == null)
			{
				return result;
			}
		}
		else if (readMode == 3)
		{
			data = ChapterPager.getInstance().turnPage(false, chapterEndPos);
		}
		else if (readMode == 10 || readMode == 11)
		{
			data = CacheBookReader.getInstance().turnPage(false, chapterEndPos);
		}
		else
		{
			data = LocalBookReader.getInstance().turnPage(false, chapterEndPos);
		}
		blockAutoTurnBack = data == null;
		if (!blockAutoTurnBack)
		{
			blockAutoTurn = false;
			if (convertMode == 1)
				data = convertText(data, 1);
			else if (convertMode == 2)
				data = convertText(data, 0);
			int pageCount = readerSettings.size();
			int chapterHeight = 0;
			// chapterHeight is the summed size of every cached page, computed before any page is
			// dropped.
			for (int i = 0; i < pageCount; i++)
			{
				chapterHeight += readerSettings.get(i);
			}
			pageCount = readerSettings.size();
			if (pageCount >= 3)
			{
			    int pageHeight = readerSettings.get(pageCount - 1);
			    LayoutLine lastLine = readerView.getLastLine();
			    // drop the last cached page once enough text lies before it
			    if (lastLine != null && chapterHeight - lastLine.top - lastLine.getHeight() > pageHeight + 800)
			    {
			        pageCount = readerSettings.size();
			        readerSettings.get(pageCount - 1);
			        readerSettings.remove(pageCount - 1);
			        lengthHigh.remove(pageCount - 1);
			        if (readMode == 2)
			        {
			            TxtPager.getInstance().moveToLast();
			        }
			        else if (readMode == 4)
			        {
			            if (bookStoreType == 3)
			            {
			                OnlineBookReader.getInstance().moveToLast();
			            }
			            else
			            {
			                CachePager.getInstance().moveToLast();
			            }
			        }
			        else if (readMode == 3)
			        {
			            ChapterPager.getInstance().moveToLast();
			        }
					else if (readMode == 10 || readMode == 11)
					{
						CacheBookReader.getInstance().moveToLast();
					}
					else
					{
						LocalBookReader.getInstance().moveToLast();
					}
			        readerView.removeLastPage();
			    }                
			}
			long offset = readerView.appendPage(data, readMode, chapterEndPos);
			// chapterCount grows by the low 32 bits of each appended page. loadPrevPage subtracts
			// them again when it drops the first page.
			chapterCount += (int)offset;
			readerSettings.addFirst((int)offset);
			lengthHigh.addFirst((int)(offset >> 32));
			int start = 0,end = 0;
			if (readMode == 2)
			{
				int blockIdx = TxtPager.getInstance().getFirstIndex();
				start = (int)TxtPager.getInstance().getBlockPos(blockIdx);
				end = (int)TxtPager.getInstance().getBlockPos(blockIdx + 1) - 1;
			}
			else if (readMode == 4)
			{
				if (bookStoreType == 3)
				{
					start = end = OnlineBookReader.getInstance().getFirstIndex();
				}
				else
				{
					start = end = CachePager.getInstance().getFirstIndex();
				}
			}
			else if (readMode == 3)
			{
				start = end = ChapterPager.getInstance().getFirstIndex();
			}
			else if (readMode == 10 || readMode == 11)
			{
				start = end = CacheBookReader.getInstance().getFirstIndex();
			}
			else
			{
				start = LocalBookReader.getInstance().getFirstIndex();
				end = start + (16384 - 1);
			}
			// Here neighborSize is the first page's size (the page just added), mirroring
			// loadPrevPage.
			int firstOff = readerSettings.get(0);
			PageInfo pi = new PageInfo();
			pi.start = start;
			pi.end = end;
			pi.neighborSize = firstOff;
			pi.remarks = Config.GetBookRemarksData(bookId, start, end);
			readerView.setLastPageInfo(pi);
			
			result = true;
		}
		return result;
	}
	
	/**
	 * Builds a remark from the current selection and cursor. It returns null when either selection
	 * end is negative, meaning nothing is selected.
	 */
	private Remark buildPageInfo()
	{
		// Despite the names, start is the cursor, end is the selection start and ds is the
		// selection end.
		int start = readerView.getCursorIndex();
		int end = readerView.getSelectionStart();
		int ds = readerView.getSelectionEnd();
		if (end < 0 || ds < 0)
		{
			return null;
		}
		Remark bm = new Remark();
		bm.color = Config.ReaderSec.iDefaultRemarkColor;
		bm.content = readerView.getSelectedText();
		bm.chapterTitle = readerView.getChapterTitle();
		bm.startIndex = end;
		bm.endIndex = ds;
		bm.tag = readerView.getSelectionTag();
		// Each toParagraphPos result is used as an offset at index 0 and a paragraph or block
		// index at index 1.
		int[] ppos = toParagraphPos(start);
		int[] epos = toParagraphPos(end);
		int[] spos = toParagraphPos(ds);
		if (readMode == 2)
		{
			int pageIdx = TxtPager.getInstance().getCursor().getBlockPos(epos[1]);
			bm.startPos = (int)TxtPager.getInstance().getBlockPos(pageIdx);
			bm.startOffset = epos[0];
			pageIdx = TxtPager.getInstance().getCursor().getBlockPos(spos[1]);
			bm.endPos = (int)TxtPager.getInstance().getBlockPos(pageIdx);
			bm.endOffset = spos[0];
			pageIdx = TxtPager.getInstance().getCursor().getBlockPos(ppos[1]);
			bm.cursorPos = (int)TxtPager.getInstance().getBlockPos(pageIdx);
			bm.cursorOffset = ppos[0];
			
			double chptStart = TxtPager.getInstance().getBlockPos(bm.startPos) * 100.0 / TxtPager.getInstance().getFileSize();
			double chptEnd = TxtPager.getInstance().getBlockPos((TxtPager.getInstance().getLastIndex() + 1)) * 100.0 / TxtPager.getInstance().getFileSize();
			// The percent is interpolated inside the current chapter. It starts at the chapter's
			// start percent and moves toward its end percent by the cursor's ratio within the
			// page.
			bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
		}
		else if (readMode == 4)
		{
			if (bookStoreType == 3)
			{
				bm.startPos = OnlineBookReader.getInstance().getPosition(epos[1]);
				bm.startOffset = epos[0];
				bm.endPos = OnlineBookReader.getInstance().getPosition(spos[1]);
				bm.endOffset = spos[0];
				bm.cursorPos = OnlineBookReader.getInstance().getPosition(ppos[1]);
				bm.cursorOffset = ppos[0];
				
				double chptStart = OnlineBookReader.getInstance().getPercent(epos[1]) * 100.0;
				double chptEnd = OnlineBookReader.getInstance().getEndPercent() * 100.0;
				bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
			}
			else
			{
				bm.startPos = CachePager.getInstance().getPosition(epos[1]);
				bm.startOffset = epos[0];
				bm.endPos = CachePager.getInstance().getPosition(spos[1]);
				bm.endOffset = spos[0];
				bm.cursorPos = CachePager.getInstance().getPosition(ppos[1]);
				bm.cursorOffset = ppos[0];
				
				double chptStart = CachePager.getInstance().getPercent(epos[1]) * 100.0;
				double chptEnd = CachePager.getInstance().getEndPercent() * 100.0;
				bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
			}
		}
		else if (readMode == 3)
		{
			bm.startPos = ChapterPager.getInstance().getPosition(epos[1]);
			bm.startOffset = epos[0];
			bm.endPos = ChapterPager.getInstance().getPosition(spos[1]);
			bm.endOffset = spos[0];
			bm.cursorPos = ChapterPager.getInstance().getPosition(ppos[1]);
			bm.cursorOffset = ppos[0];
			
			double chptStart = ChapterPager.getInstance().getPercent(epos[1]) * 100.0;
			double chptEnd = ChapterPager.getInstance().getEndPercent() * 100.0;
			bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
		}
		else if (readMode == 10 || readMode == 11)
		{
			bm.startPos = CacheBookReader.getInstance().getPosition(epos[1]);
			bm.startOffset = epos[0];
			bm.endPos = CacheBookReader.getInstance().getPosition(spos[1]);
			bm.endOffset = spos[0];
			bm.cursorPos = CacheBookReader.getInstance().getPosition(ppos[1]);
			bm.cursorOffset = ppos[0];
			
			double chptStart = CacheBookReader.getInstance().getPercent(epos[1]) * 100.0;
			double chptEnd = CacheBookReader.getInstance().getEndPercent() * 100.0;
			bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
		}
		else
		{
			// For local books the stored positions are absolute: the block position plus the
			// offset within it.
			bm.startPos = (int) LocalBookReader.getInstance().getBlockPos(epos[1]) + epos[0]; 
			bm.startOffset = epos[0];
			bm.endPos = (int) LocalBookReader.getInstance().getBlockPos(spos[1]) + spos[0];
			bm.endOffset = spos[0];
			bm.cursorPos = (int) LocalBookReader.getInstance().getBlockPos(ppos[1]) + ppos[0];
			bm.cursorOffset = ppos[0];
			bm.percent = bm.startPos * 200.0 / LocalBookReader.getInstance().getFileSize();
		}
		
		return bm;
	}

	final void toggleAutoRead()
	{
		// The assignment flips autoReadPaused before the test, so true here means auto-read is
		// being started. The controller is created on first start and resumed afterwards.
		if (autoReadPaused = !autoReadPaused)
		{
			if (autoReadController == null)
			{
				autoReadController = new AutoReadController(this, contentLayout);
			}
			else
			{
				autoReadController.resume();
			}
		}
		else
		{
			readerView.stopAutoRead();
			setAutoReadState(false);
		}
	}
	
	private void showAutoReadPanel()
	{
		final AnimatedDialog dlg = DialogBuilder.create(this, com.lekan.reader.R.layout.autoread_panel, false).setButtons("退出自动阅读", null).setFullScreen(Config.ReaderSec.iFullScreen).setButtonTextColors(-11316397, -8618884).setBackgroundColor(Config.ReaderSec.iNightmode ? -13750738 : -65794).setOnButtonClickListener(new AutoReadPanelButtonListener(this)).show();
		dlg.setBackground(DrawableUtil.loadDrawable(com.lekan.reader.R.drawable.dlg_subbg));
		dlg.setOnDismissListener(new AutoReadPanelDismissListener(this));
		final TextView progTv = (TextView) dlg.findViewById(com.lekan.reader.R.id.prgvalue_tv);
		final SkinSeekBar skb = (SkinSeekBar) dlg.findViewById(com.lekan.reader.R.id.seekbar_entry);
		final int btnSepColor =  DisplayUtil.applyAlpha(ThemeManager.accentColors[0], 40);
		final int btnForeColor = readerView.getThemeColor();
		skb.setProgressDrawables(getResources().getDrawable(com.lekan.reader.R.drawable.seekbar_fg), btnForeColor, getResources().getDrawable(com.lekan.reader.R.drawable.seekbar_bg), btnSepColor);
		skb.setThumbDrawables(getResources().getDrawable(com.lekan.reader.R.drawable.seekbar_thumb).mutate(), btnForeColor, getResources().getDrawable(com.lekan.reader.R.drawable.seekbar_thumb_disable).mutate(), ThemeManager.accentColors[0]);
		// The seek bar is zero-based: its max is the speed span of the current type, and its
		// progress is the speed minus the minimum. For example, with a minimum of 1, a maximum of
		// 10 and a speed of 4, the max is 9 and the progress is 3.
		skb.setMax(Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType] - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		// Type 2 is labelled as a page-turn delay in seconds. The other types show a bare speed
		// value.
		if (Config.ReaderSec.iAutoReadType == 2)
		{
			progTv.setText(String.format("翻页延时: %d秒", ReaderView.getAutoReadSpeed()));
			skb.setProgress(ReaderView.getAutoReadSpeed() - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		}
		else
		{
			progTv.setText(String.format("当前速度: %d", ReaderView.getAutoReadSpeed()));
			skb.setProgress(ReaderView.getAutoReadSpeed() - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		}
		skb.setOnSeekBarChangeListener(new AutoReadSpeedSeekListener(this, progTv));
		final ImageView addBtn = (ImageView) dlg.findViewById(com.lekan.reader.R.id.seekbar_add);
		addBtn.setOnClickListener(new AutoReadSpeedAddListener(this, progTv, skb));
		final ImageView subBtn = (ImageView) dlg.findViewById(com.lekan.reader.R.id.seekbar_sub);
		subBtn.setOnClickListener(new AutoReadSpeedSubListener(this, progTv, skb));
		GradientDrawable foreCenterDrawable = ThemeManager.createShapeDrawable(-11316397, 0, 0.0f);
		GradientDrawable foreFrameDrawable = new GradientDrawable();
		foreFrameDrawable.setShape(GradientDrawable.RECTANGLE);
		foreFrameDrawable.setColor(Color.TRANSPARENT);
		foreFrameDrawable.setStroke(2, readerView.getThemeColor());
		Drawable[] foregroundLayers = {foreCenterDrawable, foreFrameDrawable};
		// Each button gets its own state drawable built from the same two layers.
		Drawable autoType1Drawable = ThemeManager.createStateDrawable(foregroundLayers);
		Drawable autoType2Drawable = ThemeManager.createStateDrawable(foregroundLayers);
		Drawable autoType3Drawable = ThemeManager.createStateDrawable(foregroundLayers);
		ColorStateList textColors = DisplayUtil.createColorStateList(-11316397, readerView.getThemeColor());
		TextView btn1 = (TextView) dlg.findViewById(com.lekan.reader.R.id.autotype1_tv); 
		btn1.setTextColor(textColors);
		btn1.setBackgroundDrawable(autoType1Drawable);
		// The tags 0, 1 and 2 match the values of iAutoReadType that the click listener handles.
		btn1.setTag(0);
		TextView btn2 = (TextView) dlg.findViewById(com.lekan.reader.R.id.autotype2_tv);
		btn2.setTextColor(textColors);
		btn2.setBackgroundDrawable(autoType2Drawable);
		btn2.setTag(1);
		TextView btn3 = (TextView) dlg.findViewById(com.lekan.reader.R.id.autotype3_tv);
		btn3.setTextColor(textColors);
		btn3.setBackgroundDrawable(autoType3Drawable);
		btn3.setTag(2);
		AutoReadTypeClickListener onClickListener = new AutoReadTypeClickListener(this, btn1, btn2, btn3, progTv, skb);
		btn1.setOnClickListener(onClickListener);
		btn2.setOnClickListener(onClickListener);
		btn3.setOnClickListener(onClickListener);
		if (Config.ReaderSec.iAutoReadType == 0)
		{
			btn1.setSelected(true);
		}
		else if (Config.ReaderSec.iAutoReadType == 1)
		{
			btn2.setSelected(true);
		}
		else
		{
			btn3.setSelected(true);
		}
	}

	final void applyScreenOrientation()
	{
		Config.ReaderSec.iGravity = false;
		// This turns on the system auto-rotate setting if it is off and records that in
		// rotationChanged. A failure to read or write the setting is ignored.
		try {
			if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) != 1)
			{
				android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
				rotationChanged = true;
			}
		} catch (Exception e) {
		}			
		// Display.getRotation exists only from API 8. Older systems use getOrientation.
		int dir = Build.VERSION.SDK_INT < 8 ? getWindowManager().getDefaultDisplay().getOrientation() : getWindowManager().getDefaultDisplay().getRotation();
		// The configured rotation is applied only when the display is at its natural rotation. Any
		// other rotation forces portrait.
		if (dir == 0)
		{
			if (Config.ReaderSec.iRotationOrientation == 0)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// iLayoutRotation counts quarter turns from 0 to 3. iLayoutOrientation is 1 for
				// portrait and 2 for landscape.
				Config.ReaderSec.iLayoutRotation = 1;
				Config.ReaderSec.iLayoutOrientation = 2;
			}
			else if (Config.ReaderSec.iRotationOrientation == 1)
			{
				// Reverse orientations need API 9 or later. Older systems fall back to plain
				// portrait or landscape.
				if (Build.VERSION.SDK_INT > 8)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					Config.ReaderSec.iLayoutRotation = 2;
				}					
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Config.ReaderSec.iLayoutRotation = 0;
				}					
				Config.ReaderSec.iLayoutOrientation = 1;
			}
			else
			{
				if (Build.VERSION.SDK_INT > 8)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					Config.ReaderSec.iLayoutRotation = 3;
				}					
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					Config.ReaderSec.iLayoutRotation = 1;
				}					
				Config.ReaderSec.iLayoutOrientation = 2;
			}
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Config.ReaderSec.iLayoutRotation = 0;	
			Config.ReaderSec.iLayoutOrientation = 1;
		}
		readerView.rotationMode = 1;
	}

	final void initReaderOverlay()
	{
		// The fullscreen hide is scheduled only when the window is ready and fullscreen is
		// configured. The page timer is created in every case.
		if (isWindowReady() && Config.ReaderSec.iFullScreen)
		{
			fullScreenActive = true;
			scheduleFullscreenHide(false, 0L);    	
		}
		autoPager = new AutoPageTimer(this, this, contentLayout);
	}
	int ttsMinutes;
    int readMinutes;
    int rightPadding;
	boolean suppressRestTip;
    boolean flagT = false;
    private boolean flagW = true;
	String bookTag;
	int stateB = 0;
	boolean flagI = true;
	/**
	 * Matching is reversed: a branch hits when the input is a substring of the label, so partial
	 * names match and the first hit wins. For example, "小说" is contained in "科幻小说", so it maps
	 * there before the "言情小说" branch is reached. Null or empty input gives "未知分类".
	 */
	private static String mapCategory(String string) {
		return TextUtils.isEmpty(string) ? "未知分类" : "现代都市出版".contains(string) ? "现代都市" : "玄幻奇幻".contains(string) ? "玄幻奇幻" : "武侠仙侠".contains(string) ? "武侠仙侠" : "历史军事".contains(string) ? "历史军事" : "官场职场".contains(string) || string.contains("官场") ? "官场职场" : "游戏竞技".contains(string) ? "游戏竞技" : "科幻小说".contains(string) ? "科幻小说" : "灵异悬疑".contains(string) ? "灵异悬疑" : "言情小说".contains(string) || string.equalsIgnoreCase("古言") || string.equalsIgnoreCase("现言") || string.equalsIgnoreCase("幻言") ? "言情小说" : "穿越幻想".contains(string) ? "穿越幻想" : "浪漫青春".contains(string) ? "浪漫青春" : "时尚生活".contains(string) || string.equalsIgnoreCase("幽默") || string.equalsIgnoreCase("旅游") ? "时尚生活" : "经管励志".contains(string) || string.equalsIgnoreCase("理财") ? "经管励志" : "名著传记".contains(string) || string.equalsIgnoreCase("纪实") ? "名著传记" : "影视剧本".contains(string) ? "影视剧本" : "社科科普".contains(string) ? "社科科普" : "短篇小品".contains(string) ? "短篇小品" : "教育教辅".contains(string) ? "教育教辅" : "当代美文故事".contains(string) ? "文学小说" : "未知分类";
	}
	BookLoadTask pageLoader;

	// Called once a minute: counts reading/idle time, shows the rest reminder and handles the idle exits.
	static void onMinuteTick(TextReader reader) {
		// A non-positive exit mode means no limit; an int minute counter can't reach MAX_VALUE in
		// practice.
		int noLimit = Integer.MAX_VALUE;
		// When counting is off, this tick only resets to zero and turns it back on, so that minute
		// is not counted as idle.
		if (reader.flagI) {
			reader.rightPadding++;
		} else {
			reader.resumeIdleCounting();
		}
		reader.readMinutes++;
		reader.readerView.onMinuteElapsed();
		reader.ttsMinutes++;
		// The reminder fires every iReadRestTime minutes (45 gives 45, 90, ...). Zero turns it off
		// and also avoids a modulo by zero. It is skipped while speaking, while another alert is
		// open, or when the theme request was shown instead.
		if (Config.ReaderSec.iReadRestTime > 0 && reader.readMinutes % Config.ReaderSec.iReadRestTime == 0 && !reader.suppressRestTip
				&& !reader.isPanelOpen() && !AlertHelper.isShowing() && !ThemeRequestHelper.getInstance()
				.showThemeRequest("\u8bfb\u4e66\u4f24\u773c\uff0c\u6ce8\u610f\u4f11\u606f\u3002\u597d\u7684\u9605\u8bfb\u4e3b\u9898\u5927\u5927\u964d\u4f4e\u773c\u775b\u75b2\u52b3\uff0c\u544a\u8bc9\u6211\u4eec\u4f60\u60f3\u8981\u7684\u4e3b\u9898\uff0c\u6211\u4eec\u53ca\u65f6\u7ed9\u60a8\u8865\u4e0a",
				"\u6211\u8981\u65b0\u4e3b\u9898", reader)) {
			AlertHelper.create(reader, "\u4f11\u606f\u63d0\u9192",
					String.format("\u60a8\u5df2\u8fde\u7eed\u9605\u8bfb\u8d85\u8fc7\uff08%d\uff09\u5206\u949f\uff0c\u8bf7\u6ce8\u610f\u4f11\u606f\u3002\n\u60a8\u53ef\u4ee5\u4f7f\u7528\u6717\u8bfb\u542c\u4e66\u529f\u80fd\uff0c\u89e3\u653e\u60a8\u7684\u53cc\u624b\u548c\u53cc\u773c\uff0c\u4f53\u9a8c\u4e30\u5bcc\u7684\u8bed\u97f3\u4e50\u8da3\u3002",
					Integer.valueOf(reader.readMinutes)), 0).withoutCancel().show();
		}
		// Running auto-flip resets the idle count every minute, so the idle exit can't fire while
		// it is running.
		if (reader.readerView.isAutoFlipping() && !reader.readerView.isAutoFlipPaused()) {
			reader.resumeIdleCounting();
		} else if (reader.isPanelOpen()) {
			if (Config.ReaderSec.iTtsIdleQuit) {
				int iTtsIdleExitMode = Config.ReaderSec.iTtsIdleExitMode;
				int limit = iTtsIdleExitMode > 0 ? iTtsIdleExitMode : noLimit;
				// ttsMinutes grows on every tick and is not reset in this method.
				if (reader.ttsMinutes >= limit) {
					// A one-shot timer turns itself off once it has fired.
					if (Config.ReaderSec.iTtsTimeQuitOnlyOne) {
						Config.ReaderSec.iTtsIdleQuit = false;
					}
					Toast toast = Toast.makeText(reader,
							"~\u6717\u8bfb\u5b9a\u65f6\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u4e50\u770b~", Toast.LENGTH_LONG);
					((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
					toast.show();
					// The delay lets the toast be seen before quitting.
					reader.quitAfterDelay(2000);
				}
			}
		} else {
			int iIdleExitMode = Config.ReaderSec.iIdleExitMode;
			int limit = iIdleExitMode > 0 ? iIdleExitMode : noLimit;
			if (reader.rightPadding >= limit) {
				Toast toast = Toast.makeText(reader,
						"~\u9605\u8bfb\u7a7a\u95f2\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u4e50\u770b~", Toast.LENGTH_LONG);
				((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
				toast.show();
				reader.flagT = true;
				// Message 12 waits 3.5 s so the toast is visible first; flagT is set beforehand.
				reader.uiHandler.sendEmptyMessageDelayed(12, 3500L);
			} else if (reader.rightPadding >= OnlineParams.iScreenKeepTime) {
				reader.setKeepScreenOn(false);
			}
		}
	}
	static void finishDirectly(TextReader reader) {
		reader.superFinish();
	}
	// Re-applies the font and layout settings of the current theme to the reader view.
	static void reloadReaderStyle(TextReader reader) {
		reader.updateScreenMode(false, false);
		reader.uiHandler.sendEmptyMessage(15);
		// If the font fails to load, the theme falls back to the default font and the name and
		// path are cleared, so it is not retried.
		if (Config.ReaderSec.iFontName.length() > 0 && !reader.readerView.loadFont(Config.ReaderSec.iFontName, false)) {
			Config.ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
			Config$ThemeStyleItem currentStyle = Config.ReaderSec.iCurrThemeStyle;
			Config.ReaderSec.iFontName = "";
			currentStyle.iFontPath = "";
		}
		// The stored value is a percent, so 100 gives 1.0.
		reader.readerView.setFontScaleX(Config.ReaderSec.iFontScaleX / 100.0F, false);
		reader.readerView.setItalic(Config.ReaderSec.iFontItalic);
		reader.readerView.setUnderline(Config.ReaderSec.iFontunderline);
		reader.readerView.setBold(Config.ReaderSec.iFontBold);
		reader.readerView.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
		reader.readerView.setTitleFontHeight(Config.ReaderSec.iTitleFontHeight);
		reader.readerView.setFontHeight(Config.ReaderSec.iFontHeight);
		reader.readerView.setReadInfoFontHeight(Config.ReaderSec.iReadInfoFontHeight, false);
		reader.readerView.topMargin = Config.ReaderSec.iPageTopMargin;
		reader.readerView.setBottomMargin(Config.ReaderSec.iPageBottomMargin, false);
		// The stored value is in tenths, so 15 gives 1.5.
		reader.readerView.setParaSpace(Config.ReaderSec.iParaSpaceRate / 10.0F, false);
		reader.applyLineSpace(0, true, false);
	}
	static void requestToolbarRefresh(TextReader reader) {
		reader.refreshToolbar(true);
	}
	static void startEncodingConversion(TextReader reader, int mode) {
		reader.convertMode = mode;
		reader.stateB = mode;
		// The position is captured and the view state restored before the background task receives
		// the start/end offsets.
		com.fenneLin.layout.ReadPosition position = reader.capturePosition(false, new Object[0]);
		reader.readerView.restorePosition(position.viewState);
		Object[] args = {2, position.startOffset, position.endOffset};
		new BackgroundTask(reader, "正在转换...", 3, reader, 0).execute(args);
	}
	static void openOrderPage(TextReader reader, String url) {
		// Failures are ignored so the order page can still open.
		try {
			reader.readerView.stopAutoFlip();
		} catch (Exception e) {
			// ignored
		}
		reader.forceIntercept = true;
		reader.progressText.setVisibility(View.GONE);
		reader.readerView.clearSelection();
		reader.readerView.setTouchMode(2);
		// For other store types the reader is still put into touch mode 2 with progress hidden.
		if (reader.bookStoreType == 1) {
			Intent intent = new Intent(reader, CmccOrderConfirmActivity.class);
			intent.putExtra("url", url);
			reader.startActivityForResult(intent, 209);
		}
	}
	static void requestApplyOption(TextReader reader, boolean enabled) {
		reader.applyOption(enabled);
	}
	static void setPageAnimType(int iPageAnimType) {
		Config.ReaderSec.iPageAnimType = iPageAnimType;
	}
	static void requestMenuAction(TextReader reader, int action) {
		reader.handleMenuAction(action);
	}
	static void requestTitlePage(TextReader reader, String url) {
		reader.fetchPageInfo(url);
	}
	static void setMovePageAction(int iMovePageAction) {
		Config.ReaderSec.iMovePageAction = iMovePageAction;
	}
	private boolean hasMoreTextBelow() {
		boolean hasMoreText = false;
		int totalLength = 0;
		int previousLength = 0;
		int remaining = 0;
		int i;
		for (i = 0; i < readerSettings.getCount(); i++) {
			totalLength += readerSettings.getLength(i);
			if (totalLength > chapterCount) {
				remaining = chapterCount - previousLength;
				break;
			}
			previousLength = totalLength;
		}
		// Adds the lengthHigh entries before the one where the cumulative length passed
		// chapterCount. If it never passed, i equals getCount() and every earlier entry is added.
		// Example: lengths 300, 500, 400 and chapterCount 600 stop at i=1, giving remaining=300,
		// then lengthHigh[0] is added.
		for (i = i - 1; i >= 0; i--) {
			remaining += lengthHigh.getLength(i);
		}
		if (remaining > 800)
			hasMoreText = true;
		return hasMoreText;
	}
	private boolean hasMoreTextAbove() {
		boolean hasMoreText = false;
		int word = 0;
		int remaining = 0;
		int i;
		for (i = 0; i < readerSettings.getCount(); i++) {
			word += readerSettings.getLength(i);
			if (word > chapterCount) {
				// The part of the crossing entry that lies after chapterCount; in the example
				// above, 800-600=200, and then the lengthHigh entries after it are added.
				remaining = word - chapterCount;
				break;
			}
		}
		for (i = i + 1; i < lengthHigh.getCount(); i++) {
			remaining += lengthHigh.getLength(i);
		}
		if (remaining > 800)
			hasMoreText = true;
		return hasMoreText;
	}
	private void saveReadRemarks() {
		int offset;
		int offsetStart;
		if(readMode ==2) {
			int firstPage = TxtPager.getInstance().getFirstIndex();
			offsetStart = (int)TxtPager.getInstance().getBlockPos(firstPage);
			// The range ends one character before the next chapter's offset.
			offset= (int)TxtPager.getInstance().getBlockPos(firstPage + 1) - 1;
		}
		else if(readMode ==4) {
			if(bookStoreType==3) {
				offsetStart=offset= com.fenneLin.layout.OnlineBookReader.getInstance().getCurrentOffset();
			}
			else {
				offsetStart=offset= com.fenneLin.layout.CachePager.getInstance().getCurrentOffset();
			}
		}
		else if(readMode ==3) {
			offsetStart =offset= com.fenneLin.layout.ChapterPager.getInstance().getCurrentOffset();
		}
		else if(readMode != 10 && readMode != 11) {
			offsetStart = com.fenneLin.layout.LocalBookReader.getInstance().getBlockStart();
			// Local books are handled as 16384-character blocks; a block starting at 32768 ends at
			// 49151.
			offset= offsetStart+16384 - 1;
		}
		else {
			offsetStart=offset= com.fenneLin.layout.CacheBookReader.getInstance().getCurrentOffset();
		}
		com.fenneLin.layout.PageInfo pageInfo = new com.fenneLin.layout.PageInfo();
		pageInfo.start=offsetStart;
		pageInfo.end=offset;
		pageInfo.firstLength=readerSettings.getLength(0);
		pageInfo.remarks= Config.GetBookRemarksData(bookId,offsetStart,offset);
		readerView.setPageRemarks(pageInfo);
	}
	/**
	 * Resets the idle count, stops counting, and keeps the screen on.
	 */
	private void pauseIdleCounting() {
		rightPadding =0;
		flagI =false;
		setKeepScreenOn(true);
	}
	final void resumeIdleCounting() {
		rightPadding =0;
		flagI =true;
	}
	final void startLoadTask() {
		BackgroundTask asyncTask=new BackgroundTask(this);
		asyncTask.execute(new Object[]{Integer.valueOf(3)});
	}
	final void finishWindow() {
		releaseReader();
		// Below API 19 in reader-only full screen, the window is first forced out of full screen
		// and ReaderUpdateTask is posted 200 ms later instead of calling finish here.
		if(Config.ReaderSec.iFullScreen && !Config.SystemSec.iAppFullscreen && Build.VERSION.SDK_INT < 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			pageContainer.postDelayed(new ReaderUpdateTask(this), 200L);
		}
		else {
			super.finish();
		}
	}
	private void releaseReader() {
		// drawPending makes the release run once; it locks the static handler.
		synchronized (handler) {
			if(!drawPending) {
				readerView.released = true;
				releaseSpeaker(true);
				commitReadRecord(true);
				if(floatAddView!=null) {
					floatAddView.dismiss();
					floatAddView =null;
				}
				drawPending =true;
				flagT =true;
				instance=null;
			}
			return;
		}
	}
	final void fetchBookStatus() {
		if(readMode ==4 || readMode ==5) {
			// bookId2 must parse as a long, or parseLong throws.
			com.fenneLin.bookstore.BookStoreManager2.getInstance().requestBookStatus(Long.parseLong(bookId2),bookStoreType,this);
		}
	}
	final void fetchBookInfo() {
		// Store type 0 sends id 0 and does not parse bookId2.
		com.fenneLin.bookstore.BookStoreManager2.getInstance().requestBookInfo(bookStoreType==0?0L:Long.parseLong(this.bookId2),bookStoreType,this.bookName,this);
	}
	final void showAddShelfButton() {
		// The tipView null check limits this to one tip view.
		if((readMode ==3 || readMode ==4 || readMode ==2) && isBackPressed && flagW && tipView==null) {
			tipView = new TextView(this);
			tipView.setClickable(true);
			tipView.setGravity(Gravity.CENTER);
			tipView.setTextColor(Config.ReaderSec.iNightmode?0x80ffffff:-1);
			tipView.setTextSize(2,14.0F);
			tipView.setText("加入书架(上拉退出阅读)");
			Drawable background=getResources().getDrawable(com.lekan.reader.R.drawable.addbookshelf_bg);
			int color = Config.ReaderSec.iNightmode?Config.ReaderSec.iNightMenuTextColor:Config.ReaderSec.iMenuTextColor;
			int bgColor = ThemeManager.getInstance().colors[31].iValue;
			// The selector's current state is a plain shape; state 0 is a layer list whose first
			// layer is recolored too, so both states share the theme color.
			Drawable current = ((StateListDrawable)background).getCurrent();
			((GradientDrawable)current).setColor(bgColor);
			if (Config.ReaderSec.iNightmode) {
				((GradientDrawable)current).setStroke(DisplayUtil.dpToPx(1.0F), 0x4dffffff);
			}
			((StateListDrawable)background).selectDrawable(0);
			GradientDrawable layerShape = (GradientDrawable)((LayerDrawable)((StateListDrawable)background).getCurrent()).getDrawable(0);
			layerShape.setColor(bgColor);
			if (Config.ReaderSec.iNightmode) {
				layerShape.setStroke(DisplayUtil.dpToPx(1.0F), 0x4dffffff);
			}
			tipView.setBackgroundDrawable(background);
			int width = DisplayUtil.dpToPx(this, 188.0F);
			int height = DisplayUtil.dpToPx(this, 30.0F);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			// The tip sits at the parent's bottom, centered horizontally.
			params.addRule(12);
			params.addRule(14);
			params.bottomMargin = DisplayUtil.dpToPx(2.0F);
			params.rightMargin = DisplayUtil.dpToPx(5.0F);
			// Child index 3 fixes its stacking order among the root's children.
			this.rootLayout.addView(this.tipView, 3, params);
			tipView.setOnClickListener(new VipActionClickListener(this));
		}
	}

	private boolean hasAutoPager() {
		return autoPager != null;
	}
	private int findPageIndex(int[] offsets) {
		// Returns offsets[0] only in mode 2 when locateChapter finds a chapter; otherwise -1.
		if(readMode ==2 && TxtPager.getInstance().locateChapter(offsets) != null) {
			return offsets[0];
		}
		return -1;
	}
	/**
	 * Splits on ASCII or full-width commas, escapes regex metacharacters and joins the parts with
	 * '|'. For example, "a.b，c" gives "a\.b|c". Empty segments are skipped, and all-empty input
	 * gives "".
	 */
	public static String buildSearchPattern(String text) {
		String[] segments = text.split(",|，");
		if (segments != null) {
			StringBuilder builder = new StringBuilder();
			for (String segment : segments) {
				if (!StringUtil.isEmpty(segment)) {
					for (int i = 0; i < segment.length(); i++) {
						char c = segment.charAt(i);
						if (c == '^' || c == '$' || 
							c == '(' || c == ')' || 
							c == '[' || c == ']' || 
							c == '{' || c == '}' || 
							c == '.' || c == '?' || 
							c == '+' || c == '*' || 
							c == '|' || c == '\\') {
							builder.append('\\');
						} 
						builder.append(segment.charAt(i));
					}
				builder.append('|');
				}
			}
			if (builder.length() > 0) {
				// Drops the trailing '|' left by the last segment.
				builder.deleteCharAt(builder.length() - 1);
			}
			return builder.toString();
		} else {
			return null;
		}
	}
	/**
	 * A relative step is refused with a toast outside 10..100 and the value is left unchanged. An
	 * absolute value is stored without a range check. The unit is tenths.
	 */
	private void setParaSpaceRate(int input, boolean relative) {
		if (relative) {
			int newVal = Config.ReaderSec.iParaSpaceRate + input;
			if (newVal < 10) {
				Toast.makeText(this, "已到最小段距", Toast.LENGTH_SHORT).show();
				return;
			} 
			if (newVal > 100) {
				Toast.makeText(this, "已到最大段距", Toast.LENGTH_SHORT).show();
				return;
			} 
			Config.ReaderSec.iParaSpaceRate = newVal;
		} else {
			Config.ReaderSec.iParaSpaceRate = input;
		} 
		Config.ReaderSec.iCurrThemeStyle.iParaSpaceRate = Config.ReaderSec.iParaSpaceRate;
		readerView.setParaSpace(((float)Config.ReaderSec.iParaSpaceRate / 10.0F), true);
		readerView.relayout();
	}
	/**
	 * parts needs at least two entries: the heading first, then the message.
	 */
	private void setTipText(String... parts) {
		String heading = parts[0];
		String mess = parts[1];
		TextView tipTitle = (TextView) ((LinearLayout)this.paramTipView.getParent()).findViewById(com.lekan.reader.R.id.param_tiptitle_tv);
		this.paramTipView.setText(mess);
		tipTitle.setText(heading);
	}
	/**
	 * The top margin step sets both top and bottom margins. It is limited to 0..100 only when
	 * accumulating.
	 */
	private void setPageTopMargin(int value, boolean accumulate) {
		if (accumulate) {
			int total = Config.ReaderSec.iPageTopMargin + value;
			if (total < 0) {
				Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
				return;
			} 
			if (total > 100) {
				Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
				return;
			} 
			Config.ReaderSec.iPageTopMargin = total;
			Config.ReaderSec.iPageBottomMargin = total;
		} else {
			Config.ReaderSec.iPageTopMargin = value;
			Config.ReaderSec.iPageBottomMargin = value;
		} 
		Config.ReaderSec.iCurrThemeStyle.iBottomPadding = Config.ReaderSec.iCurrThemeStyle.iTopPadding = Config.ReaderSec.iPageTopMargin;
		readerView.topMargin = Config.ReaderSec.iPageTopMargin;
		readerView.setBottomMargin(Config.ReaderSec.iPageBottomMargin, true);
		readerView.relayout();
	}
	private void fetchPageInfo(String url) {
		com.fenneLin.util.AppLogger.log("..............点击开始获取完美扉页信息");
		com.fenneLin.bookstore.BookStoreManager.getInstance().requestTitlePage(url, this);
		showDialog(new String[]{"正在获取完美扉页"});
	}
	/**
	 * Changes only the bottom margin, within the same 0..100 step limit.
	 */
	private void setPageBottomMargin(int value, boolean accumulate) {
		if (accumulate) {
			int total = Config.ReaderSec.iPageBottomMargin + value;
			if (total < 0) {
				Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
				return;
			} 
			if (total > 100) {
				Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
				return;
			} 
			Config.ReaderSec.iPageBottomMargin = total;
		} else {
			Config.ReaderSec.iPageBottomMargin = value;
		} 
		Config.ReaderSec.iCurrThemeStyle.iBottomPadding = Config.ReaderSec.iPageBottomMargin;
		readerView.setBottomMargin(Config.ReaderSec.iPageBottomMargin, true);
		readerView.relayout();
	}
	private void setLabelText(String text) {
		this.leftLabel.setText(text);
	}
	private boolean mLayoutChange = false;
    String selectedText;
	BookMeta.MBookSimpleInfo thisbook;
	boolean flagU = false;
	boolean flagH = false;

	private void setPosition(int chapterIndex,int pagePos) {
		// In readMode 4 the target is only recorded and the chapter is loaded. Store type 1 goes
		// through CachePager and every other type through OnlineBookReader.
		if (readMode == 4) {
				currentPosition=new BookmarkContent();
				currentPosition.chapterIndex = chapterIndex;
				currentPosition.pagePos = pagePos;
				if (bookStoreType == 1) {
					CachePager.getInstance().loadChapter(chapterIndex, false);
				} else {
					OnlineBookReader.getInstance().loadChapter(chapterIndex, false);
				}
		} else {
			// Modes other than 4 jump straight to the page. The empty array passes no optional
			// flags.
			jumpToPage(chapterIndex, Integer.valueOf(pagePos), new boolean[0]);
		}
	}

	private void setFontHeight(int height,boolean isRelative) {
		if (isRelative) {
			height = Config.ReaderSec.iFontHeight + height;
			// Only relative changes are clamped to 8..140, e.g. 136 + 10 stores 140. Absolute
			// heights are stored as given.
			if (height < 8) {
				height = 8;
			} else if (height > 140) {
				height = 140;
			}
		}
		Config.ReaderSec.iFontHeight=height;
		// The current theme index is read into chapterCount before the font size changes and
		// reapplied afterwards. The layout is refreshed last so it picks up both.
		chapterCount = pageHelper.getThemeConfig().themeIndex;
		Config.ReaderSec.iCurrThemeStyle.iTextSize = Config.ReaderSec.iFontHeight;
		pageHelper.applyFontSize(Config.ReaderSec.iFontHeight);
		pageHelper.applyThemeIndex((chapterCount));
		pageHelper.refreshLayout();
	}

	static void loadChapterOnline(TextReader reader, int chapterIndex) {
		if (reader.readMode == 4) {
			// Here store type 3 uses OnlineBookReader and every other type uses CachePager.
			// Nothing happens outside readMode 4.
			if (reader.bookStoreType == 3) {
				OnlineBookReader.getInstance().loadChapter(chapterIndex, false);
			} else {
				CachePager.getInstance().loadChapter(chapterIndex, false);
			}
		}
	}
	
	private float calcPageRatio(int position, int pageIndex) {
		int above=0,below=0;
		int count=readerSettings.getPageCount();
		for (int i = 0; i < count; i++) {
			if (i < pageIndex) {
				above+=readerSettings.getPageHeight(i);
			}else {
				below+=readerSettings.getPageHeight(i);
			}
		}
		// Ratio of the offset past the pages before pageIndex to the total height of pageIndex and
		// later pages. For heights 100, 100, 100, pageIndex 1 and position 150: (150 - 100) / 200
		// = 0.25. If below is 0, the float division gives Infinity or NaN instead of throwing.
		return (position-above)*1.0f/(below);
	}
	
	private static String getBookStatus(String ss) {
		// Empty or null status reads as "完本". The first test checks whether ss is contained in
		// "在线连载中", not the other way round, so "连载" or "在线" gives "连载". Any value matching none of
		// the tests also falls back to "完本".
		return TextUtils.isEmpty(ss)?"完本":("在线连载中".contains(ss))?"连载":(ss.contains("完本"))?"完本":(ss.contains("完结"))?"完结":"完本";
	}

	private void showGuidance(int index) {
		switch (index) {
		case 0:
			// The first-run guidance is skipped once either tip flag is set. Otherwise it starts
			// 300 ms later on the UI thread.
			if (Config.GetBoolean("read_gesture_tip_v3", false)||Config.GetBoolean("reader_guidance_tip",false)) {
				return;
			}
			uiHandler.postDelayed(new StartGuidanceTask(this, 0), 300);
			break;
		case 1:
			Intent itStip = new Intent(this, ReaderGuidance.class);
			itStip.putExtra("default_intent_key", 1);
			launchIntent(itStip);
			break;
		case 2:
		case 3:
			// Index 3 always shows. Index 2 shows only until the TTS tip flag has been set.
			if (!Config.GetBoolean("tts_guidance_tip", false) || index == 3)
				uiHandler.postDelayed(new ShowGuidanceTask(this, index), 300);
			break;
		default:
			break;
		}
	}

	private void setReadInfoFontHeight(int height,boolean isRelative) {
		if (isRelative) {
			height = Config.ReaderSec.iReadInfoFontHeight + height;
			// Unlike the body font, an out-of-range relative change is rejected with a toast and
			// the stored size stays unchanged. The allowed range is 8..105.
			if (height < 8) {
				Toast.makeText(this, "已到最小字体", Toast.LENGTH_SHORT).show();
				return;
			} else if (height > 105) {
				Toast.makeText(this, "已到最大字体", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Config.ReaderSec.iReadInfoFontHeight=height;
		Config.ReaderSec.iCurrThemeStyle.iReadInfoTextSize = Config.ReaderSec.iReadInfoFontHeight;
		pageHelper.applyReadInfoFontSize(Config.ReaderSec.iReadInfoFontHeight, true);
		pageHelper.refreshLayout();
	}

	static void shareExcerpt(TextReader reader, int channel) {
		switch (channel) {
		case 0:
			if (BookTypes.supportsPublish(reader.readMode)) {
				BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
				// Existing 《》 marks are stripped so the name is not double-bracketed when it is
				// wrapped again.
				String name = args.iBookName = reader.bookName.replaceAll("《|》", "");
				args.iDefaultContent = reader.selectedText + "\n--《" + name + "》 " + reader.pageHelper.getChapterName() + "\n";
				args.iBookStore = reader.bookStoreType;
				args.iAttachmentChanged = false;
				// Local books (store type 0) are identified by file path, store books by bid.
				if (reader.bookStoreType == 0) {
					args.iFilePath = reader.filePath;
				} else {
					args.iBid = reader.thisbook.bid;
				}
				args.iTypeStr = "书评";
				args.iStrColor = ThemeManager.getInstance().themeColors[19].iValue;
				args.iType = 7;
				args.iDefaultContent = "未知";
				BookBarPublisher.getInstance().publish(reader, args, false, null);
			}
			break;
		case 1: {
			String suffix = "----摘自《" + reader.bookName.replaceAll("《|》", "") + "》，" + OnlineParams.iWxShareMsg;
			// Trim the excerpt so that the whole post stays within 118 characters
			if (reader.selectedText.length() > 118 - suffix.length()) {
				// Cuts three characters short of the limit to make room for "...". With a
				// 40-character suffix, anything over 78 characters becomes 75 plus "...", giving
				// 78. A suffix of 116 characters or more would make the substring end negative and
				// throw.
				reader.selectedText = reader.selectedText.substring(0, 118 - suffix.length() - 3);
				reader.selectedText = reader.selectedText + "...";
			}
			String content = "\"" + reader.selectedText + "\"" + suffix;
			Bundle bundle = new Bundle();
			bundle.putBoolean("istext", true);
			bundle.putString("wbcontent", content);
			bundle.putString("url", ConstantValues.KShareDownloadUrl);
			ActivityStack.getInstance();
			ActivityStack.openForResult(reader, WBShareActivity.class, 1000, bundle);
			break;
		}
		case 2: {
			String name = reader.bookName.replaceAll("《|》", "");
			// '%' in the excerpt and name is doubled because content is used as a String.format
			// template below. Only specifiers inside iWxShareMsg stay live, and they receive
			// KShareDownloadUrl.
			String content = "\"" + reader.selectedText.replace("%", "%%") + "\"----摘自《" + name.replace("%", "%%") + "》，" + OnlineParams.iWxShareMsg;
			WeChatHelper.register(reader);
			if (!WeChatHelper.isWeChatInstalled(reader)) {
				Toast.makeText(reader, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
				break;
			}
			WeChatHelper.sendText(reader, String.format(content, ConstantValues.KShareDownloadUrl), false);
			break;
		}
		case 3: {
			String name = reader.bookName.replaceAll("《|》", "");
			String content = "\"" + reader.selectedText.replace("%", "%%") + "\"----摘自《" + name.replace("%", "%%") + "》，" + OnlineParams.iWxShareMsg;
			WeChatHelper.register(reader);
			// Timeline sharing needs WeChat both installed and supporting the timeline. Otherwise
			// the same install prompt is shown.
			if (WeChatHelper.isWeChatInstalled(reader) && WeChatHelper.isTimelineSupported(reader)) {
				WeChatHelper.sendText(reader, String.format(content, ConstantValues.KShareDownloadUrl), true);
				break;
			}
			Toast.makeText(reader, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
			break;
		}
		case 4:
			try {
				// The app icon is written as a JPEG to a fixed temp path, overwriting any earlier
				// file. Any exception cancels the share and is only logged.
				String imagePath = StoragePaths.rootDir + "/.iBook_tmp123/qqshare";
				Bitmap bitmap = BitmapFactory.decodeResource(reader.getResources(), R.drawable.icon);
				if (bitmap != null) {
					FileOutputStream stream = new FileOutputStream(imagePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.close();
				}
				String name = reader.bookName.replaceAll("《|》", "");
				String url = ConstantValues.KShareDownloadUrl;
				QQShare.shareToQQ(reader, "《" + name + "》书摘", reader.selectedText, url, imagePath,
						reader.getResources().getString(R.string.app_title));
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		case 5:
			try {
				String imagePath = StoragePaths.rootDir + "/.iBook_tmp123/qqshare";
				Bitmap bitmap = BitmapFactory.decodeResource(reader.getResources(), R.drawable.icon);
				if (bitmap != null) {
					FileOutputStream stream = new FileOutputStream(imagePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.close();
				}
				String name = reader.bookName.replaceAll("《|》", "");
				String url = ConstantValues.KShareDownloadUrl;
				String title = "《" + name + "》书摘";
				String excerpt = reader.selectedText;
				reader.getResources().getString(R.string.app_title);
				QQShare.shareToQzone(reader, title, excerpt, url, imagePath);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		default:
			break;
		}
	}

	void onMenuAction(int index) {
		switch (index) {
		case 8: {
			if (readMode == 4) {
				BookmarkContent bm=buildPageInfo(false);
				Bundle bnd=new Bundle();
				bnd.putLong("uniqueid",bookId);
				bnd.putString("filename",filePath);
				bnd.putString("simplefilename",bookName);
				bnd.putString("encrypt_key",bookCategory);
				bnd.putInt("onlinetype", bookStoreType);
				bnd.putInt("curindex", bm.chapterIndex);
				bnd.putString("bid", bookId2);
				bnd.putBoolean("isjd", flagU);
				bnd.putString("author",getBookInfo().author);
				bnd.putInt("title_color", pageHelper.getTitleColor());
				bnd.putInt("text_color",pageHelper.getTextColor());
				Intent itbm=new Intent(this,GroupBookContent.class);
				itbm.putExtras(bnd);
				// The result comes back to onActivityResult with request code 104.
				startActivityForResult(itbm,104);
			} else {
				BookmarkContent bm=buildPageInfo(false);
				if (bm == null)
					return;
				Bundle bnd=new Bundle();
				bnd.putLong("uniqueid",bookId);
				bnd.putString("filename",filePath);
				bnd.putString("simplefilename",bookName);
				bnd.putInt("readtype",readMode);
				bnd.putString("author",getBookInfo().author);
				bnd.putInt("title_color", pageHelper.getTitleColor());
				bnd.putInt("text_color",pageHelper.getTextColor());
				int [] position=new int [] {bm.chapterIndex,bm.pagePos};
				// Only readMode 3 applies the position to the page helper before the contents
				// screen opens.
				if(readMode==3){
					pageHelper.applyPosition(position);
				}
				bnd.putIntArray("position", position);
				ActivityStack.getInstance();
				ActivityStack.open(GroupBookContent.class, bnd);
			}
		}
			break;
		case 1: {
			View h = (View) DialogBuilder.create(this, R.layout.themesetting_adjustlight, -1, false).setFullScreen(Config.ReaderSec.iFullScreen).show().findViewById(R.id.seekbar_entry).getParent();
			h.findViewById(R.id.adjust_entry).setBackgroundResource(R.drawable.toast_bg);
			SkinSeekBar bar = (SkinSeekBar) h.findViewById(R.id.seekbar_entry);
			bar.setTrackStyle(getResources().getDrawable(R.drawable.seekbar_fg), pageHelper.getTitleColor(), getResources().getDrawable(R.drawable.seekbar_bg), Config.ReaderSec.iNightmode ? 0xff535353 : 0xffaeaeae);
			bar.setThumbStyle(getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), pageHelper.getTitleColor(), getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), Config.ReaderSec.iNightmode ? 0xff535353 : 0xffaeaeae);
			// Brightness spans 0..255. Night mode and day mode keep separate stored values.
			bar.setMax(255);
			if (Config.ReaderSec.iNightmode) {
				bar.setProgress(Config.ReaderSec.iNightBrightness);
			} else {
				bar.setProgress(Config.ReaderSec.iBrightness);
			}
			bar.setOnSeekBarChangeListener(new BrightnessSeekListener(TextReader.this));
			ImageView plus = (ImageView) h.findViewById(R.id.seekbar_prev);
			plus.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.tp_powersave_small,Config.ReaderSec.iNightmode ? 0xff535353 : 0xffaeaeae));
			ImageView minus = (ImageView) h.findViewById(R.id.seekbar_next);
			minus.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.tp_powersave_big, Config.ReaderSec.iNightmode ? 0xff535353 : 0xffaeaeae));
			// With system brightness on, the seek bar and both step buttons are disabled.
			bar.setEnabled(!Config.ReaderSec.iAutoBrightness);
			plus.setOnClickListener(new BrightnessDecrementClickListener(TextReader.this, bar));
			minus.setOnClickListener(new BrightnessIncrementClickListener(TextReader. this,bar));
			plus.setEnabled(!Config.ReaderSec.iAutoBrightness);
			minus.setEnabled(!Config.ReaderSec.iAutoBrightness);
			CheckSwitchBox chkbtn = (CheckSwitchBox) h.findViewById(R.id.auto_chkbtn);
			chkbtn.setChecked(Config.ReaderSec.iAutoBrightness);
			chkbtn.setTintColor(Config.ReaderSec.iNightmode ? 0xff535353 : 0xffaeaeae);
			chkbtn.setTextColor(pageHelper.getTitleColor());
			chkbtn.setLabel("系统");
			chkbtn.setOnToggleListener(new AutoBrightnessSwitchListener(TextReader.this, chkbtn, bar, plus, minus));
			break;

		}
		case 2: {
			// flagH true offers conversion to traditional Chinese. An unconverted TXT book decoded
			// as BIG5 gets the simplified option instead.
			flagH = convertMode != 2;
			if (readMode == 2 && convertMode == 0 && TxtPager.getInstance().getEncodingType() == 0 && (TxtPager.getInstance().getCharset().equalsIgnoreCase("BIG5"))) {
				flagH = false;
			}
			DialogBuilder db = DialogBuilder.create(this, R.layout.dialog_change_encode, false);
			db.setCancelable(false).setFullScreen(Config.ReaderSec.iFullScreen).setButtons(flagH ? "转繁体中文" : "转简体中文", "修复错误断行").setBackgroundColor(0xffdcdcdc).setOnResultListener(new TextReaderConvertListener(TextReader.this, db));
			AnimatedDialog b = db.show();
			b.setOnDismissListener(new TextReaderDismissListener(TextReader.this));
			b.setBackground(DrawableUtil.getDrawable(R.drawable.dlg_subbg));
			RadioGroup mRgEncodes = (RadioGroup) b.findViewById(R.id.encodetype_rg);
			((SkinRadioButton) mRgEncodes.findViewById(R.id.utf8_rb)).setSkinColor(pageHelper.getTitleColor());
			((SkinRadioButton) mRgEncodes.findViewById(R.id.ucs2_rb)).setSkinColor(pageHelper.getTitleColor());
			((SkinRadioButton) mRgEncodes.findViewById(R.id.ansi_rb)).setSkinColor(pageHelper.getTitleColor());
			// The encoding choice applies only to readMode 2. Other modes hide the whole radio
			// group.
			if (readMode == 2) {
				int encodeType = TxtPager.getInstance().getEncodingType();
				// Encoding types 1 and 2 select the UTF-8 button, 3 and 4 the UCS-2 button, and
				// anything else the ANSI button.
				if (encodeType == 1 || encodeType == 2) {
					mRgEncodes.check(R.id.utf8_rb);
				} else if (encodeType == 3 || encodeType == 4) {
					mRgEncodes.check(R.id.ucs2_rb);
				} else {
					mRgEncodes.check(R.id.ansi_rb);
				}
			} else {
				((View) mRgEncodes.getParent()).setVisibility(View.GONE);
			}
			mRgEncodes.setOnCheckedChangeListener(new TextReaderEncodingCheckListener(TextReader.this));
		}
			break;
		case 3: {

			openTextSearch(false);

		}
			break;
		case 4: {
			toggleBookmark();
		}
			break;
		case 5: {
			initReaderOverlay();
		}
			break;
		case 6: {
			// Full screen is hidden at once only when it is both allowed and enabled in settings.
			if (isFullScreenAllowed() && Config.ReaderSec.iFullScreen) {
				fullScreenActive = true;
				scheduleFullscreenHide(false, 0L);
			}
			bottomPanel = new ReaderBottomPanel(TextReader.this,TextReader.this,panelCallback);
		}
			break;
		case 0: {
			toggleFullScreen(true);
		}
			break;
		case 10:
		{
			lockOrientation2(false);
			pageHelper.saveSettings();
		}
				break;
		case 11:
		{
			applyThemeAndBrightness(true, true);
			clearReadingCache();
			MyApplication.getInstance();
			MyApplication.switchNightMode(false);
		}
			break;
		case 12:{
			initTts();
		}
			break;
		case 13:{
			handleStoreStyle((BookMeta.MBookStoreStyle) null);
		}
			break;
		case 9:
			applyScreenOrientation();
			break;
		case 14:
		{
			// Batch download is limited to readMode 4 and 5, and then to channel 12.
			if(readMode != 4 && readMode != 5) {
				Toast.makeText(this, "本书不支持批量下载！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(ChannelManager.getInstance().getChannelId()==12) {
				if (batchDownloadEnabled) {
					if (NetworkUtil.isNetworkAvailable())
					{
						// An unavailable HttpManager is reported as a batch task already running,
						// and no request is sent.
						if(!HttpManager.isAvailable()) {
							Toast.makeText(this, "批量下载后台任务进行中", Toast.LENGTH_SHORT).show();
						}else
						{
							BookmarkContent bm=buildPageInfo(false);
							// The server position is 1-based, so chapterIndex 0 is sent as
							// position=1.
							String url="/book/batch_download_plans?bid="+bookId2+"&position="+(bm.chapterIndex+1);
							OnlineBookReader.getInstance().requestBatchDownload(url);
						}
					} else
					{
						Toast.makeText(this, "批量下载后台任务进行中", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "本书不支持批量下载！", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, "SVIP特权：批量缓存章节", Toast.LENGTH_SHORT).show();
			}
		}

			break;
		default:
			break;
		}
	}
	private void setTitleFontHeight(int height, boolean isRelative) {
		if (isRelative) {
			height = Config.ReaderSec.iTitleFontHeight + height;
			// A relative change must keep the title size within 0..30. Otherwise it shows a toast
			// and nothing changes.
			if (height < 0) {
				Toast.makeText(this, "已到最小字体", Toast.LENGTH_SHORT).show();
				return;
			} else if (height > 30) {
				Toast.makeText(this, "已到最大字体", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Config.ReaderSec.iTitleFontHeight=height;
		chapterCount = pageHelper.getThemeConfig().themeIndex;
		pageHelper.applyTitleFontSize(Config.ReaderSec.iTitleFontHeight);
		pageHelper.applyThemeIndex((chapterCount));
		pageHelper.refreshLayout();
	}

	static void setAutoReadType(TextReader reader, int iAutoReadType) {
		// Auto reading is stopped before its type changes, and the new type is then persisted.
		reader.pageHelper.stopAutoRead();
		Config.ReaderSec.iAutoReadType = iAutoReadType;
		reader.pageHelper.saveSettings();
	}
	
	private void showAddToShelfDialog(boolean mTouchEnabled) {
		AnimatedDialog dlg = DisplayUtil.showConfirmDialog(this, null, "将本书加入书架可继续免费阅读？", "加入书架", "换其他看看", false, false, true, false);
		dlg.setTouchEnabled(mTouchEnabled);
		dlg.findViewById(R.id.confirm_tv).setOnClickListener(new AddToShelfClickListener(TextReader.this, dlg));
		dlg.findViewById(R.id.close_tv).setOnClickListener(new TextReaderDismissClickListener(TextReader.this, dlg));
	}
	private void postRefreshDelayed(int delayMsecs) {
		// flagT is set before message 5 is queued. A delay of zero or less sends the message
		// immediately.
		flagT = true;
		if (delayMsecs > 0) {
			uiHandler.sendEmptyMessageDelayed(5, delayMsecs);
		} else {
			uiHandler.sendEmptyMessage(5);
		}
	}
	private int gestureCodeA;
	private int gestureCodeB;
	int totalChapterCount=-1;
	boolean recordFlag=false;
	boolean isDownloadMode=false;
	boolean isPendingBook=false;
	int openSectionIndex=-1;
	int defaultSectionMark=-1;
	boolean stateEnabled=true;
	boolean isWaiting=false;
	boolean onlineLoaded=false;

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
	
	
	
	public void addToBookshelf(final boolean isFinish)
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
				BookMeta.MBookDetailInfo bInfo = new BookMeta.MBookDetailInfo();
				bInfo.coverUrl="";
				bInfo.bookName=pendingBook.bookName;
				bInfo.intro="";
				bInfo.bookType=0;
				bInfo.category = "";
				BookSourceInfo bSource = new BookSourceInfo();
				bSource.sourceId=pendingBook.sourceUrl;
				bSource.sizeText=BookFileUtil.toTitle(pendingBook.fileSize);
				bInfo.sourceInfo=bSource;
				BookRecord record=BookShelf.createRecord(bInfo,StringUtil.substringAfterLast(pendingBook.filePath, '.'), null,pendingBook.extraInfo);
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
						MyApplication.refreshBookshelf();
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
				MyApplication.refreshBookshelf();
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

	
	final void releaseSpeaker(boolean force)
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
	
	/** Shows or hides the reader's menus as a tap on the page does. */
	final void setMenuVisible(boolean visible) {
		if (flagR != visible) {
			toggleFullScreen2(true);
		}
	}

	final void toggleFullScreen2(boolean innerTrigger) {
		// Ignored once back has been pressed.
		if (isBackPressed) {
			return;
		}
		flagR=!flagR;
		if (Config.ReaderSec.iFullScreen && isReadyForFullScreen()) {
			// In full screen, an internally triggered toggle returns early and leaves its
			// follow-up to a runnable posted 300 ms later.
			if (innerTrigger) {
				if (flagR) {
					toggleMenu(flagR);
					pageView.postDelayed(new TextReaderUpdateRunnable(this),300L);
					return;
				}
				updateReaderLayout();
				pageView.postDelayed(new TextReaderLoadRunnable(this), 300L);
				return;
			}
			toggleMenu(flagR);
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
					record.storeType = onlineType;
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
			record.storeType = onlineType;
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
					long fileLength = TxtPager.getInstance().getFileSize();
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
					current.sourceMark = TxtPager.getInstance().getCharset();
					record.chapterNumber = findPageIndex(new int[]{current.chapterIndex, current.paragraphIndex}) + 1;
					if (bookInfo != null) {
						bookInfo.readPosition = TxtPager.getInstance().getReadPosition();
					}
					// The current section is recorded only when leaving in a different section
					// than the book was opened at. Otherwise defaultSectionMark is kept.
					if (isExit && openSectionIndex != -1 && openSectionIndex != TxtPager.getInstance().getSplitMode()) {
						current.state = TxtPager.getInstance().getSplitMode();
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
				MyApplication.refreshBookshelf();
				uploadReadRecord();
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
					Config.CacheReadRecord(bookId, bookName,bookInfo.author,getBookStatus(bookInfo.status),1);
				}
				else if (!hasSync) {
					Config.CacheReadRecord(bookId, bookName,bookInfo.author,getBookStatus(bookInfo.status),0);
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
	private static final String READ_BG_PATH = "read_bg1";
	BookLoadTask mPageLoader;
	private boolean pendingRestore = false;
	private RelativeLayout topLayout;
	String bookPath;
	BookmarkContent bookLoader;
	PageCursor backupCursor;
	public String sourceUrl;
	public String chapterTitle = "";
	boolean loadFinished = false;
	ActionCallbackInterface actionCallback = new ReaderActionCallback(this);

	/**
	 * 设置阅读背景图片
	 */
	final void applyReadBackground(boolean night) {
		// Both paths must be non-null, because indexOf is called on the result. A value containing
		// '/' is read as a file path; any other value is read as a drawable resource name.
		String s = null;
		if (night) {
			s = Config.ReaderSec.iNightReadBgImgPath;
		} else {
			s = Config.ReaderSec.iReadBgImgPath;
		}

		// If the image cannot be loaded, each branch falls back and writes the change to both
		// Config.ReaderSec and iCurrThemeStyle so the two stay in step. Night falls back to a
		// solid colour; day falls back to the bundled READ_BG_PATH drawable.
		if (s.indexOf('/') != -1) {
			Bitmap b;
			if (night) {
				// The image is scaled to the screen size reported by StoragePaths.
				b = DisplayUtil.loadScaledBitmap(
						Config.ReaderSec.iNightReadBgImgPath,
						StoragePaths.getDisplayMetrics().widthPixels,
						StoragePaths.getDisplayMetrics().heightPixels);
			} else {
				b = DisplayUtil.loadScaledBitmap(
						Config.ReaderSec.iReadBgImgPath,
						StoragePaths.getDisplayMetrics().widthPixels,
						StoragePaths.getDisplayMetrics().heightPixels);
			}
			if (b != null) {
				pageView.setBackgroundBitmap(b);
			} else {
				if (night) {
					Config.ReaderSec.iNightUseImgBg = false;
					Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = false;
					Config.ReaderSec.iNightBgColor = Color
							.argb(255, 11, 12, 16);
					Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor;
					Config.ReaderSec.iNightTextColor = Color.argb(255, 127,
							127, 127);
					Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor;
					pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
				} else {
					Config.ReaderSec.iUseImgBg = true;
					Config.ReaderSec.iCurrThemeStyle.iUseImgbg = true;
					Config.ReaderSec.iReadBgImgPath = READ_BG_PATH;
					Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath;
					Config.ReaderSec.iTextColor = Color
							.argb(255, 26, 26, 26);
					Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor;
					int i = getResources().getIdentifier(
							Config.ReaderSec.iReadBgImgPath, "drawable",
							MyApplication.packageName);
					// An identifier of 0 means the resource was not found, and the current
					// background is kept.
					if (i != 0) {
						BitmapDrawable b2 = (BitmapDrawable) getResources()
								.getDrawable(i);
						pageView.setBackgroundBitmap(b2.getBitmap());
					}
				}
			}
		} else {
			int i = getResources().getIdentifier(s, "drawable",
					MyApplication.packageName);
			if (i != 0) {
				BitmapDrawable b = (BitmapDrawable) getResources().getDrawable(
						i);
				pageView.setBackgroundBitmap(b.getBitmap());
			} else {
				if (night) {
					Config.ReaderSec.iNightUseImgBg = false;
					Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = false;
					Config.ReaderSec.iNightBgColor = Color
							.argb(255, 11, 12, 16);
					Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor;
					Config.ReaderSec.iNightTextColor = Color.argb(255, 127,
							127, 127);
					Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor;
					pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
				} else {
					Config.ReaderSec.iUseImgBg = true;
					Config.ReaderSec.iCurrThemeStyle.iUseImgbg = true;
					Config.ReaderSec.iReadBgImgPath = READ_BG_PATH;
					Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath;
					Config.ReaderSec.iTextColor = Color
							.argb(255, 26, 26, 26);
					Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor;
					i = getResources()
							.getIdentifier(Config.ReaderSec.iReadBgImgPath,
									"drawable", MyApplication.packageName);
					if (i != 0) {
						BitmapDrawable b2 = (BitmapDrawable) getResources()
								.getDrawable(i);
						pageView.setBackgroundBitmap(b2.getBitmap());
					}
				}
			}
		}
	}

	static void setGestureType(TextReader reader, int gestureType) {
		Config.ReaderSec.iGestureType = gestureType;
		ReaderView view = reader.pageView;
		view.updateGestureType();
	}

	/**
	 * 切换文字阴影
	 *
	 * @param changeMode
	 *            是否改变模式,就是开启或关闭文字阴影
	 */
	private void toggleFontShadow(boolean changeMode) {
		if (changeMode) {
			// This flips the global flag, then mirrors it into the night or the day slot of the
			// theme, depending on the current mode. With changeMode false it only reapplies the
			// stored setting.
			Config.ReaderSec.iFontShadow = !Config.ReaderSec.iFontShadow;
			if (Config.ReaderSec.iNightmode) {
				Config.ReaderSec.iCurrThemeStyle.iNightFontShadow = Config.ReaderSec.iFontShadow;
			} else {
				Config.ReaderSec.iCurrThemeStyle.iFontShadow = Config.ReaderSec.iFontShadow;
			}
		}
		pageView.setFontShadow(Config.ReaderSec.iFontShadow,
				Config.ReaderSec.iFontShadowColor);
		pageView.redraw();
	}

	static void setNewParagraphIndent(TextReader reader, int newParagraphIndent) {
		Config.ReaderSec.iNewPrgInded = newParagraphIndent;
		// The layout restarts from the current chapter count, which is also stored back into the
		// reader.
		reader.chapterCount = reader.pageView.getLayoutLine().chapterCount;
		reader.pageView.relayoutFrom(reader.chapterCount);
		reader.pageView.redraw();
	}

	/**
	 * 阅读结束<br>
	 *
	 * @param isEnd
	 *            是否已经读完
	 */
	final void onReadFinished(boolean isEnd) {
		lockOrientation2(true);
		// Orientation is unlocked first. The end-of-book toast always shows; the other toast shows
		// only when finishAutoPage reports that auto paging was running.
		if (isEnd) {
			pageView.finishAutoPage();
			Toast.makeText(this, "本篇阅读结束", Toast.LENGTH_SHORT).show();
		} else {
			if (pageView.finishAutoPage())
				Toast.makeText(this, "退出自动阅读", Toast.LENGTH_SHORT).show();
		}
	}

	static void setFontUnderline(TextReader reader, int fontUnderline) {
		Config.ReaderSec.iFontunderline = fontUnderline;
		reader.pageView.setUnderline(Config.ReaderSec.iFontunderline);
		reader.pageView.refreshLayout();
		Config.ReaderSec.iCurrThemeStyle.iUnderLine = Config.ReaderSec.iFontunderline;
		reader.pageView.redraw();
	}

	private void lockOrientation2(boolean unlock) {
		if (unlock) {
			// A savedOrientation of -1 means nothing was recorded, so an unlock without an earlier
			// lock does nothing.
			if (savedOrientation != -1) {
				savedOrientation = -1;
				lockOrientation(true);
			}
		} else {
			// Orientation is recorded and locked only when iGravity is set.
			if (Config.ReaderSec.iGravity) {
				savedOrientation = getResources().getConfiguration().orientation;
				lockOrientation(true);
			}
		}
	}

	final void setKeepScreenOn(boolean enable) {
		// The window is touched only when the requested state differs from the last one applied,
		// so repeated calls cost nothing.
		if (enable != keepScreenOn) {
			if (enable) {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(attrs);
			} else {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				// This clears only the keep-screen-on bit and leaves the other window flags as
				// they are.
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				getWindow().setAttributes(attrs);
			}
			keepScreenOn = enable;
		}
	}
	boolean pendingStart;
	/**
	 * 文字查找
	 */
	private void openTextSearch(boolean isAutoSearchPre) {
		// When no page info can be built, the search screen is not opened.
		BookmarkContent bi = buildPageInfo(false);
		if (bi != null) {
			if (bookLoader == null) {
				bookLoader = new BookmarkContent();
			}
			bookLoader.copyFrom(bi);
			Intent intent = new Intent(TextReader.this,
					GlobalTextSearch.class);
			intent.putExtra("readtype", readMode);
			intent.putExtra("onlinetype", bookStoreType);
			intent.putExtra("height", bodyView.getHeight());
			intent.putExtra("auto", isAutoSearchPre);
			intent.putExtra("highlightcolor",
					pageView.getHighlightColor());
			startActivity(intent);

			// The slide-in animation is requested through reflection. If that fails, the search
			// screen has already been started and only the animation is lost.
			try {
				Method overridePendingTransition = Activity.class.getMethod(
						"overridePendingTransition", int.class, int.class);
				overridePendingTransition.invoke(this,
						R.anim.translate_in_from_bottom, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 自动阅读
	 */
	private void setAutoReadState(boolean pause) {
		if (autoReadController != null) {
			// The argument is forwarded unchanged. Nothing happens when no controller exists.
			autoReadController.setEnabled(pause);
		}
	}

	/**
	 * 加载章节内容
	 */
	final void loadChapterText(boolean fwd) {
		AppLogger.log("iCurCharpterIndex = " + currentChapterIndex);
		CachePager.getInstance().loadChapter(currentChapterIndex, fwd);
	}
	/**
	 * 加载章节内容
	 */
	final void loadChapterPage(boolean fwd) {
		AppLogger.log("+++++iCurCharpterIndex = " + currentChapterIndex);
		OnlineBookReader.getInstance().loadChapter(currentChapterIndex, fwd);
	}
	/**
	 * 设置底部工具是否显示
	 *
	 * @param autoHide
	 *            是否自动隐藏
	 */
	final void toggleToolbar(boolean autoHide) {
		if (autoHide) {
			if (bottomBar.getVisibility() == View.VISIBLE) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				bottomBar.setVisibility(View.GONE);
				bottomBar.startAnimation(ThemeManager.getInstance().hideAnim);
				showLamp(false);
				overlayLayout.setVisibility(View.GONE);
				// Message 13 fires after 2000 ms. Removing it first keeps at most one copy
				// pending, so each call restarts the delay.
				handler.sendEmptyMessageDelayed(13, 2000L);
			} else {
				handler.removeMessages(13);
				handler.sendEmptyMessageDelayed(13, 2000L);
			}
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.startAnimation(ThemeManager.getInstance().showAnim);
			// The overlay swings 0 to 20 to -20 to 0 degrees over 1000 ms. This runs only when it
			// is not force-intercepted, animation is enabled and readMode is 2, 4 or 5.
			if (!forceIntercept && animateEnabled
					&& (readMode == 4
							|| readMode == 5 || readMode == 2)) {
				overlayLayout.setVisibility(View.VISIBLE);
				ObjectAnimator anim = ObjectAnimator.ofFloat(overlayLayout,
						"rotation", 0f, 20f, -20f, 0f);
				anim.setDuration(1000).start();
			}
		}
	}
	/**
	 * 跳转章节
	 *
	 * @param forward
	 *            是否前进
	 */
	private void jumpChapter(boolean forward) {
		toggleToolbar(true);
		if (readMode == 4) {
			if (bookStoreType == 3) {
				loadChapterPage(forward);
			} else {
				loadChapterText(forward);
			}
		} else {
			int position[] = null;
			// The current page position is worked out only while chapterCursor is unset. After
			// that, jumps step from the stored cursor.
			if (chapterCursor == -1) {
				BookmarkContent uvpi = buildPageInfo(false);
				if (readMode == 3) {
					position = new int[] { uvpi.pos };
				} else if (readMode == 10
						|| readMode == 11) {
					position = new int[] { uvpi.pos, uvpi.offset };
				} else if (readMode == 2) {
					position = new int[] { uvpi.pos, uvpi.offset };
				} else {
					position = new int[1];
					// The position is packed into one int. For example, offset 3 and pos 1 give
					// 3*2+1 = 7.
					position[0] = uvpi.offset * 2 + uvpi.pos;
				}
			}
			List<Map<String, Object>> list = null;
			if (readMode == 2) {
				TxtPager.getInstance().setHandler(handler);
				list = TxtPager.getInstance().getChapters(position);
			} else if (readMode == 3) {
				list = ChapterPager.getInstance().getChapters();
			} else if (readMode == 10
					|| readMode == 11) {
				CacheBookReader.getInstance().setHandler(handler);
				list = CacheBookReader.getInstance().locateChapter(position);
			} else {
				list = LocalBookReader.getInstance().locateChapter(position);
			}
			if (list != null) {
				if (readMode == 2) {
					if (!TxtPager.getInstance().hasChapters()) {
						Toast.makeText(TextReader.this, "正在生成目录",
								Toast.LENGTH_SHORT).show();
						updateProgressBar();
						return;
					} else if (list.size() <= 0) {
						Toast.makeText(TextReader.this, "没有章节目录",
								Toast.LENGTH_SHORT).show();
						updateProgressBar();
						return;
					}
				}
				// The cursor starts from the first entry of position, which is always built when
				// the cursor is -1.
				if (chapterCursor == -1) {
					chapterCursor = position[0];
				}
				if (forward) {
					// With an empty list, size()-1 is -1, so a forward jump always hits the
					// last-chapter toast.
					if (chapterCursor >= list.size() - 1) {
						Toast.makeText(TextReader.this, "~已到本书最后一章~",
								Toast.LENGTH_SHORT).show();
					} else {
						Map<String, Object> map = list.get(++chapterCursor);
						setPosition(((Integer) map.get("pos")).intValue(),
								((Integer) map.get("offset")).intValue());
					}
				} else {
					if (chapterCursor <= 0) {
						Toast.makeText(TextReader.this, "~已到本书第一章~",
								Toast.LENGTH_SHORT).show();
					} else {
						Map<String, Object> map = list.get(--chapterCursor);
						setPosition(((Integer) map.get("pos")).intValue(),
								((Integer) map.get("offset")).intValue());
					}
				}
			}
			updateProgressBar();
		}
	}

	/**
	 * 列出同一目录下的其他书籍供切换
	 */
	static void showSameFolderBooks(TextReader reader) {
		boolean noBooks = false;
		// bookPath must have a parent directory. A null listFiles result leaves the list empty and
		// the focus at 0.
		File[] files = new File(reader.bookPath).getParentFile().listFiles(
				new TextFileFilter(reader));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int focusIndex;
		if (files != null) {
			// Arrays.asList is backed by the array, so sorting it also reorders files. List row i
			// therefore matches files[i], which the click listener receives.
			FileSorter.sort(Arrays.asList(files));
			int length = files.length;
			focusIndex = 0;
			for (int i = 0; i < length; i++) {
				String name = files[i].getName();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("itemtext", name);
				// If several names match the end of bookPath, the last match becomes the focus.
				if (reader.bookPath.endsWith(name)) {
					map.put("focus", true);
					focusIndex = i;
				}
				list.add(map);
			}
		} else {
			focusIndex = 0;
		}
		Dialog dialog = new Dialog(reader, R.style.customdlg_nobg_style);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.single_title_textlist);
		TextView titleView = (TextView) dialog.findViewById(R.id.title_tv);
		((View) titleView.getParent()).setBackgroundResource(R.drawable.popmenu_bg_general);
		titleView.setText("\u3010\u4e66\u8352\u4e86\uff0c\u6dd8\u4e66\u53bb\u3011");
		ListView listView = (ListView) dialog.findViewById(R.id.listview);
		int size = list.size();
		// A placeholder row is added when the folder has no other books. noBooks then skips the
		// selection and the click listener.
		if (size <= 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemtext", "(\u540c\u4e00\u76ee\u5f55\u4e0b\u6ca1\u6709\u5176\u4ed6\u4e66\u7c4d)");
			list.add(map);
			size++;
			noBooks = true;
		}
		SameFolderBookListSource source = new SameFolderBookListSource(reader, reader, list);
		listView.setAdapter(source);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Height allows at most 5 visible rows plus the title row. For example, 12 books give 6 *
		// itemHeight, and an empty folder gives 2 * itemHeight.
		if (size > 5) {
			size = 5;
		}
		int itemHeight = reader.getResources().getDimensionPixelSize(R.dimen.menuitem_height);
		// This replaces the MATCH_PARENT width set above with the screen width minus 60 px.
		attributes.width = reader.getResources().getDisplayMetrics().widthPixels - 60;
		// one extra row for the title
		size++;
		attributes.height = size * itemHeight;
		attributes.y = ThemeManager.bottomOffset - 20;
		attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		window.setAttributes(attributes);
		if (!noBooks) {
			listView.setSelection(focusIndex);
			listView.setOnItemClickListener(new TextReaderFileItemClickListener(reader,
					focusIndex, dialog, files));
		}
		dialog.show();
	}

	private void turnPage(boolean forward) {
		boolean sts = false;
		LayoutLine ll = pageView.getLayoutLine();
		if (ll != null) {
			chapterCount = ll.chapterCount;
			if (forward) {
				// The loop keeps loading pages until none loads or the boundary is reached. sts
				// records whether at least one page loaded.
				while (loadPrevPage()) {
					sts = true;
					if (reachedStart()) {
						break;
					}
				}
			} else {
				while (loadNextPage()) {
					sts = true;
					if (reachedEnd()) {
						break;
					}
				}
			}
			if (sts) {
				// The jump uses the chapter count captured before the loop.
				pageView.jumpToChapter(chapterCount);
			}
		}
	}

	/**
	 * 停止自动阅读
	 */
	public final void stopAutoRead() {
		// The pause flag is cleared before auto paging stops and the controller is disabled.
		autoReadPaused = false;
		pageView.stopAutoPage();
		setAutoReadState(false);
	}
	/**
	 * 结束自动阅读
	 */
	public final void finishReading() {
		onReadFinished(true);
	}

	public final boolean isBookmarkShown() {
		return bookmarkFlag.getVisibility() == View.VISIBLE;
	}

	/**
	 * 设置书签图标显示与隐藏
	 *
	 */
	public final void updateBookmarkIcon() {
		BookmarkContent uvpi = buildPageInfo(true);
		if (uvpi != null) {
			uvpi.bookId = bookId;
			boolean res = Config.HasBookMark(uvpi);
			int v = View.GONE;
			if (res) {
				v = View.VISIBLE;
			}
			// The icon is animated only when its visibility actually changes.
			if (bookmarkFlag.getVisibility() != v) {
				bookmarkFlag.setVisibility(v);
				if (res) {
					bookmarkFlag.startAnimation(ThemeManager.getInstance().showAnim);
				} else {
					bookmarkFlag.startAnimation(ThemeManager.getInstance().hideAnim);
				}
			}
		}
	}
	/**
	 * 设置/取消书签
	 */
	public final void toggleBookmark() {
		// A bookId of 0 or less means the book has no id yet. After a back press the bookmark is
		// refused; otherwise progress is saved before the bookmark is built.
		if (bookId <= 0) {
			if (isBackPressed) {
				Toast.makeText(TextReader.this,
						"试读书籍请先加入书架，才能添加书签!", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				saveReadProgress(false);
			}
		}
		BookmarkContent uvpi = buildPageInfo(true);
		if (uvpi != null) {
			uvpi.bookId = bookId;
			int res = Config.AddBookMark(uvpi);
			// Integer.MAX_VALUE is treated as "bookmark already exists" and toggles it off. -1 is
			// a failure. Any other value means the bookmark was added.
			if (res == Integer.MAX_VALUE) {
				boolean b = Config.DeleteBookmark(uvpi.bookId, uvpi.offset,
						uvpi.paraOffset);
				if (b) {
					bookmarkFlag.setVisibility(View.GONE);
					bookmarkFlag.startAnimation(ThemeManager.getInstance().hideAnim);
				}
			} else if (res == -1) {
				Toast.makeText(getBaseContext(), "添加书签失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				bookmarkFlag.setVisibility(View.VISIBLE);
				bookmarkFlag.startAnimation(ThemeManager.getInstance().showAnim);
			}
		}
	}

	public final void refreshChapter() {
		OnlineBookReader.getInstance().reloadChapter(currentChapterIndex);
	}

	public final void applyCurrentSelection() {
		// In modes 4 and 5 the selection is cleared; in other modes the current page text is
		// highlighted.
		if (readMode == 4
				|| readMode == 5) {
			pageView.clearSelection();
		} else {
			BookmarkContent uvpi = buildPageInfo(false);
			if (uvpi != null) {
				pageView.highlight(uvpi.text);
			}
		}
	}

	@Override
	public final void dismissFloatAdd() {
		if (floatAddView != null) {
			floatAddView.dismiss();
			floatAddView = null;
		}
	}

	@Override
	public final void showShareDialog() {
		super.showShareDialog();
		if(bookInfo != null){
			AnimatedDialog dlg = new AnimatedDialog(this,
						R.layout.custom_share_activity);
			dlg.setAnimations(R.anim.translate_in_from_bottom,
					R.anim.translate_out_to_bottom);
			// The dialog is anchored to the bottom with the height of the activity content view.
			dlg.layoutWindow(Gravity.BOTTOM, 0, getWindow().getDecorView()
					.findViewById(android.R.id.content).getHeight()+0, true);
			dlg.show();
			dlg.dimMask();

			dlg.setBackground(DrawableUtil.getDrawable(R.drawable.bottomdlg_bg));
			String name;
			ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

			Map<String, Object> item = new HashMap<String, Object>();
			name = "微博";
			item.put("name", name);
			item.put("image", R.drawable.share_icon_1);
			items.add(item);
			item = new HashMap<String, Object>();
			name = "朋友圈";
			item.put("name", name);
			item.put("image", R.drawable.share_icon_3);
			items.add(item);
			item = new HashMap<String, Object>();
			name = "微信好友";
			item.put("name", name);
			item.put("image", R.drawable.share_icon_2);
			items.add(item);
			item = new HashMap<String, Object>();
			name = "QQ";
			item.put("name", name);
			item.put("image", R.drawable.share_icon_4);
			items.add(item);
			GridViewContainer grid_container = (GridViewContainer) dlg
					.getContentView();
			// Four channels in four columns form one row. Item order sets each channel's grid
			// position.
			grid_container.setColumnCount(4);
			grid_container.setItems(items);
			grid_container
					.setOnItemClickListener(new ShareChannelItemClickListener(this,dlg));
		}
	}
	/**
	 * 提示添加到书架检查
	 */
	public final void checkBookmarkState() {
		// The add-to-shelf prompt appears only after a back press while currentChapterIndex is 2.
		if (isBackPressed && currentChapterIndex == 2) {
			showAddToShelfDialog(false);
		}
	}
	ReaderCallbackListener readerListener = new ReaderCallbackListener(this);
	// 为true时统计每日试读次数
	boolean isTrialReading = false;

	/** 每日试读次数达到上限后弹出升级SVIP提示 */
	public final void checkSvipTrial()
	{
		// Trial reads are counted only while isTrialReading is set; otherwise the stored daily
		// counter is left untouched.
		if (!isTrialReading)
		{
			return;
		}
		int trys = Config.GetInt("day_try_read_count", 0);
		if (trys >= OnlineParams.iAppReadTimes)
		{
			String des = Config.GetString("open_svip_tips_des", "");
			if (!TextUtils.isEmpty(des))
			{
				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.banner_ponit);
				String urlString = Config.GetString("open_svip_tips_pic", "");
				if (!TextUtils.isEmpty(urlString))
				{
					// A cached picture under the configured URL replaces the bundled banner
					// bitmap.
					bitmap = DisplayUtil.decodeBitmap(
							ImageLoader.getInstance().getCacheFile(
									urlString + ".jpg",
									ImageLoader.getInstance().cacheDir), -1, -1);

				}
				if (bitmap != null || !TextUtils.isEmpty(des))
				{
					this.bookReadHelper = DisplayUtil
							.showImageTipDialog(this,
									bitmap,
									des,
									"返回免费读小说",
									Config.GetString("open_svip_tips_confirm", "升级SVIP会员"));
					this.bookReadHelper.setTouchEnabled(false);
					this.bookReadHelper.findViewById(R.id.confirm_tv)
							.setOnClickListener(
									new ProxyClickListener(this));
					this.bookReadHelper.findViewById(R.id.close_tv)
							.setOnClickListener(
									new SurveyOpenClickListener(this));
					this.bookReadHelper.findViewById(R.id.image_des)
							.setOnClickListener(
									new HiddenStyleClickListener(this));
				}
			}
		}
		// The counter is bumped after the check, so the prompt first appears on the call after the
		// limit is used up. With iAppReadTimes = 3, calls one to three see 0, 1 and 2; the fourth
		// sees 3 and shows it. The count keeps rising past the limit.
		trys++;
		Config.PutInt("day_try_read_count", trys);
	}

	@Override
	public boolean OnNewDataArrived(int whatsup, int arg1, Object arg2,
			Object... arg)
	{
		// Once the activity is finishing, the data is dropped without touching any views.
		if (isFinishing())
		{
			return true;
		}
		ensureReady();
		if (whatsup == 100110)
		{
			if (arg1 == 0 && StringUtil.isNotEmpty((String) arg2))
			{
				// refreshCount picks the share target. Targets 1 and 2 get a bitmap instead of a
				// cover URL, and only target 0 gets the name and intro joined as its text. Values
				// outside 0 to 4 share nothing but still report success.
				switch (refreshCount)
				{
					case 0:
					{
						ShareManager.getInstance().share(this, refreshCount, bookName,
								bookName + "--" + bookInfo.intro, (String) arg2,
								bookInfo.coverUrl, null, this.readerListener);
						break;
					}
					case 1:
					case 2:
					{
						Bitmap bmp = null;
						if (bookInfo != null && StringUtil.isNotEmpty(bookInfo.coverUrl))
						{
							// The throwaway ImageView carries the cover URL in its tags so
							// ImageLoader can fill it. The bitmap is then read back from its
							// drawable.
							ImageView tmpView = new ImageView(this);
							tmpView.setTag(R.id.tag_first, bookInfo.coverUrl);
							tmpView.setTag(R.id.tag_third, this);
							ImageLoader.getInstance().loadImage(tmpView, false);
							bmp = ((BitmapDrawable) tmpView.getDrawable()).getBitmap();
						}
						ShareManager.getInstance().share(this, refreshCount, bookName,
								bookInfo.intro, (String) arg2, null, bmp,
								this.readerListener);
						break;
					}
					case 3:
					case 4:
					{
						ShareManager.getInstance().share(this, refreshCount, bookName,
								bookInfo.intro, (String) arg2, bookInfo.coverUrl, null,
								this.readerListener);
						break;
					}
				}
			}
			else
			{
				Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		else if (whatsup == 100119)
		{
			if (arg1 == 0)
			{
				this.batchDownloadEnabled = (Boolean) arg2;
			}
			else
			{
				// On a failed query, batch download falls back to enabled, matching the field's
				// initial value.
				this.batchDownloadEnabled = true;
			}
			return true;
		}
		else if (whatsup == OnlineBookReader.REQUEST_BATCH_PLANS && arg1 == 0)
		{
			showBatchOrderDialog(this, (BatchOrderInfo) arg2);
			return true;
		}
		else if (whatsup == 100114)
		{
			@SuppressWarnings("unchecked")
			List<Object> data = (List<Object>) arg2;
			List<Object> listSource = new ArrayList<Object>();
			// When there is a topic or store context, each comment is followed by one shared entry
			// item. Three comments give six list items.
			if (this.topicId > 0 || this.bookStoreType > 0)
			{
				// 每条评论后插入一条跳转到书评话题的入口
				BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
				style.styleType = 5;
				// A topic id takes precedence. Otherwise the entry opens the book's comment topics
				// through a URL that carries word count, status, intro and cover only when
				// bookInfo is known.
				if (topicId > 0)
				{
					style.jumpType = 42;
					style.topicId = this.topicId;
				}
				else
				{
					style.jumpType = 17;

					if (bookInfo != null)
					{
						style.jumpUrl = String
								.format("com.fenneLin.activityComm.Activity_BookRelatedCommentTopics?Bid=%s&BookStore=%d&BookName=%s&Author=%s&Status=%s&Intro=%s&Thumb=%s",
										bookId2, bookStoreType, bookName,
										bookAuthor,
										String.format("字数: %s/%s",
												bookInfo.wordCount, bookInfo.status),
										bookInfo.intro, bookInfo.coverUrl);
					}
					else
					{
						style.jumpUrl = String
								.format("com.fenneLin.activityComm.Activity_BookRelatedCommentTopics?Bid=%s&BookStore=%d&BookName=%s&Author=%s",
										bookId2, bookStoreType, bookName,
										bookAuthor);
					}
				}
				style.title = "速来围观书友对本书的精彩吐槽、神评论 >>";
				style.subTitle = style.title;
				style.fontSize = 12;
				if (data != null && data.size() > 0)
				{
					for (int i = 0; i < data.size(); i++)
					{
						listSource.add(data.get(i));
						listSource.add(style);
					}
				}
			}
			else if (data != null && data.size() > 0)
			{
				listSource.addAll(data);
			}
			// An empty result leaves the pager's existing comment items in place.
			if (listSource.size() > 0)
			{
				pager.setCommentItems(listSource);
			}
			return true;
		}
		else if (whatsup == 100014)
		{
			// The codes for arg1 are: 0 carries order data and continues the download;
			// Integer.MAX_VALUE asks to confirm the order; MAX_VALUE - 1 asks to recharge;
			// Integer.MIN_VALUE starts a login. Every branch falls through to the final return
			// true.
			switch (arg1)
			{
				case 0:
					((BookMeta.MYdxBookDetailInfo) this.bookInfo).orderData = (String) arg2;
					this.downloadOrBuyBook();
					break;
				case Integer.MAX_VALUE:
					boolean showChargeTip = StringUtil
							.isNotEmpty(OrderConfig.batchOrderUrl);

					DialogBuilder builder = DialogBuilder
							.create(this,
									R.layout.cmcc_dialog_orderconfirm,
									true)
							.setButtons("确认订购",
									showChargeTip ? "批量订购更优惠"
											: "取消")
							.setFullScreen(Config.ReaderSec.iFullScreen)
							.setButtonColors(-1, -2302756)
							.applyStyle()
							.setCallback(
									new ReaderPurchaseCallback(
											this, showChargeTip));
					// The second button is recoloured only when it offers the batch order.
					if (showChargeTip)
					{
						builder.setSecondButtonColor(-2302756);
					}
					AnimatedDialog cmccDialog = builder.show();
					TextView tmpTv = (TextView) cmccDialog
							.findViewById(R.id.account_tv);
					tmpTv.setTextColor(pager.getFontColor());
					tmpTv.setText(InforSyn.getInstance().getUser()
							.getNickName());
					((AlignedTextView) cmccDialog.findViewById(R.id.tip_tv))
							.setAlignedText(OrderConfig.orderTip);
					tmpTv = (TextView) cmccDialog
							.findViewById(R.id.exttip_tv);
					tmpTv.setTextColor(pager.getFontColor());
					tmpTv.setText("【书籍来源: 开放书城】");
					break;
				case 2147483646:
					AnimatedDialog chargeDialog = DialogBuilder
							.create(this, R.layout.cmcc_dialog_chargeconfirm, true)
							.setFullScreen(Config.ReaderSec.iFullScreen)
							.setButtons(
									"去充值",
									InforSyn.getInstance().isLogin(
											this) ? "注销账号" : "取消")
							.setButtonColors(-1, -2302756)
							.applyStyle()
							.setCallback(new LogoutConfirmCallback(this))
							.show();
					tmpTv = (TextView) chargeDialog.findViewById(R.id.account_tv);
					tmpTv.setTextColor(pager.getFontColor());
					tmpTv.setText(InforSyn.getInstance().getUser()
							.getNickName());
					((AlignedTextView) chargeDialog.findViewById(R.id.tip_tv))
							.setAlignedText(OrderConfig.orderTip);
					tmpTv = (TextView) chargeDialog.findViewById(R.id.exttip_tv);
					tmpTv.setTextColor(pager.getFontColor());
					tmpTv.setText("【书籍来源: 开放书城】");
					break;
				case Integer.MIN_VALUE:
					FileSynHelper.getInstance().login(this, "all",
							206);
					break;
			}
		}
		else if (arg1 == 0 || arg1 == Integer.MIN_VALUE)
		{
			if (whatsup == 26)
			{
				// For request 26, MIN_VALUE means no cover info was found. The user may edit the
				// title and retry.
				if (arg1 == Integer.MIN_VALUE)
				{
					// 未找到扉页信息，允许修改书名后重试
					DialogBuilder builder = DialogBuilder
							.create(this,
									R.layout.dialog_single_text_edit_bookface)
							.setButtons("重试", "取消")
							.setFullScreen(Config.ReaderSec.iFullScreen)
							.setButtonColors(-11776948, -7829368).applyStyle();
					AnimatedDialog dlg = builder.show();
					EditText tmpedit = (EditText) dlg
							.findViewById(R.id.edit_entry);
					tmpedit.setText(bookName);
					TextView tmpView = (TextView) dlg
							.findViewById(R.id.title_tv);
					tmpView.setTextColor(ThemeManager.getInstance().colors[4].iValue);
					tmpView.setText("下载完美扉页");
					dlg.toggleSoftInput(tmpedit, true);
					tmpView = (TextView) dlg.findViewById(R.id.content_tv);
					tmpView.setTextColor(0xFF666666);
					tmpView.setText("书库中暂时没有本书籍完美信息。请检查书名是否正确或者稍候再试");
					builder.setCallback(new InputTextConfirmCallback(
							this, tmpedit));
				}
				else
				{
					@SuppressWarnings("unchecked")
					List<BookMeta.MBookSimpleInfo> simpleinfo = (List<BookMeta.MBookSimpleInfo>) arg2;
					// Several matches open a picker gallery at the bottom. A single match is
					// applied directly.
					if (simpleinfo.size() > 1)
					{
						// 多个结果时在底部弹出封面列表供选择
						bottomBar2 = (LinearLayout) this.getLayoutInflater()
								.inflate(
										R.layout.customcoverinfo_pannel,
										null);
						RelativeLayout.LayoutParams tmpLayoutParam = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						tmpLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						this.rootLayout.addView(bottomBar2,
								tmpLayoutParam);
						int _padding = this
								.getResources()
								.getDimensionPixelSize(
										R.dimen.customcover_item_spacing);
						bottomBar2
								.setBackgroundDrawable(DrawableUtil.getDrawable(R.drawable.bottomdlg_bg));
						bottomBar2.setPadding(
								bottomBar2.getPaddingLeft() + _padding,
								bottomBar2.getPaddingTop() + _padding,
								bottomBar2.getPaddingRight() + _padding,
								bottomBar2.getPaddingBottom() + _padding);
						int spaceBetween = this
								.getResources()
								.getDimensionPixelSize(
										R.dimen.customcover_item_spacing);
						this.getResources()
								.getDimensionPixelSize(
										R.dimen.customcover_item_width);
						// The picker shows five items per row in landscape and three in portrait.
						int itemNumInRow = this.getResources()
								.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5
								: 3;
						// The row width minus one gap before, between and after each item is split
						// evenly. A 1080 px root, 16 px spacing and 3 items give (1080 - 64) / 3 =
						// 338 px per item.
						int width = (this.rootLayout
								.getWidth() - spaceBetween * (1 + itemNumInRow)) / itemNumInRow;
						MyGallery gallery = (MyGallery) bottomBar2
								.findViewById(R.id.gallery);
						gallery.setGalleryAdapter(new GalleryItemListener(this,
								this, simpleinfo, width));
						gallery.initSpacing();
						gallery.initSelection();
						gallery.setOnItemPickListener(new BookItemClickListener(this,
								simpleinfo));
					}
					else
					{
						this.updateBookInfo(simpleinfo.get(0));
					}
				}
			}
		}
		else
		{
			Toast.makeText(
					this,
					"网络错误，请稍候重试",
					Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/** 获取页面的文字 */
	public final String getPageText(boolean iscurrPage, int flipTime)
	{
		// With iscurrPage set, speech text comes from flipping within the current page by
		// flipTime. Otherwise the pager turns a page first. When neither can move, speech stops
		// and null tells the caller to end reading.
		pager.prepareSpeech();
		if (iscurrPage)
		{
			if (pager.flipForSpeech(flipTime))
			{
				if (this.needsRefresh)
				{
					uiHandler.sendEmptyMessage(11);
				}
				return pager.getSpeechText();
			}
			else
			{
				pager.stopSpeech();
				return null;
			}
		}
		else
		{
			if (pager.turnPage(false, false))
			{
				if (this.needsRefresh)
				{
					uiHandler.sendEmptyMessage(11);
				}
				return pager.getSpeechText();
			}
			else
			{
				pager.stopSpeech();
				return null;
			}
		}
	}

	/**
	 * textParts is both input and output. It must hold at least two slots for modes 2, 10 and 11.
	 * Modes without a matching branch return null.
	 */
	public final Map<String, Object> collectPageData(int[] textParts)
	{
		BookmarkContent bmc = this.buildPageInfo(false);
		Map<String, Object> returnData = null;
		if (readMode == 2)
		{
			textParts[0] = bmc.filePos;
			textParts[1] = bmc.offset;
			if (readMode == 2)
			{
				returnData = TxtPager.getInstance().locateChapter(textParts);
			}
		}
		else if (readMode == 4)
		{
			// Mode 4 also records the chapter as currentChapterIndex. A fee is added only when the
			// chapter body is already held by the reader.
			currentChapterIndex = textParts[0] = bmc.filePos;
			returnData = this.pager.getChapterInfo();
			BookMeta.MBookContent tmpBody = null;
			if (bookStoreType == 1)
			{
				tmpBody = CachePager.getInstance().getChapter(currentChapterIndex);
			}
			else
			{
				tmpBody = OnlineBookReader.getInstance().getChapter(currentChapterIndex);
			}
			if (tmpBody != null)
			{
				returnData.put("fee", StringUtil.formatPrice(tmpBody.price));
			}
		}
		else if (readMode == 3)
		{
			textParts[0] = bmc.filePos;
			returnData = this.pager.getPageInfo(textParts);
		}
		else if (readMode != 10
				&& readMode != 11)
		{
			// Local text takes a single combined position. filePos 100 with offset 20 gives 140.
			textParts[0] = bmc.offset * 2 + bmc.filePos;
			returnData = LocalBookReader.getInstance().getText(textParts);
		}
		else
		{
			textParts[0] = bmc.filePos;
			textParts[1] = bmc.offset;
			if (readMode == 10
					|| readMode == 11)
			{
				returnData = CacheBookReader.getInstance().getText(textParts);
			}
		}
		return returnData;
	}

	public final void setFontShadowColor(int colorShadow)
	{
		// The colour goes to the night or day slot of the current theme, depending on which mode
		// is active.
		Config.ReaderSec.iFontShadowColor = colorShadow;
		if (Config.ReaderSec.iNightmode)
		{
			Config.ReaderSec.iCurrThemeStyle.iNightFontShadowColor = Config.ReaderSec.iFontShadowColor;
		}
		else
		{
			Config.ReaderSec.iCurrThemeStyle.iFontShadowColor = Config.ReaderSec.iFontShadowColor;
		}
		this.toggleFontShadow(false);
	}

	/** 移动到指定位置 */
	public final void updateLayout(int pos, int offset)
	{
		this.pager.jumpTo(pos, offset);
	}

	public final void showChapterCatalog(int currChapterIndex, Context context)
	{
		if (bookLoader == null)
		{
			bookLoader = new BookmarkContent();
		}
		// The current position is copied into bookLoader, which is created once and reused, before
		// the catalogue task starts.
		BookmarkContent bmc = this.buildPageInfo(true);
		bookLoader.copyFrom(bmc);
		TxtPager.getInstance().setChapterIndex(currChapterIndex);
		new ProgressTask(context, "正在分析生成目录...",
				3, this, 0).start(
				new Object[] { Integer.valueOf(1) });
	}

	@Override
	public final void onEvent(int eventType, Bundle bundle)
	{
		if (eventType == 101 || eventType == 100)
		{
			if (readMode == 2)
			{
				setPosition(bundle.getInt("pos"), bundle.getInt("offset"));
			}
			else if (readMode == 4)
			{
				setPosition(bundle.getInt("pos"), bundle.getInt("offset"));
			}
			else if (readMode == 3)
			{
				int position = bundle.getInt("pos");
				if (eventType == 101)
				{
					String href = bundle.getString("href");
					// In mode 3 a link that contains '#' shows a tip instead of jumping. A plain
					// link jumps to the start of its position.
					if (href.indexOf("#") != -1)
					{
						this.showTip(position, href);
					}
					else
					{
						setPosition(position, 0);
					}
				}
				else
				{
					setPosition(position, bundle.getInt("offset"));
				}
			}
			else if (readMode == 10
					|| readMode == 11)
			{
				setPosition(bundle.getInt("pos"), bundle.getInt("offset"));
			}
			else
			{
				// Modes without their own branch always jump with offset 0.
				setPosition(bundle.getInt("pos"), 0);
			}

		}
		else if (eventType == 107)
		{
			long _id = bundle.getLong("id");
			long referer = bundle.getLong("layout_param");
			int position;
			int offset;
			// The saved page position is used only while the layout it was taken from is still
			// valid. Otherwise the raw position is used and the stale layout is discarded.
			if (pager.isLayoutValid(referer))
			{
				position = bundle.getInt("page_pos");
				offset = bundle.getInt("page_offset");
			}
			else
			{
				position = bundle.getInt("pos");
				offset = bundle.getInt("offset");
				pager.discardLayout(_id);
			}
			// Mode 0 ignores the offset.
			setPosition(position, (this.readMode == 0) ? 0 : offset);
		}
		else if (eventType == 104)
		{
			int arg1 = bundle.getInt("nextindex");
			boolean arg2 = bundle.getBoolean("override");
			// Store type 3 keeps its chapter index in OnlineBookReader; all other types use
			// CachePager.
			if (this.bookStoreType == 3)
			{
				OnlineBookReader.getInstance().setNextIndex(arg1, arg2);
			}
			else
			{
				CachePager.getInstance().setNextIndex(arg1, arg2);
			}
		}
	}

	/** 同步来的进度与当前位置不同时提示同步 */
	public final void checkBookPosition(Book bm) {
		// A sync prompt appears only when the remote record has a newer updateVersion and points
		// to a different offset or filePos.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uniqueid", bookId);
		String storeFullName = bm.getFullName();
		String myPathFullName = StringUtil.substringAfterLast(filePath, '/');
		// For local files, the file name and its exact byte size must match the synced record. For
		// store books, the bid and store type must match.
		if (this.bookStoreType == 0) {
			if (this.updateVersion < bm.getUpdateversion()) {
				if (storeFullName.equals(myPathFullName)) {
					if (bm.getFilesize() == new File(filePath).length()) {
						BookmarkContent bmc = buildPageInfo(false);
						if (bmc != null
								&& (bmc.offset != bm.getOffset() || bmc.filePos != bm
										.getFilepos())) {
							showSyncDialog(params, bm);
						}
					}
				}
			}
		} else {
			if (this.updateVersion < bm.getUpdateversion()
					&& this.bookId2.equals(bm.getBid())) {
				if (bookStoreType == bm.getBookstore()) {
					BookmarkContent bmc = buildPageInfo(false);
					if (bmc != null
							&& (bmc.offset != bm.getOffset() || bmc.filePos != bm
									.getFilepos())) {
						showSyncDialog(params, bm);
					}
				}
			}
		}
	}

	/** 绘制Progress提示 */
	protected final void showDialog(String... msg)
	{
		// Only one progress dialog exists at a time, and none is created while finishing. msg must
		// hold at least one element.
		if (dialog == null)
		{
			if (!isFinishing())
			{
				dialog = DialogFactory.showProgress(this, msg[0], this);
			}
		}
	}

	private int mediaPlayKeyCode = 0;
	private int mediaPauseKeyCode = 0;

	/** 媒体按键事件，处理朗读控制和按键翻页 */
	public final void handleMediaKey(int keyCode, boolean isMediaButton)
	{
		// 播放/暂停键码通过反射获取，取不到时记为-1
		if (mediaPlayKeyCode == 0) {
			try {
				mediaPlayKeyCode = KeyEvent.class.getField("KEYCODE_MEDIA_PLAY").getInt(null);
				mediaPauseKeyCode = KeyEvent.class.getField("KEYCODE_MEDIA_PAUSE").getInt(null);
			} catch (Exception e) {
				mediaPlayKeyCode = mediaPauseKeyCode = -1;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == mediaPlayKeyCode
				|| keyCode == mediaPauseKeyCode) {
			// During read-aloud these keys control speech. Without it, a media button makes the
			// same page call as the previous-track key, and other sources turn to the next page.
			if (mediaController != null) {
				mediaController.togglePlay();
			} else if (isMediaButton) {
				pager.turnPage(true, true);
			} else {
				pager.turnToNextPage(true);
			}
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if (mediaController != null) {
					mediaController.skip(true);
				} else {
					pager.turnToNextPage(true);
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if (mediaController != null) {
					mediaController.skip(false);
				} else {
					pager.turnPage(true, true);
				}
				break;
			case 10000:
				// 耳塞被拔出
				 if (Config.ReaderSec.iTtsAutoStopWhenUnplug)
				 {
				 releaseSpeaker(false);
				 Toast.makeText(this, "耳塞被拔出，停止当前朗读", Toast.LENGTH_SHORT)
				 .show();
				 }
				 break;
			}
		}
	}

	public final void setTopicId(long bid, long topicid)
	{
		// A topic id for any other book is ignored.
		if (this.bookId == bid)
		{
			this.topicId = topicid;
		}
	}

	public final boolean isChapterReady(long currChap)
	{
		return pager.isChapterLoaded(currChap);
	}

	public final boolean checkLastPage(boolean showDlg)
	{
		// This is true only in mode 4, on the last chapter index (19 when totalPages is 20) or
		// beyond, with the pager at the chapter's end.
		boolean isLastPage = readMode == 4
				&& currentChapterIndex >= (totalPages - 1) && pager.atChapterEnd;
		if (isLastPage && showDlg)
		{
			uiHandler.sendEmptyMessage(20002);
		}
		return isLastPage;
	}
    private boolean fullScreenFlag;
    int textColor;
    int fontSize;
    int bgColor;
    String bgImagePath;
    boolean chapterLoaded;
    ProgressTask primaryTask;
    ProgressTask secondaryTask;
    public String name;
    Dialog popupDialog = null;

    @Override
    public final void onScrollChanged(int l, int t) {
        // l greater than t turns forward, otherwise backward. The blockAutoTurn flags suppress the
        // turn in that direction only.
        if (l > t) {
            // A pending fullScreenFlag is consumed once: this first forward event restores the
            // cached chapter and offset instead of turning a page.
            if (fullScreenFlag) {
                fullScreenFlag = false;
                setPosition(chapterCache.chapter, chapterCache.offset);
                return;
            } else if (!blockAutoTurn) {
                // 向后翻页
                if (textViewer.hasNextPage())
                    turnPage(true);
                return;
            }
        } else if (!blockAutoTurnBack) {
            // 向前翻页
            if (textViewer.hasPreviousPage())
                turnPage(false);
            return;
        }
    }

    @Override
    public final void onSettingChanged(int k, int v) {
        // Integer.MAX_VALUE and Integer.MIN_VALUE are sentinels for one step up or down (passed as
        // 1 or -1 with the relative flag true); any other v is applied as an absolute value with
        // the flag false.
        boolean isMax = v == Integer.MAX_VALUE;
        boolean isMin = v == Integer.MIN_VALUE;
        switch (k) {
            case 0:
                // 字体大小
                if (isMax) {
                    setFontHeight(1, true);
                } else if (isMin) {
                    setFontHeight(-1, true);
                } else {
                    setFontHeight(v, false);
                }
                break;
            case 1:
                // 行间距
                if (isMax) {
                    applyLineSpace(1, true, true);
                } else if (isMin) {
                    applyLineSpace(-1, true, true);
                } else {
                    applyLineSpace(v, false, true);
                }
                break;
            case 2:
                // 页边距
                if (isMax) {
                    setHorizontalMargin(1, true);
                } else if (isMin) {
                    setHorizontalMargin(-1, true);
                } else {
                    setHorizontalMargin(v, false);
                }
                break;
            case 3:
                // 字间距
                if (isMax) {
                    setCharDistance(1, true);
                } else if (isMin) {
                    setCharDistance(-1, true);
                } else {
                    setCharDistance(v, false);
                }
                break;
            case 4:
                // 字体下划线
                Config.ReaderSec.iFontunderline = (++Config.ReaderSec.iFontunderline) % 6;
                textViewer.setUnderline(Config.ReaderSec.iFontunderline);
                textViewer.redraw();
                Config.ReaderSec.iCurrThemeStyle.iUnderLine = Config.ReaderSec.iFontunderline;
                textViewer.applyCurrentTheme();
                break;
            case 5:
                // 字体缩放
                if (isMax) {
                    setFontScaleX(1, true);
                } else if (isMin) {
                    setFontScaleX(-1, true);
                } else {
                    setFontScaleX(v, false);
                }
                break;
            case 7:
                // 字体加粗
                Config.ReaderSec.iFontBold = !Config.ReaderSec.iFontBold;
                textViewer.setFontBold(Config.ReaderSec.iFontBold);
                Config.ReaderSec.iCurrThemeStyle.iFontBold = Config.ReaderSec.iFontBold;
                textViewer.applyCurrentTheme();
                break;
            case 8:
                // 字体平滑
                Config.ReaderSec.iFontAntiAlias = !Config.ReaderSec.iFontAntiAlias;
                textViewer.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
                Config.ReaderSec.iCurrThemeStyle.iFontSmooth = Config.ReaderSec.iFontAntiAlias;
                textViewer.applyCurrentTheme();
                break;
            case 13:
                applyScreenOrientation();
                break;
            case 14:
                // 全屏
                toggleFullScreen(true);
                break;
            case 16:
                lockOrientation(true);
                break;
            case 17: {
                // 按键背光
                Config.ReaderSec.iKeyboardLightOff = !Config.ReaderSec.iKeyboardLightOff;
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // A value of 0 turns the key backlight off; -1 hands brightness back to the system
                // default.
                float value = Config.ReaderSec.iKeyboardLightOff ? 0f : -1f;
                // The buttonBrightness field is set by reflection. Where it cannot be found or
                // set, the exception is caught and a toast is shown instead.
                Class<?> cls = layoutParams.getClass();
                try {
                    cls.getField("buttonBrightness").set(layoutParams, value);
                    window.setAttributes(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "~需OS2.2及以上系统版本支持~",
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 30:
                textViewer.dismissJump();
                break;
            case 31:
            {
                textViewer.beginJump();
                // With no stored position, only the jump mode is entered.
                if (bookLoader != null) {
                    jumpToPage(bookLoader.chapter, bookLoader.offset);
                }
                break;
            }
            case 32:// 从搜索结果定位
            {
                textViewer.beginJump();
                // v must be a valid index into pageList from the latest search, or get throws
                // IndexOutOfBoundsException. The highlight length is the search term kept in name.
                PageItem page = pageList.get(v);
                jumpToPage(page.chapter, page.offset);
                textViewer.highlightText(page.matchStart + chapterCount, name.length());
                break;
            }
            case 101:
                if (isMax) {
                    setParaSpaceRate(1, true);
                } else if (isMin) {
                    setParaSpaceRate(-1, true);
                } else {
                    setParaSpaceRate(v, false);
                }
                break;
            case 102:
                if (isMax) {
                    setPageTopMargin(1, true);
                } else if (isMin) {
                    setPageTopMargin(-1, true);
                } else {
                    setPageTopMargin(v, false);
                }
                break;
            case 103:
                if (isMax) {
                    setPageBottomMargin(1, true);
                } else if (isMin) {
                    setPageBottomMargin(-1, true);
                } else {
                    setPageBottomMargin(v, false);
                }
                break;
            case 104:
                // Shadow values go into the night or day slot of the theme depending on the
                // current mode. These three cases pass false to toggleFontShadow; only case 107
                // passes true.
                Config.ReaderSec.iFontShadowXOffset = v;
                if (Config.ReaderSec.iNightmode)
                    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset = Config.ReaderSec.iFontShadowXOffset;
                else
                    Config.ReaderSec.iCurrThemeStyle.iFontShadowXOffset = Config.ReaderSec.iFontShadowXOffset;
                toggleFontShadow(false);
                break;
            case 105:
                Config.ReaderSec.iFontShadowYOffset = v;
                if (Config.ReaderSec.iNightmode)
                    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset = Config.ReaderSec.iFontShadowYOffset;
                else
                    Config.ReaderSec.iCurrThemeStyle.iFontShadowYOffset = Config.ReaderSec.iFontShadowYOffset;
                toggleFontShadow(false);
                break;
            case 106:
                Config.ReaderSec.iFontShadowRadius = v;
                if (Config.ReaderSec.iNightmode)
                    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowRadius = Config.ReaderSec.iFontShadowRadius;
                else
                    Config.ReaderSec.iCurrThemeStyle.iFontShadowRadius = Config.ReaderSec.iFontShadowRadius;
                toggleFontShadow(false);
                break;
            case 107:
                toggleFontShadow(true);
                break;
            case 108:
                if (isMax) {
                    setReadInfoFontHeight(1, true);
                } else if (isMin) {
                    setReadInfoFontHeight(-1, true);
                } else {
                    setReadInfoFontHeight(v, false);
                }
                break;
            case 109:
                if (isMax) {
                    setTitleFontHeight(1, true);
                } else if (isMin) {
                    setTitleFontHeight(-1, true);
                } else {
                    setTitleFontHeight(v, false);
                }
                break;
            default:
                break;
        }
    }

    public final void toggleFullScreen(boolean toggle) {
        // The flag is flipped before the window attributes below are built, so they reflect the
        // new state. With toggle false, only the window flags and padding are reapplied from the
        // current config.
        if (toggle) {
            Config.ReaderSec.iFullScreen = !Config.ReaderSec.iFullScreen;
            if (textViewer != null) {
                textViewer.fullScreenState = Config.ReaderSec.iFullScreen ? 1 : -1;
            }
            if (isFullScreenMode())
                scheduleFullscreenHide(Config.ReaderSec.iFullScreen, 0L);
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        DisplayUtil.setFullScreen(attrs, Config.ReaderSec.iFullScreen);
        DisplayUtil.adjustWindowAttributes(attrs);
        getWindow().setAttributes(attrs);

        // 4.4及以上或全屏时为状态栏留出高度
        boolean needPadding = Build.VERSION.SDK_INT >= 19 || Config.ReaderSec.iFullScreen;
        ((RelativeLayout.LayoutParams) shadowView.getLayoutParams()).height = needPadding ? StoragePaths.statusBarHeight : 0;
        ((RelativeLayout.LayoutParams) bottomBar.getChildAt(1).getLayoutParams()).topMargin = needPadding ? StoragePaths.statusBarHeight : 0;
        // The text view is told of the change only when the state actually toggled.
        if (toggle)
            textViewer.setFullScreen(Config.ReaderSec.iFullScreen);
    }

    /**
     * k 0 is text color and k 2 is title color; any other k is the background color. Here
     * lastChapterIndex carries the title color and fontSize the menu text color, as case 20 of
     * handleMenuAction saves them.
     */
    public final void onThemeColorChanged(int k, int v) {
        // 文本颜色
        if (k == 0) {
            textColor = v;
            textViewer.setTextColors(textColor, lastChapterIndex, fontSize, false);
        }
        // 标题颜色
        else if (k == 2) {
            lastChapterIndex = v;
            textViewer.setTextColors(textColor, lastChapterIndex, fontSize, false);
        }
        // 背景颜色
        else {
            // 改用纯色背景
            chapterLoaded = false;
            bgColor = v;
            textViewer.setBgColor(v);
        }
        textViewer.applyCurrentTheme();
        updateTipColor();
    }

    @Override
    public final void handleMenuAction(int action) {
        switch (action) {
            case 20:
                // 保存当前主题
                if (Config.ReaderSec.iNightmode) {
                    Config.ReaderSec.iNightUseImgBg = Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = chapterLoaded;
                    Config.ReaderSec.iNightTextColor = Config.ReaderSec.iCurrThemeStyle.iNightTextColor = textColor;
                    Config.ReaderSec.iNightTitleTextColor = Config.ReaderSec.iCurrThemeStyle.iNightTitleTextColor = lastChapterIndex;
                    Config.ReaderSec.iNightMenuTextColor = Config.ReaderSec.iCurrThemeStyle.iNightMenuTextColor = fontSize;
                    Config.ReaderSec.iNightBgColor = Config.ReaderSec.iCurrThemeStyle.iNightBgColor = bgColor;
                    Config.ReaderSec.iNightReadBgImgPath = Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = bgImagePath;
                    Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor, !chapterLoaded, Config.ReaderSec.iNightBgColor, Config.ReaderSec.iNightReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iNightReadBg, true);
                } else {
                    Config.ReaderSec.iUseImgBg = Config.ReaderSec.iCurrThemeStyle.iUseImgbg = chapterLoaded;
                    Config.ReaderSec.iTextColor = Config.ReaderSec.iCurrThemeStyle.iTextColor = textColor;
                    Config.ReaderSec.iTitleTextColor = Config.ReaderSec.iCurrThemeStyle.iTitleTextColor = lastChapterIndex;
                    Config.ReaderSec.iMenuTextColor = Config.ReaderSec.iCurrThemeStyle.iMenuTextColor = fontSize;
                    Config.ReaderSec.iBgColor = Config.ReaderSec.iCurrThemeStyle.iBgColor = bgColor;
                    Config.ReaderSec.iReadBgImgPath = Config.ReaderSec.iCurrThemeStyle.iImgbgPath = bgImagePath;
                    Config.AddCustomTheme(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, !chapterLoaded, Config.ReaderSec.iBgColor, Config.ReaderSec.iReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iReadBg, false);
                }
                applyThemeChanges();
                break;
            case 21:
                // 恢复原有主题设置
                if (Config.ReaderSec.iNightmode) {
                    if (Config.ReaderSec.iNightTextColor != textColor ||
                            Config.ReaderSec.iNightTitleTextColor != lastChapterIndex ||
                            Config.ReaderSec.iNightMenuTextColor != fontSize) {
                        textViewer.setTextColors(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor, Config.ReaderSec.iNightMenuTextColor, false);
                    }
                    if (Config.ReaderSec.iNightUseImgBg) {
                        if (!chapterLoaded || bgImagePath != Config.ReaderSec.iNightReadBgImgPath)
                            applyReadBackground(true);
                    } else if (chapterLoaded || bgColor != Config.ReaderSec.iNightBgColor) {
                        textViewer.setBgColor(Config.ReaderSec.iNightBgColor);
                    }
                } else {
                    if (Config.ReaderSec.iTextColor != textColor ||
                            Config.ReaderSec.iTitleTextColor != lastChapterIndex ||
                            Config.ReaderSec.iMenuTextColor != fontSize) {
                        textViewer.setTextColors(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, Config.ReaderSec.iMenuTextColor, false);
                    }
                    if (Config.ReaderSec.iUseImgBg) {
                        if (!chapterLoaded || bgImagePath != Config.ReaderSec.iReadBgImgPath)
                            applyReadBackground(false);
                    } else if (chapterLoaded || bgColor != Config.ReaderSec.iBgColor) {
                        textViewer.setBgColor(Config.ReaderSec.iBgColor);
                    }
                }
                textViewer.applyCurrentTheme();
                break;
            case 22:
                // The current theme is saved first so that picking an image keeps the chosen
                // colors. 103 is the request code the picked image returns with.
                handleMenuAction(20);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 103);
                break;
            case 0:
                // A failed password closes the reader.
                AppLogger.log("密码失败，强制退出");
                finish();
                break;
            case 200031:
                Toast.makeText(this, "~登录成功~", Toast.LENGTH_SHORT).show();
                UserSession.getInstance().setLoggedIn(true);
                break;
            case 41:
                // From API 11 on, the content ClipboardManager is used; older systems only have
                // the android.text one.
                if (Build.VERSION.SDK_INT >= 11)
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                            .setText(selectedText);
                else
                    ((android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                            .setText(selectedText);
                Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                break;
            case 42:
                // The selection becomes the search term, and old results are cleared so indices
                // used by setting 32 refer to the new search.
                name = selectedText;
                pageList.clear();
                openTextSearch(true);
                break;
            case 43: {
                AnimatedDialog df = new AnimatedDialog(this, R.layout.custom_share_activity);
                df.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
                int act_height = getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
                // The dialog is offset by the content view height from the bottom.
                df.layoutWindow(Gravity.BOTTOM, 0, act_height + 0, true);
                View view = df.getContentView();
                // In full screen, extra bottom padding equal to the navigation bar height keeps
                // the grid clear of the bar.
                if (Config.ReaderSec.iFullScreen && isFullScreenMode()) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + DisplayUtil.getNavigationBarHeight(this));
                }
                // The dialog is shown before the window is adjusted and its background is set.
                df.show();
                df.dimMask();
                df.setBackground(SkinManager.getDrawable(R.drawable.bottomdlg_bg));
                // Items are listed in a fixed order: book bar, Weibo, WeChat friend, Moments, QQ.
                // The book bar entry is disabled in read modes 10 and 11.
                ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", "书吧");
                map.put("image", R.drawable.share_icon_6);
                if (readMode == 10 || readMode == 11) {
                    map.put("enable", false);
                }
                items.add(map);
                map = new HashMap<String, Object>();
                map.put("name", "微博");
                map.put("image", R.drawable.share_icon_1);
                items.add(map);
                map = new HashMap<String, Object>();
                map.put("name", "微信好友");
                map.put("image", R.drawable.share_icon_2);
                items.add(map);
                map = new HashMap<String, Object>();
                map.put("name", "朋友圈");
                map.put("image", R.drawable.share_icon_3);
                items.add(map);
                map = new HashMap<String, Object>();
                map.put("name", "QQ");
                map.put("image", R.drawable.share_icon_4);
                items.add(map);
                GridViewContainer container = (GridViewContainer) df.getContentView();
                container.setItems(items);
                container.setOnItemClickListener(new ShareItemClickListener(this, df));
                break;
            }
            //笔记
            case 44: {
                // A bookId of 0 or less means the book is not yet stored. After back was pressed,
                // a toast is shown and nothing is added; otherwise progress is saved first so the
                // note can get a book id.
                if (bookId <= 0L) {
                    if (isBackPressed) {
                        Toast.makeText(this, "试读书籍请先加入书架，才能添加备注!", Toast.LENGTH_SHORT).show();
                        break;
                    } else
                        saveReadProgress(false);
                }
                Remark content = buildPageInfo();
                if (content != null) {
                    content.bookId = bookId;
                    content.note = "";
                    long remarkid = textViewer.addBookmark(content);
                    // The note dialog opens only when addBookmark returns a positive id.
                    if (remarkid > 0) {
                        showRemarkDialog(remarkid, content.note);
                    }
                }
                break;
            }
            //书签
            case 45: {
                // Same rule as notes: an unstored book is saved first unless back was pressed.
                if (bookId <= 0L) {
                    if (isBackPressed) {
                        Toast.makeText(this, "试读书籍请先加入书架，才能添加备注!", Toast.LENGTH_SHORT).show();
                        break;
                    } else
                        saveReadProgress(false);
                }
                Remark content = buildPageInfo();
                if (content != null) {
                    content.bookId = bookId;
                    content.note = "";
                    textViewer.addBookmark(content);
                }
                break;
            }
            case 46: {
                // 海词词典查词
                DictionaryHelper.prepare();
                if (DictionaryHelper.lookUp(this, selectedText, Config.ReaderSec.iFullScreen)) {
                    StatsTracker.onEvent(this, "海词词典查词");
                }
                break;
            }
            case 33:
                textViewer.onTopReadInfoAction();
                break;
            case 34:
                textViewer.onBottomReadInfoAction();
                break;
            case 35:
                // The top and bottom read-info lines toggle independently and are refreshed at
                // once.
                Config.ReaderSec.iTopReadInfo = !Config.ReaderSec.iTopReadInfo;
                textViewer.refreshTopReadInfo();
                break;
            case 36:
                Config.ReaderSec.iBottomReadInfo = !Config.ReaderSec.iBottomReadInfo;
                textViewer.refreshBottomReadInfo();
                break;
            default:
                break;
        }
    }

    public final void showChapterEndPrompt(final boolean isNext) {
        boolean isPreview = false;
        // No dialog is built for an activity that is finishing, since showing it would fail.
        if (isFinishing()) {
            return;
        }
        // Read modes 4 and 5 go straight to loading the book or a chapter without any prompt.
        if (readMode == 4 || readMode == 5) {
            if (bookStoreType == 3) {
                if (flagU)
                    addToBookshelf(true);
                else
                    loadChapterPage(isNext);
            } else
                loadChapterText(isNext);
            return;
        }
        if (readMode == 4 || readMode == 5) {
            isPreview = true;
        }
        // A new prompt is created only when none is showing. Backward prompts appear only in
        // preview; forward prompts always appear.
        if ((popupDialog == null || !popupDialog.isShowing()) && (isPreview || isNext)) {
            popupDialog = null;
            popupDialog = new Dialog(this, R.style.customdlg_nobg_style);
            popupDialog.setCanceledOnTouchOutside(true);
            TextView btn = new TextView(this);
            btn.setClickable(true);
            btn.setSingleLine();
            btn.setEllipsize(TextUtils.TruncateAt.END);
            btn.setBackgroundResource(R.drawable.group_bottom_btn);
            // The text is a fixed grey in night mode and white (-1) otherwise.
            btn.setTextColor(Config.ReaderSec.iNightmode ? -3881788 : -1);
            btn.setTextSize(16.0F);
            btn.setGravity(Gravity.CENTER);
            if (isNext) {
                if (isPreview) {
                    if (flagU)
                        btn.setText("本书免费章节预览结束，点击购买书籍");
                    else
                        btn.setText("预读未完成，点击加载下一章");
                } else
                    btn.setText("本书阅读结束，继续阅读下一书籍？");
            } else if (isPreview) {
                btn.setText("预读未完成，点击加载上一章");
            }
            popupDialog.setContentView(btn);
            Window dialogWindow = popupDialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Width -1 is MATCH_PARENT; the bar is 50 dp high and pinned to the bottom.
            params.width = -1;
            params.height = DisplayUtil.dipToPx(this, 50.0F);
            params.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(params);
            popupDialog.show();
            // The click handler receives the same preview and direction flags that chose the text.
            btn.setOnClickListener(new ChapterPromptClickListener(this, isPreview, isNext));
        }
    }
  int menuItemIndex;
  int menuItemCount;
  RelativeLayout actionLayout;
  private Time readStartTime;
  private int lastMenuId = -1;
  private boolean menuVisible = false;
  boolean fromShelf = false;
  int chapterTotal = -1;
  AutoPager autoPager2 = null;
  boolean flagE = false;

  public final void lockOrientation(boolean switchOrientation)
  {
    // 1 is portrait. With gravity on, 4 lets the sensor choose the orientation.
    int orientation = 1;
    int landscape = 0;
    if (switchOrientation) {
      Config.ReaderSec.iGravity = !Config.ReaderSec.iGravity;
    }
    if (Config.ReaderSec.iGravity) {
      orientation = 4;
    }
    else {
      if (switchOrientation) {
        // Switching captures the current orientation and rotation, so the lock keeps the screen as
        // it is now. The same capture runs once when nothing has been saved yet (0). getRotation
        // exists only from API 8, so older devices use getOrientation.
        Config.ReaderSec.iLayoutOrientation = getResources().getConfiguration().orientation;
        Config.ReaderSec.iLayoutRotation = Build.VERSION.SDK_INT < 8
            ? getWindowManager().getDefaultDisplay().getOrientation()
            : getWindowManager().getDefaultDisplay().getRotation();
      }
      else if (Config.ReaderSec.iLayoutOrientation == 0) {
        Config.ReaderSec.iLayoutOrientation = getResources().getConfiguration().orientation;
        Config.ReaderSec.iLayoutRotation = Build.VERSION.SDK_INT < 8
            ? getWindowManager().getDefaultDisplay().getOrientation()
            : getWindowManager().getDefaultDisplay().getRotation();
      }
      // landscape, reversed when the saved rotation is 270 degrees
      if (Config.ReaderSec.iLayoutOrientation == 2) {
        setRequestedOrientation(Config.ReaderSec.iLayoutRotation == 3 ? 8 : landscape);
        return;
      }
      Config.ReaderSec.iLayoutRotation = 0;
      if (Config.ReaderSec.iLayoutRotation == 2) {
        orientation = 9;
      }
    }
    setRequestedOrientation(orientation);
  }

  public final String getAdjacentChapterTitle(boolean next)
  {
    int index;
    if (next) {
      index = this.currentChapterIndex + 1;
    }
    else {
      index = this.currentChapterIndex - 1;
    }
    BookMeta.MBookContent content;
    // bookStoreType 3 reads chapters from OnlineBookReader. Every other type reads from
    // CachePager, and case 104 follows the same split.
    if (this.bookStoreType == 3) {
      content = OnlineBookReader.getInstance().getChapter(index);
    }
    else {
      content = CachePager.getInstance().getChapter(index);
    }
    // When no chapter comes back for the index, the title is empty rather than null.
    return content != null ? content.title : "";
  }

  @Override
  public final void resumeReading()
  {
    // Nothing resumes while clickCount is positive or the reader is closing.
    if (this.clickCount <= 0 && !this.isClosing) {
      // The reader view is put back at index 0 so it is drawn beneath every other child of the
      // root layout. Its removed flag is reset to match.
      if (this.readerView.getParent() == null)
      {
        this.readerView.removed = false;
        rootLayout.addView(this.readerView, 0);
      }
      super.resumeReading();
      if (this.contentLoaded) {
        refreshReadInfo();
        refreshBatteryState();
        refreshTimeDisplay();
        updateSelectionStyle();
        // Guidance is skipped after a back press and while flagE is set.
        if (!this.isBackPressed && !this.flagE)
          showGuidance(0);
        restoreAutoRead();
        updateMenuState();
      }
    }
  }

  @Override
  public final void hideFloatAddView(boolean delayed)
  {
    if (this.floatAddView != null && !isFinishing()) {
      if (delayed) {
        // The delayed path leaves hiding to FloatAddViewHideTask after 3 s. The immediate path
        // drops the reference, so repeated calls do nothing.
        rootLayout.postDelayed(new FloatAddViewHideTask(this), 3000L);
      }
      else {
        this.floatAddView.dismiss();
        this.floatAddView = null;
      }
    }
  }

  @Override
  public final void initViews()
  {
    this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    this.readerSettings = new PageCursor(3);
    this.lengthHigh = new PageCursor(3);
    this.autoReadPaused = false;
    this.layoutAnimController = new LayoutAnimationController(ThemeManager.getInstance().layoutAnimation);
    WindowManager.LayoutParams localLayoutParams1 = getWindow().getAttributes();
    if (Config.ReaderSec.iNightmode)
    {
      // A brightness of -1 hands control back to the system setting. Stored brightness from 0 to
      // 255 maps to 0.0 to 1.0, so 128 gives about 0.50.
      if (Config.ReaderSec.iAutoBrightness)
        localLayoutParams1.screenBrightness = -1.0F;
      else
        localLayoutParams1.screenBrightness = Config.ReaderSec.iNightBrightness / 255.0F;
    }
    else if (Config.ReaderSec.iAutoBrightness)
    {
      localLayoutParams1.screenBrightness = -1.0F;
    }
    else
    {
      localLayoutParams1.screenBrightness = Config.ReaderSec.iBrightness / 255.0F;
    }
    // Attribute changes take effect only when set back on the window, so this is done after
    // brightness and again after the keep-screen flag.
    getWindow().setAttributes(localLayoutParams1);
    WindowManager.LayoutParams localLayoutParams2 = getWindow().getAttributes();
    if (Config.ReaderSec.iKeepScreenOn)
      localLayoutParams2.flags = (0x80 | localLayoutParams2.flags);
    else
      localLayoutParams2.flags &= -129;
    getWindow().setAttributes(localLayoutParams2);
    // Message 10 is first posted one minute after the views are set up.
    this.timerHandler.sendEmptyMessageDelayed(10, 60000L);
    this.initialPage = 0;
    startLoading();
  }

  @Override
  public void finish()
  {
	// A second call is ignored once closing has begun. A close is also ignored while loaded
	// content is busy.
	if ((this.isClosing) || ((this.contentLoaded) && (this.isBusy))) {
		return;
	}
	this.isClosing = true;
	if ((this.isBackPressed) && (this.tipView != null) &&
        (this.tipView.getParent() != null)) {
		rootLayout.removeView(this.tipView);
		this.tipView = null;
	}
	Animation bottomAnimate = this.bottomMenu.getAnimation();
    boolean hideAnimate = (bottomAnimate != null) && (!bottomAnimate.hasEnded());
    // While flagR is set or the bottom menu is still animating, closing waits 300 ms. Full screen
    // is switched back only when no animation is running.
    if ((this.flagR) || (hideAnimate)) {
    	if (!hideAnimate) {
    		toggleFullScreen2(true);
    	}
      contentLayout.postDelayed(new ReaderRefreshTask(this), 300L);
    }
    else {
    	finishWindow();
    }
  }

  @Override
  public final void onPause2()
  {
    commitReadRecord(false);
  }

  @Override
  protected final void onConfigChanged()
  {
    // This leaves full screen and re-applies the saved orientation without toggling it.
    toggleFullScreen(false);
    lockOrientation(false);
  }

  @Override
  public boolean isFinishing()
  {
    // This returns true as soon as finish() sets isClosing, so showFloatView and hideFloatAddView
    // stop acting during a deferred close.
    return (super.isFinishing()) || (this.isClosing);
  }

  @Override
  public final void onHookEmpty()
  {
  }

  public final void showFloatView() {
	  if (this.isFinishing()) {
		  return;
	  }
	  this.readerView.pauseDrawing();
	  getBookInfo();
	  long id;
	  if (this.bookInfo != null) {
		  id = bookInfo.bookId;
	  }
	  else {
		  id = -1L;
	  }
	  // The local book type is looked up only for a positive bookId; otherwise 0 is passed.
	  int i1 = this.bookId > 0L ? Config.getLocalBookType(this.bookId) : 0;
	  this.readerView.setBookInfo(id, this.bookStoreType, this.bookName, this.bookAuthor, i1);
	  this.floatAddView = new FloatAddView(this);
	  this.floatAddView.show(id, this.bookStoreType, this.bookName, this.bookAuthor, this);
  }

  /**
   * 获取本书meta信息
   */
  public final BookMeta.MBookSimpleInfo getBookInfo() {
	  // One info object is reused and refilled on every call, so holders of it see the latest
	  // name, author and format.
	  if (this.bookInfo == null) {
		  this.bookInfo = new BookMeta.MBookSimpleInfo();
	  }
    this.bookInfo.name = this.bookName;
    this.bookInfo.author = this.bookAuthor;
    // readMode picks the source and format label: 3 EPUB, 10 MOBI, 11 AZW, 4 online with no fill,
    // 0 UMD, and any other value TXT.
    if (this.readMode == 3) {
      ChapterPager.getInstance().fillBookInfo(this.bookInfo);
      this.bookInfo.format = "EPUB";
    }
    else if (this.readMode == 10) {
      CacheBookReader.getInstance().fillBookInfo(this.bookInfo);
      this.bookInfo.format = "MOBI";
    }
    else if (this.readMode == 11) {
      CacheBookReader.getInstance().fillBookInfo(this.bookInfo);
      this.bookInfo.format = "AZW";
    }
    else if (this.readMode == 4) {
      this.bookInfo.format = "在线阅读";
    }
    else if (this.readMode == 0) {
      LocalBookReader.getInstance().fillBookInfo(this.bookInfo);
      this.bookInfo.format = "UMD文字";
    }
    else
    {
      TxtPager.getInstance().fillBookInfo(this.bookInfo);
      this.bookInfo.format = "TXT";
    }
    // The author is read back from the filled info, so a value set by the fill replaces the one
    // passed in.
    this.bookAuthor = this.bookInfo.author;
    return this.bookInfo;
  }

  /**
   * 获取本书类型
   */
  public final int getBookType() {
    return this.readMode;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // This is the wait for case 216, raised to 10 when the SVIP switch returns OK.
	  int seconds = 3;
	  super.onActivityResult(requestCode, resultCode, data);
	  // The shared handler sees every result before this activity's own switch.
	  ActivityResultHandler.dispatch(requestCode, resultCode, data);
	  switch (requestCode) {
	  	case 0:
    		switch (resultCode) {
    			case -3:
    			case -2:
    			case -1:
    				this.mediaController.close();
    				break;
    			case 1:
    				this.mediaController.open();
    				break;
    			default:
    				break;
    		}
    		break;
    	case 9: //输入密码后返回
            // RESULT_CANCELED from the password screen closes the reader.
            if (resultCode == 0){
            	AppLogger.log("密码失败，强制退出");
            	finish();
            }
          break;
    	case 103: //选择壁纸后返回
    		if (resultCode == Activity.RESULT_OK){
    			Uri imgUri = data.getData();
    			InputStream imgstream = null;
    			ContentResolver res = TextReader.this.getContentResolver();
    			try {
    				imgstream = res.openInputStream(imgUri);
    				BitmapFactory.Options options = new BitmapFactory.Options();
    				options.inJustDecodeBounds = true;
    				// A bounds-only decode reads the stream without making a bitmap. The stream
    				// cannot be rewound, so it is closed here and reopened for the real decode.
    				BitmapFactory.decodeStream(imgstream,null,options);
    				imgstream.close();
    				imgstream = null;
    				DisplayMetrics res_mDM = StoragePaths.getDisplayMetrics();
    				// Sample size is the larger image-to-screen ratio, rounded up. A 3000x2000
    				// image on a 1080x1920 screen gives ceil(2.78)=3 and ceil(1.04)=2, so 3. The
    				// max with 1 keeps it positive when the bounds decode fails and the ratios
    				// come out 0.
    				int scaleW = (int)Math.ceil(options.outWidth / (float)res_mDM.widthPixels);
    				int scaleH = (int)Math.ceil(options.outHeight / (float)res_mDM.heightPixels);
    				options.inSampleSize = Math.max(Math.max(scaleW, scaleH), 1);
    				options.inJustDecodeBounds = false;
    				//注意这个方法可能返回的为空
    				InputStream bitmapStream = res.openInputStream(imgUri);
    				// The stream is held in imgstream so the finally block closes it if decoding
    				// throws. Each close is followed by setting it to null, so it is never closed
    				// twice.
    				imgstream = bitmapStream;
    				Bitmap bitmap = BitmapFactory.decodeStream(imgstream, null, options);
    				imgstream.close();
    				imgstream = null;
    				if (bitmap != null) {
    					String imgath = null;
    					// This looks up a file path for the picked image. The path stays null when
    					// no cursor is returned.
    					Cursor cur = managedQuery(imgUri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
    					if (cur != null) {
    						cur.moveToFirst();
    						int idx = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    						imgath = cur.getString(idx);
    					}
    					if (StringUtil.isEmpty(imgath)){
    						if (Config.ReaderSec.iNightmode){
    							imgath = saveThemeBitmap(bitmap, true, Config.ReaderSec.iCurrThemeStyle.iNightReadBg);
    						}
    						else {
    							imgath = saveThemeBitmap(bitmap, false, Config.ReaderSec.iCurrThemeStyle.iReadBg);
    						}
    					}
    					if (StringUtil.isNotEmpty(imgath)){
    						if (Config.ReaderSec.iNightmode){
    							// The path goes both to the reader settings and to the current
    							// theme, and a custom theme is added with it.
    							Config.ReaderSec.iNightReadBgImgPath = Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = imgath;
    							Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = true;
    							Config.ReaderSec.iNightUseImgBg = true;
    							Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor, false,
    									Config.ReaderSec.iNightBgColor, Config.ReaderSec.iNightReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iNightReadBg, 
    									true);
    						}
    						else {
    							Config.ReaderSec.iReadBgImgPath = Config.ReaderSec.iCurrThemeStyle.iImgbgPath = imgath;
    							Config.ReaderSec.iCurrThemeStyle.iUseImgbg = true;
    							Config.ReaderSec.iUseImgBg = true;
    							Config.AddCustomTheme(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, false,
    									Config.ReaderSec.iBgColor, Config.ReaderSec.iReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iReadBg, false);
    						}
    						readerView.setBackgroundBitmap(bitmap);
    						readerView.redraw();
    					}
    				}
    			}
    			catch (Exception e) {
    				Log.e("Exception", e.getMessage(), e);
    			}
    			finally {
    				if (imgstream != null) {
    					try {
    						imgstream.close();
    					}
    					catch (Exception e2) {
    						e2.printStackTrace();
    					}
    				}
    			}
    		}
    		break;
    	case 104:
    		// Only reading modes 4 and 5 track a chapter total. It is copied into the cached book
    		// info when there is one.
    		if (this.readMode != 4 && this.readMode != 5) {
    			break;
    		}
    		if (this.bookStoreType == 3) {
    			if (OnlineBookReader.getInstance().chapterCount != this.chapterTotal) {
    				this.chapterTotal = OnlineBookReader.getInstance().chapterCount;
    			}
    		}
    		else if (CachePager.getInstance().chapterCount != this.chapterTotal) {
    			this.chapterTotal = CachePager.getInstance().chapterCount;
    		}
    		if (this.bookInfo != null) {
    			this.bookInfo.totalChapters = this.chapterTotal;
    		}
    		break;
	  	case 202:
	  		/** 调用语音识别 */
	  		if (resultCode == RESULT_OK) {
	  			ArrayList<String> mResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	  			if (mResult != null) {
	  				int size = mResult.size();
	  				if (size > 0) {
	  					String string = mResult.get(0);
	  					if ((string.length() > 0) && (this.inputDialog != null)) {
	  						((EditText) this.inputDialog.findViewById(com.lekan.reader.R.id.content_et)).setText(string);
	  					}
	  				}
	  			}
	  		}
	  		break;
    	case 203:
    		this.bookmarkHelper.refresh();
    		break;
	  	case 204:
	  		/** 字体和主题设置 */
	  		if (resultCode == RESULT_OK) {
	  			// The page offset is saved before fonts, spacing and margins change and passed
	  			// back to gotoOffset after them, so the reader stays on the same text once the
	  			// pages are laid out again.
	  			this.chapterCount = readerView.getCurrentPage().offset;
	  			// Scale is stored as a percentage, so 100 means 1.0.
	  			readerView.setFontScaleX((Config.ReaderSec.iFontScaleX / 100.0F), false);
	              if (!Config.ReaderSec.iNightmode) {
	            	  if (Config.ReaderSec.iUseImgBg) {
	            		  applyReadBackground(false);
	            	  }
	            	  else {
	            		  readerView.setBgColor(Config.ReaderSec.iBgColor);
	            	  }
	            	  readerView.setTextColors(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, 
	            			  Config.ReaderSec.iMenuTextColor, true);
	              }
	              else {
	            	  if (Config.ReaderSec.iNightUseImgBg) {
	            		  applyReadBackground(true);
	            	  }
	            	  else {
	            		  readerView.setBgColor(Config.ReaderSec.iNightBgColor);
	            	  }
	            	  readerView.setTextColors(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor, 
	            			  Config.ReaderSec.iNightMenuTextColor, true);
	              }
	              
	              if ((Config.ReaderSec.iFontName == null) || (Config.ReaderSec.iFontName.length() <= 0)) {
	            	  readerView.setFont(null, true);
	              }
	              else if (!readerView.setFont(Config.ReaderSec.iFontName, true)) {
	            	  // When the saved font fails to load, the settings fall back to the default
	            	  // font.
	            	  Config.ReaderSec.iFontName = "";
	            	  Config.ReaderSec.iCurrThemeStyle.iFontPath = "";
	            	  Config.ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
	              }
	              
	              readerView.setLineSpace(Config.ReaderSec.iLineSpace);
	              // Paragraph spacing is stored in tenths, so 15 gives 1.5.
	              readerView.setParaSpaceRate((Config.ReaderSec.iParaSpaceRate / 10.0F), false);
	              readerView.pageTopMargin = Config.ReaderSec.iPageTopMargin;
	              readerView.setPageBottomMargin(Config.ReaderSec.iPageBottomMargin, false);
	              readerView.setUnderline(Config.ReaderSec.iFontunderline);
	              readerView.setFontShadow(Config.ReaderSec.iFontShadow, Config.ReaderSec.iFontShadowColor);
	              readerView.setFontBold(Config.ReaderSec.iFontBold);
	              readerView.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
	              readerView.setReadInfoFontHeight(Config.ReaderSec.iReadInfoFontHeight, false);
	              readerView.setFontHeight(Config.ReaderSec.iFontHeight);
	              readerView.gotoOffset(this.chapterCount);
	              readerView.relayout();
	              readerView.redraw();
	  		}
	  		break;
	  	case 205:
	  		this.uiHandler.postDelayed(new TextReaderRelayoutRunnable(this), 200L);
	  		break;
	  	case 206:
	  		if (resultCode == RESULT_OK) {
	  			BookstoreClient.getInstance().query(BookstoreSession.current, this);
	  		}
	  		break;
    	case 208: {
    		boolean batchSwitch = data.getBooleanExtra("batch", false);
    		// With "batch" set, OK starts the batch and any other result cancels it; without it,
    		// only OK reloads CachePager. Case 208 starts with false and case 209 with true.
    		if (batchSwitch) {
    			/** 批量切换 */
    			if (resultCode == RESULT_OK) {
    				if (this.autoPager2 != null) {
    					autoPager2.startBatch(false);
    				}
    			}
    			else if (autoPager2 != null) {
    				autoPager2.cancelBatch();
    			}
    		}
    		else if (resultCode == RESULT_OK) {
    			CachePager.getInstance().reload(true);
    		}
    		break;
    	}
    	case 209: {
    		boolean batchSwitch = data.getBooleanExtra("batch", false);
    		if (batchSwitch) {
    			/** 批量切换 */
    			if (resultCode == RESULT_OK) {
    				if (autoPager2 != null) {
    					autoPager2.startBatch(true);
    				}
    			}
    			else if (autoPager2 != null) {
    				autoPager2.cancelBatch();
    			}
    		}
    		else if (resultCode == RESULT_OK) {
    			CachePager.getInstance().reload(true);
    		}
    		break;
    	}
    	/** 查看任务详情返回 */
    	case 4000:
    		if (data != null) {
    			HideWebView.ShowBriefTaskDetail(this, data.getLongExtra("taskId", 0L));
    		}
	  	case 210:
	  		OnlineBookReader.getInstance().refresh();
	  		break;
	  	case 211:
	  		if (resultCode == RESULT_OK) {
	  			openPayPage();
	  		}
	  		break;
	  	case 212:
	  		if (resultCode == RESULT_OK) {
	  			OnlineBookReader.getInstance().refreshCatalog();
	  		}
	  		break;
	  	case 213:
	  		new DelayedStartThread(this).start();
	  		break;
	  	case 215:
	  		if (resultCode == RESULT_OK) {
	  			openSubjectList();
	  		}
	  		break;
	  	/** SVIP切换返回 */
	  	case 216:
	  		if (resultCode == RESULT_OK) {
	  			seconds = 10;
	  			showDialog(new String[] { "正在切换SVIP阅读" });
	  		}
	  		// The thread gets the wait in milliseconds: 3000 normally, 10000 after OK.
	  		new SvipSwitchThread(this, seconds * 1000).start();
	  		break;
	  	case 217:
	  		if (resultCode != RESULT_OK) {
	  			this.actionLayout.performClick();
	  		}
	  		break;
	  	default:
	  		break;
	  }
	}
	private boolean isRestored = false;

	@Override
	public void onClick(View view) {
		if (view == this.backButton) {
			if (readMode == 2) {
				// Setting this flag makes a later type 3 completion skip messages 4 and 6, so the
				// reader does not continue after the user leaves.
				brightnessAdjusted = true;
				TxtPager.getInstance().waitForSplit();
			}
			// The reader exits only when both background tasks are absent or finished; a tap while
			// either is still running is ignored.
			if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
				if (pageLoader == null || pageLoader.getStatus() == AsyncTask.Status.FINISHED) {
					quitReader();
				}
			}
		} else if (view == this.coverView) {
			initTts();
		} else if (view == closeButton) {
			applyThemeAndBrightness(true, true);
			refreshState();
			MyApplication.getInstance();
			MyApplication.switchNightMode(false);
		} else if (view == contentLayout) {
			if (bookStoreType == 0) {
				chapterCursor = -1;
				// In modes 4 and 5 the seek bar holds a chapter index; otherwise it holds the read
				// percent scaled to 0–100.
				if (readMode == 4 || readMode == 5) {
					currentChapterIndex = pageInfo.chapterIndex;
					seekBar.setProgress(currentChapterIndex);
				} else {
					// Percent is rounded half-up to two places before scaling, so 0.456 becomes
					// 0.46 and the progress becomes 46.
					BigDecimal decimal = new BigDecimal(pageInfo.percent).setScale(2, BigDecimal.ROUND_HALF_UP);
					seekBar.setProgress((int) (decimal.doubleValue() * 100));
				}
				setPosition(pageInfo.chapterIndex, pageInfo.offset);
			} else {
				onMenuAction(14);
			}
		} else if (view == overlayLayout) {
			if (readMode == 4 || readMode == 5) {
				Intent intent = new Intent(this, ReadH5WebView.class);
				// The chapter segment is one-based here, so currentChapterIndex 0 requests chapter
				// 1.
				String url = DisplayUtil.getBaseUrl() + "/app/reader/" + bookId2 + "/" + (currentChapterIndex + 1) + "?channel="
						+ OnlineParams.KOldChannelKey + "&bookStore=" + bookStoreType + "&localId=" + bookId;
				if (!TextUtils.isEmpty(OnlineParams.iQueryParameters)) {
					url += "&" + OnlineParams.iQueryParameters;
				}
				// Task state is added only for logged-in users. The v3 timestamp check wins, and
				// the older check is tried only when it fails.
				if (InforSyn.getInstance().isLogin(this)) {
					boolean readTaskToday = DisplayUtil.isToday(Config.GetLong("task_status_time_v3", 0L));
					if (Config.GetInt("continue_read", 1) == 0 && readTaskToday) {
						hasTaskState = true;
						h5State = 1;
						autoReadType = 1;
					} else if (DisplayUtil.isToday(Config.GetLong("task_status_time", 0L))
							&& Config.GetInt("task_status", 1) == 0) {
						hasTaskState = true;
						h5State = 1;
						autoReadType = 1;
					}
				}
				if (hasTaskState) {
					url += "&iState=" + h5State + "&tState=" + autoReadType;
				}
				intent.putExtra("url", url);
				intent.putExtra("iBookCharpterCount", totalPages);
				intent.putExtra("ih5state", h5State);
				intent.putExtra("iUniqueId", bookId);
				intent.putExtra("BookName", bookName);
				intent.putExtra("CoverPath", bookInfo.coverPath);
				intent.putExtra("BookStore", bookStoreType);
				startActivity(intent);
				// This task is posted 500 ms after the web reader starts.
				uiHandler.postDelayed(new LaunchH5ChapterTask(this), 500);
			} else if (readMode == 2) {
				TxtPager.getInstance().waitForSplit();
				ReadH5WebView.h5Content = "";
				try {
					BookmarkContent position = buildPageInfo(false, new Object[0]);
					int index = findPageIndex(new int[] { position.chapterIndex, position.offset });
					// A negative index from the lookup falls back to chapter 0.
					if (index < 0) {
						index = 0;
					}
					Intent intent = new Intent(this, ReadH5WebView.class);
					// Unlike the online branch, the index found here goes into the path without
					// adding one.
					String url = DisplayUtil.getBaseUrl() + "/app/local/books/chapters/" + (index) + "?channel="
						+ OnlineParams.KOldChannelKey + "&bookId=" + bookIdText + "&bookName=" + URLEncoder.encode(bookTitle)
						+ "&localId=" + bookId;
					if (!TextUtils.isEmpty(OnlineParams.iQueryParameters)) {
						url += "&" + OnlineParams.iQueryParameters;
					}
					if (InforSyn.getInstance().isLogin(this)) {
						boolean readTaskToday = DisplayUtil.isToday(Config.GetLong("task_status_time_v3", 0L));
						if (Config.GetInt("continue_read", 1) == 0 && readTaskToday) {
							hasTaskState = true;
							h5State = 1;
							autoReadType = 1;
						} else if (DisplayUtil.isToday(Config.GetLong("task_status_time", 0L))
								&& Config.GetInt("task_status", 1) == 0) {
							hasTaskState = true;
							h5State = 1;
							autoReadType = 1;
						}
					}
					if (hasTaskState) {
						url += "&iState=" + h5State + "&tState=" + autoReadType;
					}
					intent.putExtra("ih5state", h5State);
					intent.putExtra("url", url);
					intent.putExtra("iBookCharpterCount", totalPages);
					intent.putExtra("file_size", chapterCache.fileSize);
					intent.putExtra("force_encode", chapterCache.forceEncode);
					intent.putExtra("file_name", filePath);
					intent.putExtra("isTxt", true);
					startActivity(intent);
					uiHandler.postDelayed(new LaunchH5ReaderTask(this), 500);
				} catch (Exception e) {
				}
			}
		} else {
			int id = view.getId();
			if (id == com.lekan.reader.R.id.prevchap_btn) {
				jumpChapter(false);
			} else if (id == com.lekan.reader.R.id.nextchap_btn) {
				jumpChapter(true);
			}
		}
	}

	@Override
	public void onComplete(int errCode, int actionType, Object params, Object params2) {
		// While flagT is set, every completion is dropped, including download results.
		if (!flagT) {
			checkReadState();
			if (errCode == 0) {
				if (actionType == 200) {
					AppLogger.log("2 thumb = " + params);
					bookInfo.coverPath = (String) params;
					readerView.refreshCover();
				}
			} else if (errCode == 99999) {
				if (actionType == 200) {
					BookMeta.MOnlineBookDetailInfo bookInfo1 = (BookMeta.MOnlineBookDetailInfo) bookInfo;
					// The placeholder group is replaced only for bookstore type 1, and only when
					// AddBookshelfForCmcc returns 0.
					if (groupId == Integer.MAX_VALUE) {
						if (bookStoreType == 1) {
							if (Config.AddBookshelfForCmcc() == 0) {
								groupId = -Integer.MAX_VALUE;
							}
						}
					}
					String filename = (String) params2;
					ReadRecordParam param = new ReadRecordParam();
					param.hasSyn = false;
					param.isPreset = false;
					param.groupId = groupId;
					param.bookType = 3;
					param.fileName = filename;
					param.progress = 0.0;
					param.onlineType = bookInfo1.onlineType;
					param.fileType = BookFileUtil.getFileType(BookFileUtil.getExtension(param.fileName));
					long[] result = Config.AddReadRecord(-1L, param, bookInfo1);
					// -10 means the record was added and 0 or more means it already existed. Any
					// other value shows no toast but still continues below.
					if (result[0] == -10L) {
						MyApplication.getInstance();
						MyApplication.refreshBookshelf();
						Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
					} else if (result[0] >= 0L) {
						Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
					}
					BookSetStore.saveBookInfo(bookInfo1.bookId, bookInfo1.onlineType, bookInfo1.bookName, bookInfo1.author);

					// The download tip is removed before the book is reopened through onNewIntent
					// with the new record.
					rootLayout.removeView(tipView);
					tipView = null;
					// result[2] holds the unique id of the stored record; a null map leaves the
					// current book open.
					Map<String, Object> map = Config.getBookInfoByUniqueId(result[2]);
					if (map != null) {
						BookMeta.MBookSimpleInfo bookInfo2 = new BookMeta.MBookSimpleInfo();
						DisplayUtil.fillBookInfo(bookInfo2, map);
						Bundle bundle = new Bundle();
						bundle.putLong("uniqueid", result[2]);
						bundle.putBoolean("hasSyn", (Boolean) map.get("hasSyn"));
						bundle.putString("filename", filename);
						bundle.putInt("onlinetype", bookInfo1.onlineType);
						bundle.putParcelable("bookinfo", bookInfo2);
						bundle.putInt("groupid", groupId);
						bundle.putString("bid", "" + bookInfo1.bookId);
						Intent intent = new Intent();
						// 传递一个Bundle对象
						intent.putExtras(bundle);
						this.onNewIntent(intent);
					}
				} else {
					Toast.makeText(getApplicationContext(), "~书籍下载失败~", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onComplete(Object result, boolean isBreak) {
		// An interrupted load returns here without any message or toast.
		if (isBreak) {
			return;
		}
		// A null result means the file could not be parsed, so the activity closes.
		if (result == null) {
			Toast.makeText(this, "文件格式不支持！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		Map<String, Object> map = (Map<String, Object>) result;
		// The map must carry an Integer "type"; a missing key fails on unboxing.
		int type = (Integer) map.get("type");

		if (type == 1) {
			boolean isEnd = (Boolean) map.get("result");
			if (isEnd) {
				// Message 2 is sent only when splitting ended with more than five chapters; every
				// other case sends message 3.
				if (TxtPager.getInstance().getChapterCount() <= 5) {
					uiHandler.sendEmptyMessage(3);
				} else {
					uiHandler.sendEmptyMessage(2);
				}
			} else {
				uiHandler.sendEmptyMessage(3);
			}
		} else if (type == 3) {
			boolean isEnd = (Boolean) map.get("result");
			if (isEnd) {
				// Nothing is sent once the user has pressed back or the brightness flag is set.
				if (!brightnessAdjusted && !isBackPressed) {
					int chapterCount = TxtPager.getInstance().getChapterCount();
					// With five chapters or fewer and auto-continue on, message 6 is sent after
					// 500 ms instead of message 4.
					if (autoContinue && chapterCount <= 5) {
						uiHandler.sendEmptyMessageDelayed(6, 500);
					} else {
						uiHandler.sendEmptyMessage(4);
					}
				}
			} else if (autoContinue && !isBackPressed) {
				uiHandler.sendEmptyMessageDelayed(6, 500);
			}
		} else if (type == 2) {
			// This uses the chapterCount field, not the pager count read in the type 3 branch.
			readerView.updateChapterCount(chapterCount);
		}
	}
	public static int iCurrentChapter;
	public static int iCurrentPage;
	public static boolean iAutoRun;
	DragGrid bottomMenuGrid;
	DragGrid topMenuGrid;
	private RelativeLayout titleContainer;
	private View titleMask;
	private ImageView ttsButton;
	BookmarkContent lastBookmark;
	int touchX;
	int touchY;
	BookMeta.MBookSimpleInfo BookInfo;
	int groupBookId;
	long shareId;
	private ImageView daynightFlag;
	private TextView disableAdText;
	private ImageView jiangliImg;
	private ImageView h5Iv;
	private AutoNightImageView cartoonHome;
	private RelativeLayout jiangliRl;
	RelativeLayout h5Rl;
	private SkinSeekBar seekbar;
	TextView progressHintView;
	private boolean iAutoPending;
	private int lastPercent;
	String category;
	private String subCategory;
	private int touchSlopSquare;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int fullscreenOffset;
	ReaderSettings pendingSettings;
	public String extraInfo;
	private int backKeyRepeat = 0;
	private boolean backPressed = false;
	boolean iPendingDraw = false;
	public boolean isSerial = false;
	boolean bHasSync = false;
	boolean isBackTrySee = false;
	int onlineType = 0;
	private BookmarkContent goalBookmark = new BookmarkContent();
	BookmarkContent bookmark = null;
	boolean iTtsRunning = false;
	boolean isjd = false;
	boolean yunpreview = false;
	private boolean mbReadOnline = true;
	private int readerTheme = 0;
	int mEncoding = -1;
	int tryReaderTime = 0;
	private boolean notNeedsDelayed = false;
	boolean openSvipTips = false;
	boolean openBookCircle = false;
	boolean goToChapter = false;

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
		// The same views under the names the menu, theme and tap code use.
		readerLayout = rootLayout;
		bottomBar = topBarLayout = titleContainer;
		shadowView = titleMask;
		bottomGrid = bottomMenuGrid;
		bottomGrid2 = topMenuGrid;
		seekBar = seekbar;
		coverView = ttsButton;
		closeButton = daynightFlag;
		contentLayout = jiangliRl;
		revertImage = jiangliImg;
		leftLabel = disableAdText;
		overlayLayout = actionLayout = h5Rl;
		coinIcon = h5Iv;
		promoImage = cartoonHome;
		progressText = progressHintView;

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
		lastTime = new Time();
		lastTime.setToNow();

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
				enterType = extras.getInt("entertype", 0);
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
				isTrialReading = openSvipTips;
				openBookCircle = extras.getBoolean("open_shuyouquan", false);

				goToChapter = extras.getBoolean("is_go_charpter", false);
				goChapterIndex = extras.getInt("go_charpter", 1);

				if (yunpreview && CloudSourceManager.getInstance().getCurrentSource() != null)
				{
					// Online reading is turned off only when the current cloud source has this
					// specific name.
					mbReadOnline = !"书吧".equalsIgnoreCase(CloudSourceManager.getInstance().getCurrentSource().name);
				}
				enterType = extras.getInt("entertype", 0);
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
			bottomMenuGrid.setOnItemClickListener(new TextReaderTopMenuItemClickListener(this));
			topMenuGrid.setOnItemClickListener(new TextReaderBottomMenuItemClickListener(this));
			applyMenuTheme();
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
		checkSvipTrial();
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
				r.put("result", TxtPager.getInstance().splitChapters(new ChapterPatternMatcher()));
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
				r.put("result", TxtPager.getInstance().prepareChapters());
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

		if (ReaderPopup.isShowing())
		{
			ReaderPopup.dismiss();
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
				if (isBottomBarVisible())
				{
					removeBottomBar();
				}
				else if (isTtsPanelShowing())
				{
					stopTtsPanel();
				}
				else if (isBookmarkHelperShowing())
				{
					stopSpeechPanel();
				}
				else if (hasAutoPager())
				{
					stopAutoPage();
				}
				else if (pageView.isAutoReading())
				{
					onReadFinished(false);
				}
				else if (flagR)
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
				else if (isReadAloudReady())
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
				if (isTtsPanelShowing())
				{
					stopTtsPanel();
					return consume;
				}
				if (hasAutoPager())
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
				if (isReadAloudReady())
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
					if (isReadAloudReady())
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
			if (flagR)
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
						TxtPager.getInstance().waitForSplit();
					}
					// Exiting waits until neither the book load nor the chapter load is running.
					// Otherwise the press is dropped and a new one is needed.
					if ((loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) && (pageLoader == null || pageLoader.getStatus() == AsyncTask.Status.FINISHED))
					{
						quitReader();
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
	private ImageView statusImageView;
	BookmarkContent currentBookmark;
	int pageState;
	ReadAloudController readerController;
	public String chapterName;
	private boolean rotationLocked = false;
	private int scrollState = 0;
	BookmarkContent pendingBookmark = null;
	boolean loadedFlag = false;
	boolean drawnFlag = false;
	int lastChapterIndex2 = -1;
	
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
				MyApplication.refreshBookshelf();
				this.uploadReadRecord();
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
					Config.CacheReadRecord(bookId,bookName, bookInfo.author, getBookStatus(bookInfo.status), 1);
				}
				else if(!hasSync)
				{
					Config.CacheReadRecord(bookId, bookName, bookInfo.author, getBookStatus(bookInfo.status), 0);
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
						mLastOffset = bookMark.convertMode;
						convertMode = bookMark.convertMode;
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
				loadTask = new BookLoadTask(this);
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
				mLastOffset = bookMark.convertMode;
				convertMode = bookMark.convertMode;
				fixedBreakState = bookMark.fixedBreak;
				isPreview = bookMark.fixedBreak;
				readerView.setFixedBreak(isPreview);
				readerView.setViewMode(bookMark.viewMode);
				jumpToPage(bookMark.offset != 0 ? bookMark.offset : bookMark.chapter, bookMark.paraOffset);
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
				mLastOffset = bookMark.convertMode;
				convertMode = bookMark.convertMode;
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
				jumpToPage(bookMark.offset != 0 ? bookMark.offset : bookMark.chapter, bookMark.paraOffset);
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
				if(TxtPager.getInstance().open(filePath, bookMark.fileSize))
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
						mLastOffset = bookMark2.convertMode;
						convertMode = bookMark2.convertMode;
						lastChapterIndex = TxtPager.getInstance().getFirstIndex();
						fixedBreakState = bookMark2.fixedBreak;
						isPreview = bookMark2.fixedBreak;
						readerView.setFixedBreak(isPreview);
						readerView.setViewMode(bookMark2.viewMode);
						TxtPager.getInstance().setPosition(bookMark2.position);
						jumpToPage(bookMark2.offset, bookMark2.paraOffset);
						if(readMode == 2)
						{
							this.afterTextBookLoaded();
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
			this.releaseReader();
		}
	}

	@Override
	public void onProgressUpdate(Object... arg0) {
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	private int bottomBarHeight;
	private int edgeWidth;
	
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
    private static final int clickTimeout = ViewConfiguration.getTapTimeout();
    private ImageView bookmarkIcon;
    BookmarkContent lastPageInfo;
    int savedChapter;
    int savedOffset;
    int savedPage;
    // minimum finger movement that counts as one adjustment step
    int moveStep;
    RelativeLayout topBarLayout;
    boolean selectingText;
    private int leftEdgeAction;
    private int rightEdgeAction;
    boolean breakFixState;
    private float downY;
    private boolean tapPending;
    private boolean wasAnimating;
    /**
     * 0 means undecided, 1 vertical, 2 horizontal, and -1 means ignored for the rest of the
     * gesture.
     */
    private int gestureDirection;
    private int fullScreenOffset;
    ChapterPager chapterHelper;
    boolean bookLoaded = false;
    boolean pageChanged = false;
    /**
     * -1 means no chapter is pending.
     */
    int pendingChapter = -1;
    boolean touchBlocked = false;
    boolean exitOnTap = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed;

        // Any touch cancels a pending message 12 and lifts the touch block before the guard below
        // is evaluated.
        if (uiHandler.hasMessages(12)) {
            uiHandler.removeMessages(12);
            touchBlocked = false;
        }

        // Because || binds looser than &&, forceIntercept alone lets the event through even when
        // the reader is blocked, not ready, empty, loading or paused. Otherwise all five
        // conditions must hold or the touch is left unconsumed.
        if (!(!touchBlocked
                && readerView.isReady()
                && readerSettings.getPageCount() > 0
                && !loading
                && !paused
                || forceIntercept)) {
            consumed = false;
            return consumed;
        }

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            resetIdleTimer();
            if (ReaderPopup.isShowing())
                ReaderPopup.dismiss();
        }

        // Overlays are checked in this order, and the first one showing owns the gesture. A down
        // outside the active panel closes it and returns false. Inside the bottom panel or the TTS
        // panel the event is consumed here, while inside the auto-page panel it falls through to
        // the mode handling below.
        if (isBottomBarVisible()) {
            if (action == MotionEvent.ACTION_DOWN) {
                removeBottomBar();
                return false;
            }
        } else if (isTtsPanelShowing()) {
            if (action == MotionEvent.ACTION_DOWN) {
                boolean coords = bottomPanel.contains((int) event.getRawX(), (int) event.getRawY());
                if (!coords) {
                    stopTtsPanel();
                    return false;
                }
            }
            return true;
        } else if (isTtsPanelShowing()) {
            if (action == MotionEvent.ACTION_DOWN) {
                boolean coords = bookmarkHelper.contains((int) event.getRawX(), (int) event.getRawY());
                if (!coords) {
                    stopSpeechPanel();
                    return false;
                }
            }
            return true;
        } else if (hasAutoPager()) {
            if (action == MotionEvent.ACTION_DOWN) {
                if (!autoPager.contains((int) event.getRawX(), (int) event.getRawY())) {
                    stopAutoPage();
                    return false;
                }
            }
        } else if (exitOnTap) {
            if (action == MotionEvent.ACTION_UP) {
                toggleFullScreen(true);
            }
            return true;
        }

        if (hasMenu()) {
            // read-aloud gestures: vertical drag seeks, horizontal drag sets volume or speech rate
            float x = event.getX();
            float y = event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                lastX = x;
                lastY = y;
                downY = y;
                isDragging = false;
                tapPending = true;
                gestureDirection = 0;
                if (y <= fullScreenOffset) {
                    gestureDirection = -1;
                }

                if (v == readerView && isPanelOpen()) {
                    hideMenu();
                    return false;
                }

                uiHandler.removeMessages(1);
                // Message 1 carries a copy of the down event and is due at downTime +
                // longPressTimeout + clickTimeout. Moving past the slop or lifting the finger
                // removes it, so it fires only while the finger is held still.
                Message msg = Message.obtain(uiHandler, 1,
                        MotionEvent.obtain(event));
                uiHandler.sendMessageAtTime(msg,
                        event.getDownTime() + longPressTimeout + clickTimeout);

            } else if (action == MotionEvent.ACTION_MOVE) {
                // Once dragging has begun, further moves are consumed without any gesture
                // handling.
                if (isDragging) return true;

                boolean moved = false;
                float dx = x - lastX;
                float dy = y - lastY;

                if (tapPending) {
                    // The squared distance is compared with touchSlop as it stands. With touchSlop
                    // 16, a move of just over 4 px ends the pending tap and cancels the delayed
                    // message 1.
                    float dist = dx * dx + dy * dy;
                    if (dist > touchSlop) {
                        lastX = x;
                        lastY = y;
                        tapPending = false;
                        uiHandler.removeMessages(1);
                    }
                } else if (Math.abs(dx) >= moveStep || Math.abs(dy) >= moveStep) {
                    lastX = x;
                    lastY = y;
                    moved = true;
                }

                if (moved && gestureDirection != -1 && v == readerView) {
                    // A move counts as vertical only when |dx| < 0.84 |dy|, and as horizontal in
                    // the mirror case. The first qualifying move fixes gestureDirection, so one
                    // gesture cannot switch between seeking and volume or rate. An undecided
                    // gesture whose first step is diagonal is set to -1 and ignored until the next
                    // down.
                    if (Math.abs(dx) < Math.abs(dy) * 0.84 && (gestureDirection == 0 || gestureDirection == 1)) {
                        gestureDirection = 1;
                        mediaController.seekBy((int) dy, false);
                    } else if (Math.abs(dy) < Math.abs(dx) * 0.84 && (gestureDirection == 0 || gestureDirection == 2)) {
                        gestureDirection = 2;
                        if (downY > readerView.viewHeight / 3f) {
                            // below the top third the drag changes the media volume in percent
                            ReadAloudController controller = mediaController;
                            int delta = (int) dx;
                            int volume;
                            if (!controller.isActive()) {
                                volume = -1;
                            } else {
                                int maxVolume = controller.reader.audioManager.getStreamMaxVolume(3);
                                int streamVolume = controller.reader.audioManager.getStreamVolume(3);
                                // A volumePercent of -1 means not yet seeded. The first horizontal
                                // drag seeds it from the stream, e.g. level 7 of 15 gives 46, and
                                // later drags adjust that percent instead of re-reading the
                                // stream.
                                if (controller.reader.volumePercent == -1) {
                                    controller.reader.volumePercent = (int) (streamVolume * 100.0F / maxVolume);
                                }
                                if (delta > 0 && controller.reader.volumePercent < 100) {
                                    // Integer division turns pixels into percent steps toward
                                    // zero. With the reader's moveStep at 10, a 30 px drag adds 3
                                    // percent and a 9 px drag adds nothing. The result is clamped
                                    // to 0..100 and mapped back to a stream level, e.g. 49 of 15
                                    // gives 7.
                                    int step = delta / controller.reader.moveStep;
                                    controller.reader.volumePercent = step + controller.reader.volumePercent;
                                    if (controller.reader.volumePercent > 100) {
                                        controller.reader.volumePercent = 100;
                                    }
                                    int newVolume = (int) (controller.reader.volumePercent * maxVolume / 100.0F);
                                    controller.reader.audioManager.setStreamVolume(3, newVolume, 0);
                                } else if (delta < 0 && controller.reader.volumePercent > 0) {
                                    int step = delta / controller.reader.moveStep;
                                    controller.reader.volumePercent = step + controller.reader.volumePercent;
                                    if (controller.reader.volumePercent < 0) {
                                        controller.reader.volumePercent = 0;
                                    }
                                    int newVolume = (int) (controller.reader.volumePercent * maxVolume / 100.0F);
                                    controller.reader.audioManager.setStreamVolume(3, newVolume, 0);
                                }
                                volume = controller.reader.volumePercent;
                            }
                            if (volume != -1) {
                                showTipBar(1, "音量", String.format("%d%%", volume));
                            }
                        } else if (mediaController.adjustSpeakRate((int) dx)) {
                            int speed;
                            if (mediaController.getEngineType() == 2) {
                                speed = Config.ReaderSec.iXunfeiTtsSpeakRate / 2;
                            } else {
                                // For engine type 2 half the stored rate is shown. Otherwise the
                                // rate is mapped linearly so 0.5 gives 0 and 4.0 gives 100, e.g.
                                // 2.25 gives 50. The tip never shows less than 1.
                                speed = (int) ((Config.ReaderSec.iTtsSpeakRate - 0.5F) * 100.0F / 3.5F);
                            }
                            showTipBar(1, "语速", String.format("%d%%", speed <= 0 ? 1 : speed));
                        }
                    } else if (gestureDirection == 0) {
                        gestureDirection = -1;
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                uiHandler.removeMessages(1);
                showTipBar(-1);

                // On release a running seek is ended through onSoundPlayerError and playback
                // resumes. Otherwise a vertical drag commits its accumulated seek with seekBy(0,
                // true).
                if (mediaController.seeking) {
                    mediaController.onSoundPlayerError();
                    mediaController.resume();
                } else if (gestureDirection == 1) {
                    gestureDirection = 0;
                    mediaController.seekBy(0, true);
                }

                // A plain tap opens the popup menu unless it landed on the media control view.
                if (!isDragging && tapPending && !(mediaController != null && v == mediaController.controlView)) {
                    showPopupMenu(null, -1);
                }
            }
        } else if (readerView.isAutoReading()) {
            // === AUTO-READ RUNNING ===
            float x = event.getX();
            float y = event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                gestureDirection = 0;
                if (y <= fullScreenOffset) {
                    gestureDirection = -1;
                }
                tapPending = true;
                lastX = x;
                lastY = y;
            } else if (action == MotionEvent.ACTION_MOVE) {
                boolean moved = false;
                float dx = x - lastX;
                float dy = y - lastY;

                if (tapPending) {
                    float dist = dx * dx + dy * dy;
                    if (dist > touchSlop) {
                        lastX = x;
                        lastY = y;
                        tapPending = false;
                        moved = true;
                    }
                } else if (Math.abs(dx) >= 1.0f || Math.abs(dy) >= 1.0f) {
                    lastX = x;
                    lastY = y;
                    moved = true;
                }

                if (moved && v == readerView) {
                    if (gestureDirection == 0) {
                        if (Config.ReaderSec.iAutoReadType == 0 || Config.ReaderSec.iAutoReadType == 1) {
                            readerView.scrollAutoRead(dy);
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (v == readerView && tapPending) {
                    // In auto-read type 2 a tap in the bottom third calls
                    // changeAutoReadSpeed(true) and one in the top third calls it with false. The
                    // middle band pauses and opens the auto-read menu, as every tap does in the
                    // other types.
                    if (Config.ReaderSec.iAutoReadType == 2) {
                        if (y > readerView.viewHeight * 2 / 3) {
                            readerView.changeAutoReadSpeed(true);
                        } else if (y < readerView.viewHeight / 3) {
                            readerView.changeAutoReadSpeed(false);
                        } else {
                            readerView.pauseAutoRead();
                            showAutoReadPanel();
                        }
                    } else {
                        readerView.pauseAutoRead();
                        showAutoReadPanel();
                    }
                }
            }
        } else if (selectingText) {
            // === TEXT SELECTION ===
            if (v == readerView) {
                if (action == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float y = event.getY();
                    // A down on the current selection keeps it and refreshes the menu, and a down
                    // anywhere else leaves selection mode.
                    if (readerView.hitSelection(x, y)) {
                        updateSelectionMenu(false);
                    } else {
                        exitSelection();
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    readerView.endSelection();
                    selectedText = readerView.getSelectedText();
                    updateSelectionMenu(true);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    readerView.dragSelection(event);
                }
            }
        } else {
            // === NORMAL READING MODE ===
            float x = event.getX();
            float y = event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                velocityTracker.addMovement(event);
                wasAnimating = readerView.isAnimating();
                readerView.handlePageTouch(event);

                lastX = x;
                lastY = y;
                tapPending = true;
                isDragging = false;
                adjustStarted = 0;
                adjustMode = 0;

                // An edge strip edgeWidth wide starts a setting adjustment only when an action is
                // configured for that side. A down in the top fullScreenOffset band overrides it
                // with -1.
                if (Config.ReaderSec.iPageEdgeEnable) {
                    if (x <= edgeWidth && leftEdgeAction != 0) {
                        adjustMode = 1;
                    } else if (x >= readerLayout.getWidth() - edgeWidth && rightEdgeAction != 0) {
                        adjustMode = 2;
                    }
                }
                if (y <= fullScreenOffset) {
                    adjustMode = -1;
                }

                uiHandler.removeMessages(1);
                Message msg = Message.obtain(uiHandler, 1,
                        MotionEvent.obtain(event));
                uiHandler.sendMessageAtTime(msg,
                        event.getDownTime() + longPressTimeout + clickTimeout);

            } else if (action == MotionEvent.ACTION_MOVE) {
                velocityTracker.addMovement(event);

                if (isDragging) return true;

                // In this branch the deltas are last minus current, the reverse of the menu
                // branch. A finger moving down gives a negative dy, so adjustSetting receives a
                // positive value.
                int dx = (int) (lastX - x);
                int dy = (int) (lastY - y);

                if (tapPending) {
                    int dist = dx * dx + dy * dy;
                    if (dist > touchSlop) {
                        lastX = x;
                        lastY = y;
                        tapPending = false;
                        uiHandler.removeMessages(1);

                        if (adjustMode == 0) {
                            if (Config.ReaderSec.iReadMode == 1) {
                                readerView.scrollPage(dy, event);
                            } else {
                                readerView.handlePageTouch(event);
                            }
                        } else {
                            // On leaving the slop in an edge strip, a mostly vertical move starts
                            // the adjustment with a zero step, unless a page turn is running. A
                            // mostly horizontal move drops back to normal mode, and paging then
                            // resumes on the next move event.
                            if (!(Math.abs(dy) < Math.abs(dx) * 0.84)) {
                                if (!readerView.isTurningPage()) {
                                    adjustSetting(0);
                                } else {
                                    adjustMode = 0;
                                }
                            } else {
                                adjustMode = 0;
                            }
                        }
                    }
                } else if (adjustMode != 0 && !readerView.isTurningPage()) {
                    // Adjustment steps are applied only while the finger stays inside the strip it
                    // started in and has moved at least moveStep vertically. Outside the strip the
                    // position is tracked without adjusting.
                    if (adjustMode == 1 && x <= edgeWidth) {
                        if (Math.abs(dy) >= moveStep) {
                            lastX = x;
                            lastY = y;
                            adjustSetting(-dy);
                        }
                    } else if (adjustMode == 2 && x >= readerLayout.getWidth() - edgeWidth) {
                        if (Math.abs(dy) >= moveStep) {
                            lastX = x;
                            lastY = y;
                            adjustSetting(-dy);
                        }
                    } else {
                        lastX = x;
                        lastY = y;
                    }
                } else if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
                    lastX = x;
                    lastY = y;
                    if (Config.ReaderSec.iReadMode == 1) {
                        readerView.scrollPage(dy, event);
                    } else {
                        readerView.handlePageTouch(event);
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (adjustMode != 0) {
                    showTipBar(-1);
                }

                // Each break from this labelled block skips the remaining tap handling but still
                // reaches velocityTracker.clear().
                tapHandled:
                if (!isDragging) {
                    if (tapPending) {
                        uiHandler.removeMessages(1);

                        if (exitOnTap) {
                            toggleFullScreen(true);
                        } else if (readerView.atBookEnd) {
                            boolean clicked = readerView.hitEndPageLink((int) event.getX(), (int) event.getY());
                            if (clicked) {
                                if (BookEndView.hasBookDetail(bookInfo)) {
                                    openBookDetail(bookName);
                                }
                            } else {
                                readerView.nextPage(true);
                            }
                        } else if (readerView.isTurningPage()) {
                            readerView.handlePageTouch(event);
                        } else if (!readerView.handleLinkTap(event)) {
                            if (readerView.chargeState > 0) {
                                int region = readerView.hitChargeButton((int) event.getX(), (int) event.getY());
                                if (region == 1) {
                                    // Store type 3 routes purchases through OnlineBookReader, and
                                    // every other type goes through CachePager.
                                    if (bookStoreType == 3) {
                                        openPayPage();
                                        break tapHandled;
                                    }
                                    startActivity(new Intent(this, Cmcc_PrepareCharge_v2.class));
                                    break tapHandled;
                                }
                                if (region == 2) {
                                    if (bookStoreType == 3) {
                                        OnlineBookReader.getInstance().buyCurrentChapter();
                                        addToBookshelf(false);
                                        break tapHandled;
                                    }
                                    CachePager.getInstance().buyCurrentChapter(true);
                                    addToBookshelf(false);
                                    break tapHandled;
                                }
                                if (readerView.hitBuyWholeButton((int) event.getX(), (int) event.getY())) {
                                    if (bookStoreType == 3) {
                                        OnlineBookReader.getInstance().buyWholeBook(BookStoreState.bookId);
                                        break tapHandled;
                                    }
                                    CachePager.getInstance().buyWholeBook();
                                    addToBookshelf(false);
                                    break tapHandled;
                                }
                                if (readerView.hitTopBarArea((int) event.getX(), (int) event.getY())) {
                                    topBarLayout.performClick();
                                    break tapHandled;
                                }
                                if (readerView.hitReservedArea((int) event.getX(), (int) event.getY())) {
                                    break tapHandled;
                                }
                                if (readerView.hitMenuArea((int) event.getX(), (int) event.getY())) {
                                    toggleFullScreen2(true);
                                    break tapHandled;
                                }
                            } else if (readerView.hitMenuArea((int) event.getX(), (int) event.getY())) {
                                toggleFullScreen2(true);
                                break tapHandled;
                            }
                            if (Config.ReaderSec.iReadMode == 1) {
                                if (Config.ReaderSec.iMovePageAction == 1) {
                                    if (event.getRawX() > readerView.getWidth() / 2) {
                                        readerView.nextPage(false);
                                    } else {
                                        readerView.prevPage(true, false);
                                    }
                                } else if (Config.ReaderSec.iMovePageAction == 2) {
                                    if (event.getRawY() > readerView.getHeight() / 2) {
                                        readerView.nextPage(false);
                                    } else {
                                        readerView.prevPage(true, false);
                                    }
                                } else if (Config.ReaderSec.iMovePageAction == 3) {
                                    if (readerView.isInNextPageArea((int) event.getRawX(), (int) event.getRawY())) {
                                        readerView.nextPage(false);
                                    } else {
                                        readerView.prevPage(true, false);
                                    }
                                } else if (Config.ReaderSec.iMovePageAction == 4) {
                                    // Mode 4 uses screen coordinates, e.g. on a 1000x1800 view: y
                                    // > 1200 with x < 800 turns forward, y < 600 with x > 200
                                    // turns back, and any other tap does nothing.
                                    if (event.getRawY() > readerView.getHeight() * 2 / 3
                                            && event.getRawX() < readerView.getWidth() * 4 / 5) {
                                        readerView.nextPage(false);
                                    } else if (event.getRawY() < readerView.getHeight() / 3
                                            && event.getRawX() > readerView.getWidth() / 5) {
                                        readerView.prevPage(true, false);
                                    }
                                } else if (Config.ReaderSec.iMovePageAction == 5) {
                                    readerView.nextPage(false);
                                }
                            } else {
                                readerView.handlePageTouch(event);
                            }
                        }
                    } else if (adjustMode == 0) {
                        if (Config.ReaderSec.iReadMode == 1) {
                            // The velocity is in pixels per second, capped at maxFlingVelocity.
                            // Only a speed above minFlingVelocity flings, and slower releases
                            // settle the scroll in place.
                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            int yVel = (int) velocityTracker.getYVelocity();
                            if (Math.abs(yVel) > minFlingVelocity) {
                                readerView.fling(yVel, event);
                            } else {
                                readerView.settleScroll(event);
                            }
                        } else {
                            readerView.handlePageTouch(event);
                        }
                    }
                }

                velocityTracker.clear();
            }
        }

        return true;
    }

    @Override
    public void onUpdate(int what, int arg1, int arg2, Object obj) {
        if (what == 99999) {
            // The percentage is arg2 of arg1. When arg1 is 0 or less it shows 0 and never divides,
            // e.g. 500000 of 2000000 shows 25%.
            showProgressDialog("正在下载书籍...", (arg1 > 0 ? (int) (arg2 / (double) arg1 * 100.0D) : 0)
                    + "%/" + BookFileUtil.formatSize((long) arg1));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isReaderVisible() && Config.ReaderSec.iFullScreen) {
            // Regaining focus in full-screen hides the bars with no delay, and only if full screen
            // is not already active. Losing focus calls toggleMenu(true).
            if (hasFocus && !fullScreenActive) {
                scheduleFullscreenHide(true, 0L);
                readerView.fullScreenState = 1;
            } else if (!hasFocus) {
                toggleMenu(true);
            }
        }
    }

    public final int getBookStoreType() {
        return bookStoreType;
    }

    public final void jumpToCurrentPage() {
        BookmarkContent bookmarkContent;
        bookmarkContent = buildPageInfo(
                false,
                new Object[0]);
        setPosition(
                bookmarkContent.chapterIndex,
                bookmarkContent.offset);
    }

    @Override
    public final void onMenuShown() {
        // Only the first showing moves the state from 0 to 1, and any later state is kept.
        if (this.menuState == 0) {
            this.menuState = 1;
        }
    }

    @Override
    public final void showMenuEditTip() {
        AppLogger.debug("+++++++++++++++++++++++++");
        this.isDirty = true;
        showTipBar(
                3,
                "\u4e2a\u6027\u83dc\u5355",
                "(\u957f\u6309\u83dc\u5355\u9879\u8fdb\u5165\u7f16\u8f91\u6a21\u5f0f)\n\n\u5355\u51fb\u83dc\u5355\u53ef\u4e0a\u4e0b\u4ea4\u6362\n\u957f\u6309\u62d6\u52a8\u53ef\u8c03\u6574\u4f4d\u7f6e");
    }

    public final boolean isReadAloudReady() {
        return mediaController != null;
    }

    public final Boolean checkBookState() {
        return ChapterPager.getInstance().checkBook(
                filePath,
                bookCategory);
    }

    public final void checkChargePage() {
        if (!touchBlocked && readerView.chargeState <= 0 && readerView.isTurningPage()) {
        }
    }

    public final void quitReader() {
        // Message 13 is removed first so it cannot fire while the reader is closing.
        uiHandler
                .removeMessages(13);
        // A change to the line-break repair setting asks before leaving, and the dialog listener
        // handles the result. Otherwise the main activity is started only when no instance exists,
        // so the reader does not close into an empty task.
        if (breakFixState != fixedBreakState) {
            DialogBuilder.create(
                    this,
                    true)
                    .setMessage("\u60a8\u5bf9\u672c\u4e66\u8fdb\u884c\u4e86\u9519\u8bef\u65ad\u884c\u4fee\u590d\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u9700\u8981\u4fdd\u5b58\u4fee\u590d\u7ed3\u679c\uff1f")
                    .setFullScreen(Config.ReaderSec.iFullScreen)
                    .setButtons(
                            "\u4fdd\u5b58",
                            "\u653e\u5f03",
                            new String[0])
                    .setButtonColors(
                            -1,
                            -2302756)
                    .setOnButtonClickListener(new TextReaderFinishCheckListener(
                            this));
        } else {
            if (shouldShowGuide()) {
            } else {
                if (MainSlidingActivity.getInstance() == null)
                    startActivity(new Intent(
                            this,
                            MainSlidingActivity.class));
                finish();
            }
        }
    }

    public final void reloadCurrentChapter() {
        // The chapter index is read before clearCache and then used to reload, re-lay out and
        // redraw that same chapter.
        currentChapter = readerView.getReadPosition().chapterIndex;
        readerView.clearCache();
        readerView.loadChapter(currentChapter);
        readerView.relayout();
        readerView.refresh();
    }

    @Override
    public final void dismissPopupDialog() {
        // Clearing the reference after dismiss makes a repeated call do nothing.
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    /**
     * Returns true only when a dialog existed and was dismissed by this call.
     */
    protected final boolean dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            return true;
        }
        return false;
    }
}
