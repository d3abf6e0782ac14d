/*
 * Runs process-wide startup for the app, holds static state shared with activities, reacts to
 * foreground changes and shuts the process down. onCreate records the package name, user agent,
 * device id, version code and channel keys. It then initializes services, storage, config,
 * analytics, receivers and the dictionary, but only when the process name is empty or ends in none
 * of :widget, :cloud_book, :download and :channel. The ad SDK starts only in the main process.
 * When onForegroundChanged gets false while a background timestamp is set, it may start a password
 * screen or the splash screen based on elapsed seconds, then refresh services. shutdownApp
 * releases subsystems in sequence and then exits the process.
 */
package com.fenneLin.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.view.WindowManager;
import android.webkit.WebView;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenneLin.activityComm.AdAssistService;
import com.fenneLin.activityComm.BookshelfFragment;
import com.fenneLin.activityComm.ConnectivityReceiver;
import com.fenneLin.activityComm.ForegroundService;
import com.fenneLin.activityComm.HomeKeyEventBroadCastReceiver;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.ResetSharingService;
import com.fenneLin.activityComm.SetPasswordActivity;
import com.fenneLin.activityComm.Splash;
import com.fenneLin.activityComm.SystemSetting;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.activityComm.UploadTempFileCache;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.activityManager.BaseActivityGroup;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.activityManager.BasePreferenceActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.common.ResourceCache;
import com.fenneLin.common.SessionCache;
import com.fenneLin.common.TaskCache;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$FilemanSec;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.config.Config.SystemSec;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.HttpCache;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.manager.ActivityTracker;
import com.fenneLin.manager.AppServiceHelper;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.manager.DictHelper;
import com.fenneLin.push.PushRouter;
import com.fenneLin.manager.StateChecker;
import com.fenneLin.manager.StatusReporter;
import com.fenneLin.task.BookShelfRecordManager;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.DeviceInfo;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ServerIpUpdater;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.syn.InforSynHelper;
import com.lekan.reader.R;
import com.umeng.analytics.MobclickAgent;
import common.lang.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    /**
     * Set at the start of onCreate and cleared in shutdownApp, so getInstance returns null before
     * startup and after shutdown.
     */
    private static MyApplication instance;

    public static String versionName = "V1.00";                        //版本号
    public static String buildInfo = " Build20190514 19:00";
    public static String buildDate = " 2019-05-14";

    public static boolean debugFlag = false;                        //是否调试模式
    public static boolean releaseFlag = false;                        //是否release版
    public static int channelVersion = 1;
    public static int primaryPort = 7525;
    public static int secondaryPort = 8099;

    public static String sdkVersionCode = "21";
    public static String extraTag = "";

    public static int retryCount = 20;

    public static int fallbackPort = 8400;

    public static boolean launchedFlag = false;
    public static String appAlias = "ibook";
    public static String appFlavor = "nduo";
    public static String downloadUrl = "http://shouji.360tpcdn.com/360sjop/auto/20130311/com.snda.tts.service_14_150602.apk";
    public static boolean enabledFlag = true;
    public static int versionCode = 0;
    public static boolean firstRunFlag = false;
    public static String packageName;
    public static String deviceId;
    public static String userAgent;

    public static List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

    /**
     * Owned by the application: setCachedBitmap recycles the previous bitmap, so callers must stop
     * drawing a bitmap once they have replaced it.
     */
    private Bitmap cachedBitmap;

    public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * -1 means no background time is recorded; otherwise onForegroundChanged treats it as a
     * millisecond timestamp and resets it to -1 after handling.
     */
    public static long backgroundTimestamp = -1;

    public static boolean pausedFlag = false;

    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public static boolean backupDoneFlag = false;

    /**
     * Filled by saveReadPosition and zeroed by resetReadPosition; nothing here persists them.
     */
    public static long syncBookId;
    public static int syncChapterIndex;
    public static long syncOffset;
    public static int syncPageIndex;

    public static int launchCount;
    /** How the reader was opened last (its "entertype" extra). */
    public static int enterType = 0;
    /**
     * Shared by the foreground check and delayed widget updates; removeCallbacks in
     * onForegroundChanged works only because posting uses this same instance.
     */
    private static Handler handler = new Handler();

    public static boolean dialogShown = false;

    /**
     * Kept so shutdownApp can unregister it; it stays null in processes that skip the
     * initialization block.
     */
    private HomeKeyEventBroadCastReceiver homeKeyReceiver = null;

    private ConnectivityReceiver connectivityReceiver = null;

    public static MyApplication getInstance() {
        return instance;
    }

    public static void saveReadPosition(long bookid, int chapIndex, long bkmPos, int pageIndex) {
        syncBookId = bookid;
        syncChapterIndex = chapIndex;
        syncOffset = bkmPos;
        syncPageIndex = pageIndex;
    }

    public static void resetReadPosition() {
        // The chained assignment gives both int fields 0, which widens to 0L for syncBookId;
        // syncOffset is a long and is set separately.
        syncBookId = syncChapterIndex = syncPageIndex = 0;
        syncOffset = 0;
    }

    //更新书目录
    public static void updateBookTopic(long bookId, long topicId) {
        // Ids of zero or below are ignored, so neither the config nor any open view is touched.
        if (bookId > 0) {
            // The config is updated first; the bookshelf and reader are refreshed only if their
            // instances currently exist.
            Config.UpdateBookTopicId(bookId, topicId);
            BookshelfFragment bookshelf = BookshelfFragment.getInstance();
            if (bookshelf != null) {
                bookshelf.refreshAdapters();
            }
            TextReader textReader = TextReader.getInstance();
            if (textReader != null) {
                textReader.setTopicId(bookId, topicId);
            }
        }
    }

    public static void refreshBookshelf() {
        BookshelfFragment bookshelf = BookshelfFragment.getInstance();
        if (bookshelf != null) {
            bookshelf.refreshAdapters();
        }
    }

    //toggle为true时在夜间模式与之前的皮肤间切换，否则按阅读设置中的夜间模式同步
    public static void switchNightMode(boolean toggle) {
        // With toggle, night mode flips against the current state. Without it, the skin follows
        // Config.ReaderSec.iNightmode and is applied only when it differs, so matching states
        // trigger no redraw.
        if (toggle) {
            if (ThemeManager.getInstance().isNightMode()) {
                applySkin(ThemeManager.getInstance().lastSkinName);
            } else {
                applySkin("夜间模式");
            }
        } else if (Config.ReaderSec.iNightmode) {
            if (!ThemeManager.getInstance().isNightMode()) {
                applySkin("夜间模式");
            }
        } else if (ThemeManager.getInstance().isNightMode()) {
            applySkin(ThemeManager.getInstance().lastSkinName);
        }
    }

    public final void setCachedBitmap(Bitmap bitmap) {
        // The old bitmap's pixels are freed before it is replaced; passing the bitmap already
        // cached recycles it, and getCachedBitmap then returns null.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) cachedBitmap.recycle();
        cachedBitmap = bitmap;
    }

    public final Bitmap getCachedBitmap() {
        // A bitmap recycled elsewhere is dropped here, so callers receive either null or a bitmap
        // that is not recycled.
        if (cachedBitmap != null && cachedBitmap.isRecycled()) {
            cachedBitmap = null;
        }
        return cachedBitmap;
    }

    /**
     * Returns ThemeManager's result, and open activities are notified only when the skin was
     * actually applied.
     */
    public static boolean applySkin(String skin) {
        boolean result = ThemeManager.getInstance().applySkin(skin, true);
        if (result) {
            // launchedFlag stays true only while the notification loop below runs.
            launchedFlag = true;

            ActivityStack.getInstance();
            Iterator<Activity> it = ActivityStack.activities();
            while (it.hasNext()) {
                Activity activity = it.next();
                // Each activity is tested against the four base classes in order; an activity
                // extending none of them is not notified.
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).onSkinChanged();
                else if (activity instanceof BaseFragmentActivity)
                    ((BaseFragmentActivity) activity).onSkinChanged();
                else if (activity instanceof BasePreferenceActivity)
                    ((BasePreferenceActivity) activity).onSkinChanged();
                else if (activity instanceof BaseActivityGroup)
                    ((BaseActivityGroup) activity).onSkinChanged();
            }
            launchedFlag = false;
        }

        return result;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //5.0以下需要手动加载MultiDex
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            // Done in attachBaseContext so classes in secondary dex files can load before onCreate
            // or any other app code runs.
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getInstance works during the rest of startup.
        instance = this;
        packageName = getPackageName();
        // Builds a WebView only to read its default user agent string, once for the whole process.
        userAgent = new WebView(this).getSettings().getUserAgentString();
        deviceId = DeviceInfo.getDeviceId();
        try {
            // If the package lookup fails, versionCode stays 0 and the channel keys keep their
            // previous values. With channel meta-data "abc", KChannelKey becomes "abc" and the
            // prefix "abc_entry"; a missing entry gives "null" and "null_entry".
            PackageInfo pi = getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
            Object umVal = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL");
            OnlineParams.KChannelKeyPrefix = umVal + "_entry";
            OnlineParams.KChannelKey = String.valueOf(umVal);
        } catch (PackageManager.NameNotFoundException error) {

        }

        // Runs in every process, before the process-name filter below.
        PushRouter.getInstance().init(this);

        // Null when this pid is not found among the running app processes.
        String processName = getCurrentProcessName();

        //:widget、:cloud_book、:download、:channel进程不做以下初始化
        if((!StringUtil.isNotEmpty(processName) || (!processName.endsWith(":widget") && !processName.endsWith(":cloud_book") && !processName.endsWith(":download"))) &&
                (!StringUtil.isNotEmpty(processName) || !processName.endsWith(":channel"))
        ) {
            try {
                // A failure to start the services is ignored so that the rest of startup
                // continues.
                AppServiceHelper.start(this);
            } catch (Exception error) {
            }

            UploadTempFileCache.clearUploadCache();
            StoragePaths.init();

            InforSynHelper.init();
            OnlineParams.ParseParamsDelay(this, 0);
            OnlineParams.PrepareCmccParams(this, 0);

            // Ten minutes is 600000 ms, the same span as the 600-second session timeout set for
            // StatService below.
            MobclickAgent.setSessionContinueMillis(10 * 60 * 1000);
            MobclickAgent.setCatchUncaughtExceptions(OnlineParams.iUmengErrReport);

            //百度统计SDK
            StatService.setSessionTimeOut(600);
            StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL, 1, false);

            Config.Parse();

            // -1 shows the day-mode toast and 1 the night-mode toast; any other value shows
            // nothing.
            int autoSetting = ThemeManager.checkAutoSwitch();
            if (autoSetting == -1) {
                DisplayUtil.showToast(this, "乐看自动为您切换到白天模式\n(提示：可在设置中修改)");
            } else if (autoSetting == 1) {
                DisplayUtil.showToast(this, "乐看自动为您切换到夜间模式\n(提示：可在设置中修改)");
            }

            homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
            // ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast sent when, among other cases,
            // the home key is pressed.
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            connectivityReceiver = new ConnectivityReceiver();
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            ActivityTracker.getInstance().start();

            DictHelper.init(this, "海词词典");

            // Only the main process has a name equal to the package name, which matches
            // supportMultiProcess(false) below.
            if (StringUtil.isNotEmpty(processName) && processName.equalsIgnoreCase(packageName)) {
                //穿山甲
                TTAdSdk.init(this, new TTAdConfig.Builder()
                        .appId(OnlineParams.KSNSSDKAPPID)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(getResources().getString(R.string.app_name_))
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true)
                        .titleBarTheme(0)
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(false) //是否支持多进程
                        .build());
            }
        }
    }

    public final void startMsgDeleteService() {
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        serviceIntent.setAction("com.fenneLin.MSGDELETE");
        startService(serviceIntent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    public final void onForegroundChanged(boolean isAppForeground) {
        // Any pending check is removed first, so a quick series of calls leaves at most one check
        // scheduled.
        handler.removeCallbacks(foregroundCheck);
        if (isAppForeground) {
            // With true, ForegroundCheckTask runs 50 ms later on the shared handler.
            handler.postDelayed(foregroundCheck, 50);
        } else if (backgroundTimestamp != -1) {
            long now = System.currentTimeMillis();
            // Whole seconds since the timestamp; e.g. 125000 ms earlier gives 125.
            long gap = (now - backgroundTimestamp) / 1000;
            // The lock applies only when a user token is stored and the token type has bit value 2
            // set; the default type 2 passes. With iBackgroundLock 2 the limit is 120 s, so a gap
            // of 125 starts SetPasswordActivity.
            if (StringUtil.isNotEmpty(Config.GetString("syspref_usertoken_v4", "")) && (Config.GetInt("syspref_usertoken_type", 2) & 2) != 0) {
                if (gap >= Config.SystemSec.iBackgroundLock * 60) {
                    Bundle extra = new Bundle();
                    extra.putInt("default_intent_key", 0);
                    extra.putInt("default_intent_key2", 2);
                    ActivityStack.getInstance();
                    ActivityStack.startActivity(SetPasswordActivity.class, extra);
                }
            }

            // Uses strictly greater than: with iSplashShow 1 the gap must exceed 60 s. The
            // password screen and the splash can both start in one call.
            if (gap > OnlineParams.iSplashShow * 60) {
                if (MainSlidingActivity.getInstance() != null) {
                    MainSlidingActivity.getInstance().initChannelAndAds();
                }
                Bundle extra = new Bundle();
                extra.putBoolean("fromback", true);
                ActivityStack.getInstance();
                ActivityStack.startActivity(Splash.class, extra);
            }

            // Reset so that another call with false does nothing until a new timestamp is
            // recorded.
            backgroundTimestamp = -1;
            if (FileSynHelper.getInstance().isLogin(this))
                ResetSharingService.start(this);
            // Sends the BACKGROUND action only if the last action sent was FOREGROUND.
            updateForegroundService(false);
            StateChecker.getInstance().check();
            StatusReporter.getInstance().report();
            ChannelManager.getInstance().setActive(false, null);
            try {
                AppServiceHelper.start(this);
            } catch (Exception e) {
            }
            ServerIpUpdater.refreshServerIps();
        }
    }

    /**
     * Built during instance initialization with this application and posted or removed only
     * through the shared handler.
     */
    Runnable foregroundCheck = new ForegroundCheckTask(this);

    /**
     * Records which action was last sent to ForegroundService; it starts as background.
     */
    private boolean foregroundFlag = false;

    public final void updateForegroundService(boolean isForeground) {
        // With the preference off (it defaults to on), nothing is sent and foregroundFlag is left
        // unchanged.
        if (!Config.GetBoolean("syspref_highbackground_run", true)) return;
        // XOR is true only when the requested state differs: with the flag false, a call with true
        // sends FOREGROUND and sets the flag, and a second call with true sends nothing.
        if (isForeground ^ foregroundFlag) {
            Intent serviceIntent = new Intent(this, ForegroundService.class);
            serviceIntent.setAction(isForeground ? "com.fenneLin.FOREGROUND" : "com.fenneLin.BACKGROUND");
            startService(serviceIntent);
            foregroundFlag = isForeground;
        }
    }

    public final void sendWidgetUpdate(boolean delay) {
        if (delay) {
            // The delayed path posts WidgetUpdateTask after 200 ms; the immediate path sends the
            // APPWIDGET_UPDATE broadcast directly.
            handler.postDelayed(new WidgetUpdateTask(this), 200);
        } else {
            sendBroadcast(new Intent("com.fenneLin.APPWIDGET_UPDATE"));
        }
    }

    public final void shutdownApp() {
        // Once any step throws, the steps after it are skipped, but finally still clears instance
        // and exits.
        try {
            AppServiceHelper.stop(this);
            AdAssistService.stop(this);
            MobclickAgent.onKillProcess(this);
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
            ActivityTracker.getInstance().stop();
            ResourceCache.clear();
            SessionCache.clear();
            TaskCache.clear();
            // Backs up at most once per process, and only when the backup type is 1, stamped with
            // the current time.
            if (Config$FilemanSec.iSysBackupType == 1 && !backupDoneFlag) {
                SystemSetting.backupData(this, System.currentTimeMillis(), new Object[0]);
                backupDoneFlag = true;
            }

            // Sent immediately because a delayed post would never run once System.exit below ends
            // the process.
            sendWidgetUpdate(false);
            StoragePaths.getInstance().release();
            HttpCache.clear();
            HttpManager.release();
            ImageLoader.release();
            HttpManager2.destroy();
            InforSynHelper.destory();
            BookShelfRecordManager.release();

            stopService(new Intent(this, ForegroundService.class));
            ServerApiUtil.release();
            BooksDatabase.Destroy();
            AppLogger.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            instance = null;
            // Exits with status 0 whether or not the cleanup above succeeded.
            System.exit(0);
        }
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService
                (Context.ACTIVITY_SERVICE);
        // Looks for this pid among the running app processes and returns the first matching name.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
