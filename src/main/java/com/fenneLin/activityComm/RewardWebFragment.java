/*
 * Hosts a web page inside a reader screen and drives a floating reward panel whose circular
 * progress grows while the user scrolls and stays on the page. onCreateView reads the fragment
 * arguments, strips navigation markers from the URL, and pushes the fragment onto a static stack
 * shared by all instances. It then configures the CommonWebView and either loads the page or
 * starts a login first. The web view calls back through the listener interfaces: onConfigReceived
 * sets the reward conditions, computeScrollProgress turns the remaining scroll height into a
 * target angle split into segments, and timer threads advance toward it. Marker words in link URLs
 * decide whether a link opens a child screen, finishes this one or unwinds the stack, and result
 * codes carry reload requests back to the parent.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baiduoauth.UrlUtil;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.helper.DownloadUtil;
import com.fenneLin.helper.RequestDispatcher;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.http.MultipartParams;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.model.BookTask;
import com.fenneLin.model.JsonParams;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AwardListener;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.CommonWebViewListener;
import com.fenneLin.views.SkinProgressBar;
import com.lekan.reader.R;
import common.lang.util.text.StringUtil;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

public final class RewardWebFragment extends BaseFragment implements DataArrivedListener, AwardListener, CommonWebViewListener
{
    protected CommonWebView webView;
    @SuppressWarnings("unused")
    private int adCount;
    /**
     * Ad click counts and durations as strings; buildChapterJson embeds them and onRewardSettled
     * passes them to the reward report, then clears both after every settlement.
     */
    String adClickCounts = "";
    String adDurations = "";
    protected String pageTitle;
    protected String pageUrl;
    protected long insertId;
    protected int insertType;
    /**
     * Set on the oldest fragment of the stack when a child page unwinds with dbbackrootrefresh;
     * onResume then reloads the URL from the activity intent and clears the flag.
     */
    protected Boolean needReload = false;
    protected SkinProgressBar progressBar;
    protected int maxProgress = 100;
    protected boolean titleEmpty = true;
    protected boolean pendingReload = false;
    protected boolean openNewPage = false;
    protected boolean hasInsert = false;
    protected String lastUrl = "";
    /**
     * True when the start URL carried a dbnewopen marker; canGoBackInPage then returns false, so
     * Back closes the screen instead of walking the web history.
     */
    protected boolean openedNew = false;
    /**
     * Makes handleBack finish with result 101, which the parent's onActivityResult answers with a
     * reload.
     */
    protected boolean backRefresh = false;
    /**
     * Makes handleBack finish with result 102, which the parent answers by calling
     * window.refreshView in its page.
     */
    protected boolean closeRequested = false;
    /**
     * While true, handleBack ignores every Back request; onBlockingEnd and onBlockingEndOk clear
     * it.
     */
    protected boolean blocking = false;
    /**
     * Once finishWithResult has stored a result, the blocking-end callbacks no longer overwrite
     * it.
     */
    protected boolean resultSet = false;
    /**
     * Shared by every instance: onCreateView pushes, removeAndFinish and onDestroy remove. Index 0
     * is the oldest live fragment, the one the root markers keep.
     */
    private static Stack<RewardWebFragment> fragmentStack;
    private final int MSG_TICK = 10000;
    private final int MSG_RETRY = 10001;
    private final int MSG_CHECK = 10002;
    Handler handler = new MainHandler(this);
    public String rewardHint = "进度条走满后可继续免费阅读";
    protected WebFragmentListener listener;
    private boolean initialized = false;
    long startTime = 0;
    float startX = 0, startY = 0;
    private boolean isLoadingView = false;
    boolean pageFinished = false;
    boolean inBackground = false;
    boolean waitingForLogin = false;
    
    /**
     * Cleared on every onResume and set again by onProgressChanged; onRewardSettled reports coins
     * only while it is true.
     */
    boolean canReward = true;
    
    private boolean visible = true;
    
    /**
     * Reward conditions with defaults that onConfigReceived replaces from the page's condition
     * object; segmentCount divides 360 degrees into per-page shares.
     */
    int segmentCount = 2;
    int durationSeconds = 15;
    int timeoutSeconds = 10;
    private int scrollThreshold;
    /**
     * Derived from durationSeconds in onConfigReceived; falls back to 50 when the derived value is
     * not above 1.
     */
    int checkIntervalMs = 50;
    String detectMode = "WEAK";
    int rewardMode = 1;//赏金模式
    int continueReadMode = 1;
    
    /**
     * Angles are degrees out of 360; startRewardTimer only starts a thread while progressAngle is
     * below targetAngle.
     */
    float progressAngle = 0;//进度角度
    boolean rewarding = false;
    int targetAngle = 0;//扇形目标角度
    int segmentsSeen = 0;
    /**
     * Read from Config key monitor_mode; 1 selects the ad-monitoring flow (startMonitorTimer,
     * formatted titles), any other value the scroll-reading flow.
     */
    int monitorMode = 0;
    
    int rewardStyle = 0;
    long rewardAmount = 0;
    
    long readStartTime = 0;
    long readEndTime = 0;
    
    boolean touched = false;
    boolean needScroll = false;
    boolean scrolledToBottom = false;
    boolean adShown = false;
    boolean taskToggled = false;
    boolean rewardDone = false;
    
    /**
     * computeScrollProgress compares its size with segmentCount: more than one entry makes the
     * target a full 360 degrees once no scroll is left, and a size equal to segmentCount marks the
     * last segment.
     */
    Set<String> visitedUrls = new HashSet<String>();
    
    /**
     * Number of whole 200-pixel blocks still to scroll, capped at 3; chooses how splitSegments
     * divides the angle.
     */
    int segmentLevel = 0;
    int currentSegment = 1;
    float remainingScroll = 0;
    int segmentAngle = 0;
    
    private int segmentExtra;
    /**
     * Per-segment angle shares written by splitSegments; computeScrollProgress zeroes all three
     * before each split.
     */
    int durationSeconds1,durationSeconds2,durationSeconds3;
    
    float lastTouchX;
    float lastTouchY;
    
    /**
     * Panel geometry in pixels, computed in onCreateView from the screen size and dp values.
     */
    int maxPanelHeight;
    int panelLeftMargin;
    int panelLeftLimit;
    private int collapsedWidth;
    int dragX;
    int dragY;
    
    /**
     * Last values received by onProgressChanged.
     */
    int pendingCoins;
    int pendingDuration;
    
    String extraKey;
    
    int bookId;
    int chapterId;
    
    String currentHost;
    BookTask bookTask;
    long taskId;
    
    /**
     * Created in onCreateView only when the page has a title; otherwise the result calls below
     * pass a null data intent.
     */
    Intent resultIntent = null;
	
	/**
	 * Token received in openFileChooser, kept until the picked image is uploaded in
	 * onActivityResult with request code 203.
	 */
	private String uploadKey;
	/**
	 * 标记H5Reader引用
	 * */
	ReadH5WebView h5Reader;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
		// h5Reader stays null unless the host activity is a ReadH5WebView; panel methods that
		// null-check it then do nothing.
		if (this.activity instanceof ReadH5WebView)
		{
			h5Reader = ((ReadH5WebView)this.activity);
		}
		
		monitorMode = Config.GetInt("monitor_mode", 0);
        pageTitle = getArguments().getString("title");
        pageUrl = getArguments().getString("url");
        insertId = getArguments().getLong("insertid",0);
        insertType = getArguments().getInt("inserttype",0);
        openNewPage = getArguments().getBoolean("opennew",false);
        taskId = getArguments().getLong("taskId",0);
        isLoadingView = getArguments().getBoolean("loading", false);
        
        // Arguments flag isInTaskCenter only ever sets the global dialogShown flag to true here;
        // nothing in this class clears it.
        if(getArguments().getBoolean("isInTaskCenter", false))
        {
        	MyApplication.dialogShown = true;
        }
        
        // The longer marker is tested first because it contains dbnewopen; whichever marker
        // matched is replaced by none before the URL is loaded.
        if (pageUrl.contains("dbnewopenbackrefresh"))
        {
        	backRefresh = true;
        	
        	openedNew = true;
        	pageUrl = pageUrl.replace("dbnewopenbackrefresh", "none");
        }
        else if (pageUrl.contains("dbnewopen"))
        {
        	openedNew = true;
        	pageUrl = pageUrl.replace("dbnewopen", "none");
        }
        
        // The stack is created lazily by the first instance and then lives for the process.
        if (fragmentStack==null)
            fragmentStack = new Stack<RewardWebFragment>();
        fragmentStack.push(this);
        
        // A loading layout is chosen from the loading argument; onNightModeChanged later gives it
        // a loading drawable instead of a progress skin.
        if (isLoadingView)
        {
        	rootView = inflater.inflate(R.layout.webview_loading,null);
        }
        else
        {
        	rootView = inflater.inflate(R.layout.webview,null);
        }
        
        progressBar = (SkinProgressBar)rootView.findViewById(R.id.webview_progress);
        progressBar.setMax(maxProgress);
        webView = (CommonWebView) rootView.findViewById(R.id.content_wv);
        webView.setOnAwardListener(this);
        // 62dp is the collapsed panel width and 342dp the expanded one; e.g. on a 1080px screen at
        // density 3 the left margin is 1080 - 1026 = 54px.
        collapsedWidth  = DisplayUtil.dp(62);
        maxPanelHeight = DisplayUtil.getScreenHeight(activity) - collapsedWidth - DisplayUtil.dp(45);
        panelLeftMargin = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dp(342);
        panelLeftLimit = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dp(115);
        
        /**
         * 设置触摸代理
         * */
        if(h5Reader != null)
        {
        	// Dragging of the floating panel is handled by DragTouchListener on the reader's
        	// progress layout.
        	h5Reader.progressLayout.setOnTouchListener(new DragTouchListener(this));
        }
        
        // With ih5state 1 the scroll-reading flow switches to rewardMode 0 and reads continue_read
        // from Config; onScrollStopped shows the panel only in rewardMode 0.
        if (getArguments().getInt("ih5state", 0) == 1)
        {
        	rewardMode = 0;
        	continueReadMode = Config.GetInt("continue_read", 1);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Save login data
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if(Build.VERSION.SDK_INT >= 11)
            webView.getSettings().setDisplayZoomControls(false);
        
        if(Build.VERSION.SDK_INT>8)
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new RewardWebViewClient(this));
        if(StringUtil.isEmpty(pageTitle))
            titleEmpty = true;
        else
        {
            titleEmpty = false;
            if(listener != null)
                listener.setTitle(pageTitle);
            // setResult(0) is RESULT_CANCELED, so the parent sees a cancel carrying url, title and
            // taskId unless a later call replaces it.
            if (resultIntent == null)
            {
                resultIntent = new Intent();
                resultIntent.putExtra("url", pageUrl);
                resultIntent.putExtra("title", pageTitle);
                resultIntent.putExtra("taskId", taskId);
                this.activity.setResult(0, resultIntent);
            }
        }
        webView.setWebChromeClient(new RewardWebChromeClient(this));
        webView.setCommonWebViewListener(this);
        webView.setOnTouchListener(new SwipeTouchListener(this));
	
        // Applies the day or night skin before the first load; rootView, webView and progressBar
        // must already be assigned.
        onNightModeChanged(true);
        
        if(insertId > 0)
            hasInsert = true;
        else
            hasInsert = false;
        // Cookie sync runs before any loadUrl, so it precedes the first request of this page.
        if (getArguments().getBoolean("sync_cookie", false))
        {
            DownloadUtil.syncCookies(activity);
        }
        // For URLs flagged as needing login, the page is not loaded now; onActivityResult with
        // request code 102 loads it on RESULT_OK or finishes the screen otherwise.
        if(pageUrl.contains("_needloginbeforemonthpay=1") && !InforSyn.getInstance().isLogin(activity))
        {
            FileSynHelper.getInstance().login(this,"all",102);
        }
        else
            webView.loadUrl(pageUrl);
	    return rootView;
    }

    @Override
    public int getRewardMode()
    {
        return rewardMode;
    }
    
    @Override
    public int getContinueReadMode()
    {
        return continueReadMode;
    }
    
    @Override
    public int getPanelMode()
    {
    	// Returns 2 when taskondlgwithcontinueread is off and 0 when it is on.
    	return !Config.GetBoolean("taskondlgwithcontinueread", false) ? 2:0;
    }
    
    @Override
    public String buildChapterJson(int bookId, int chapter)
    {
        // Returns an empty string when no ad clicks were recorded; otherwise a JSON object with
        // the ad strings quoted and the ids as numbers.
        if (!TextUtils.isEmpty(adClickCounts))
        {
        	return "{\n" + 
            "  \"adClickCounts\": " + "\"" + adClickCounts + "\"" + ",\n" + 
            "  \"bookId\": " + bookId + ",\n" + 
            "  \"chapterId\": " + chapter + ",\n" + 
            "  \"adDurations\": " + "\"" + adDurations + "\"" + "\n" + 
            "}";
        }
        
        return "";
    }
    
    private void setPanelText(String title, String desc)
    {
    	if(h5Reader != null)
    	{
    		h5Reader.tipsTitleView.setText(desc);
    		h5Reader.tipsDesView.setText(title);
    	}
    }
    
    static void applyPanelText(RewardWebFragment fragment, String title, String desc)
    {
    	fragment.setPanelText(title, desc);
    }
    
    void updatePanelWithText(boolean expand, boolean intercept, String title, String desc)
    {
    	// In monitor mode the title's ${time} placeholder is filled with durationSeconds before
    	// display; the panel is then moved without reloading its default texts.
    	setPanelText(monitorMode == 1 ? formatRewardTitle(title) : title, desc);
    	updatePanel(expand, intercept, false);
    }
    
    static void expandPanel(RewardWebFragment fragment, boolean intercept)
    {
    	fragment.updatePanel(true, intercept, false);
    }
    
    static void expandPanelWithText(RewardWebFragment fragment, boolean intercept, String title, String desc)
    {
    	fragment.updatePanelWithText(true, intercept, title, desc);
    }
    
    static void togglePanel(RewardWebFragment fragment, boolean expand)
    {
    	// Passes init true, so the default texts from Config are reapplied while the panel expands
    	// or collapses.
    	fragment.updatePanel(expand, false, true);
    }
    
    /**
     * 收起面板并更新文字, 1秒后再执行后续展示
     * */
    static void collapseAndReopen(RewardWebFragment fragment, String title, String desc)
    {
    	// Collapses first, then after 1000 ms posts DelayedLoginRunnable with the same texts on
    	// the panel's own view.
    	fragment.updatePanelWithText(false, false, title, desc);
    	fragment.h5Reader.progressLayout.postDelayed(new DelayedLoginRunnable(fragment, title, desc), 1000);
    }
    
    /**
     * Expands or collapses the panel's expandable part with a width animation; intercept is handed
     * to the animation listener, and init first rewrites the texts from Config defaults that
     * depend on monitorMode and continueReadMode.
     */
    private void updatePanel(boolean expand, boolean intercept, boolean init)
    {
    	if(h5Reader != null && h5Reader.progressExpandLayout != null)
		{
			if(init)
			{
				String title = null;
	    		String desc = null;
				if (monitorMode == 1)
				{
					desc = Config.GetString("reward_desc", "继续免费读小说");
					title = Config.GetString("reward_title", "浏览并参与页面中广告${time}秒以上");
					title = formatRewardTitle(title);
				}
				else
				{
					desc = Config.GetString("reward_desc", "参与弹框广告/进度条走完再继续阅读");
					title = Config.GetString("reward_title", "休息一下");
					// Continue-read mode 1 replaces both defaults with the coin wording; stored
					// Config values still win over any default.
					if (continueReadMode == 1)
					{
						desc = Config.GetString("reward_desc", "参与弹框广告/进度条走完金币到手");
						title = Config.GetString("reward_title", "金币来了");
					}
				}
				
				setPanelText(title, desc);
			}
			
			// Animates only on a real change: expanding when the part is not yet visible, or
			// collapsing when it is not yet gone; repeated calls are ignored.
			boolean needAnimation = expand ? h5Reader.progressExpandLayout.getVisibility() != View.VISIBLE : h5Reader.progressExpandLayout.getVisibility() != View.GONE;
			if(needAnimation)
			{
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)h5Reader.progressLayout.getLayoutParams();
				
				// 位置修正
				if(lParams.leftMargin < 0)
				{
					ValueAnimator leftAnimator = ValueAnimator.ofInt(lParams.leftMargin, DisplayUtil.getScreenWidth(activity) - DisplayUtil.dp(342));
					leftAnimator.setDuration(500).addUpdateListener(new MarginAnimationListener(this, lParams));
					leftAnimator.start();
				}
				
				// The part is made visible before either animation so the width change can be
				// seen; collapsing leaves it to the listener to hide it.
				h5Reader.progressExpandLayout.setVisibility(View.VISIBLE);
				
				int collapsedWidth = DisplayUtil.dp(62);
				int expandedWidth = DisplayUtil.dp(342);
				
				// The 0 to 280 range equals 342dp minus 62dp, the gap between expanded and
				// collapsed widths that the listener interpolates over 500 ms.
				ValueAnimator animator = ValueAnimator.ofInt(0, 280);
				animator.setDuration(500).addUpdateListener(new WidthAnimationListener(this, expand, collapsedWidth, expandedWidth, intercept));
				animator.start();
			}
		}
    }
    
    private void showRewardPanel(boolean init)
    {
    	if(h5Reader != null && h5Reader.progressLayout != null)
    	{
    		// Position is reset to the default spot only when the panel first becomes visible, so
    		// a panel the user dragged keeps its place.
    		if(h5Reader.progressLayout.getVisibility() != View.VISIBLE)
        	{
        		h5Reader.progressLayout.setVisibility(View.VISIBLE);
        		applyPanelSkin();
        		try
        		{
        			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)h5Reader.progressLayout.getLayoutParams();
        			lParams.leftMargin = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dp(342);
        			lParams.topMargin = DisplayUtil.dp(90);
        		}
        		catch (Exception e)
        		{
        		}	
        	}
        	
        	// With init the panel expands, intercepting only in monitor mode.
        	if(init)
        		updatePanel(true, monitorMode == 1, true);
    	}
    }
    
    /**
     * Shows the failure texts from Config in the expanded panel, then after 3000 ms runs
     * RewardDialogRunnable on the root view.
     */
    static void showRewardFail(RewardWebFragment fragment)
    {
    	if(fragment.h5Reader != null && fragment.h5Reader.progressLayout != null)
    	{
    		fragment.h5Reader.progressLayout.setVisibility(View.VISIBLE);
    	}
    	fragment.applyPanelSkin();
    	fragment.updatePanelWithText(true, true,
    			Config.GetString("reward_fail_title", "参与广告未满足要求，请重试"),
    			Config.GetString("reward_fail_desc", "开启失败"));
    	fragment.rootView.postDelayed(new RewardDialogRunnable(fragment), 3000);
    }
    
    void hideFloatingPanel()
    {
    	if(h5Reader != null && h5Reader.progressLayout != null)
    	{
    		h5Reader.progressLayout.setVisibility(View.GONE);
    		// Resetting the width to the 62dp collapsed size lets the next expand animate from the
    		// start.
    		collapsePanel();
    	}
    }
    
    void collapsePanel()
    {
		h5Reader.progressExpandLayout.setVisibility(View.GONE);
		ViewGroup.LayoutParams rParams = h5Reader.progressExpandLayout.getLayoutParams();
		rParams.width = DisplayUtil.dp(62);
		h5Reader.progressExpandLayout.setLayoutParams(rParams);
    }
    
    void toggleCurrentTask2()
    {
    	// With the task-on-dialog option, the toggle is deferred 1000 ms to ToggleTaskRunnable;
    	// otherwise the page's toggleCurrentTask(false,false) is called at once.
    	if (Config.GetBoolean("taskondlgwithcontinueread", false))
    	{
    		webView.postDelayed(new ToggleTaskRunnable(this), 1000);
    	}
    	else
    		webView.loadUrl("javascript:toggleCurrentTask(false,false)");
    }
    
    /**
     * 开启阅读计时
     * */
    void startRewardTimer()
    {
    	// Only the scroll-reading flow uses this timer; the monitor flow starts its own thread
    	// through startMonitorTimer.
    	if(monitorMode != 1)
    	{
    		// No thread starts once the progress has reached the target, so repeat calls after
    		// completion do nothing; rewarding marks a running thread.
    		if(activity != null && !(progressAngle >= targetAngle))
        	{
        		rewarding = true;
        		if(h5Reader != null && h5Reader.progressView != null)
				{
					h5Reader.progressView.setVisibility(View.VISIBLE);
				}
        		new ReadProgressThread(this).start();
        	}
    	}
    }
    
    /**
     * Starts RewardProgressThread only in monitor mode, after setting rewarding.
     */
    static void startMonitorTimer(RewardWebFragment fragment)
    {
    	if(fragment.monitorMode == 1)
    	{
    		fragment.rewarding = true;
    		new RewardProgressThread(fragment).start();
    	}
    }
    
    /**
     * These helpers each write one field and return the value they wrote: false, false, 0 and 1.
     */
    static boolean stopRewarding(RewardWebFragment fragment)
    {
    	fragment.rewarding = false;
    	return false;
    }
    
    static boolean resetNeedScroll(RewardWebFragment fragment)
    {
    	fragment.needScroll = false;
    	return false;
    }
    
    static int resetSegmentsSeen(RewardWebFragment fragment)
    {
    	fragment.segmentsSeen = 0;
    	return 0;
    }
    
    static int resetCurrentSegment(RewardWebFragment fragment)
    {
    	fragment.currentSegment = 1;
    	return 1;
    }
    
    /**
     * 根据页面剩余可滚动高度计算目标角度及分段
     * */
    static void computeScrollProgress(RewardWebFragment fragment)
    {
    	// ratio ends in 0.3 to 1.0: clampedRatio starts at the 0.3 floor and ratio at the 1.0
    	// ceiling, and each is replaced only when the measured value passes that bound.
    	float ratio = 1.0F;
    	float clampedRatio = 0.3F;
    	if (fragment.monitorMode != 1)
    	{
    		// Logged-in users in rewardMode 1 with an extra reward configured get the panel shown
    		// without resetting its texts.
    		if (fragment.rewardMode == 1 && Config.GetInt("extra_reward_count", 0) > 0
    				&& InforSyn.getInstance().isLogin(fragment.getContext()))
    		{
    			fragment.showRewardPanel(false);
    		}
    		fragment.segmentLevel = 0;
    		fragment.currentSegment = 1;
    		fragment.durationSeconds1 = 0;
    		fragment.durationSeconds2 = 0;
    		fragment.durationSeconds3 = 0;
    		fragment.segmentsSeen = fragment.visitedUrls.size();
    		// Remaining scroll is content height in pixels (content height times scale) minus the
    		// visible bottom edge; abs keeps it positive if the view is past the end.
    		float contentHeight = fragment.webView.getContentHeight() * fragment.webView.getScale();
    		float viewBottom = fragment.webView.getHeight() + fragment.webView.getScrollY();
    		fragment.remainingScroll = Math.abs(contentHeight - viewBottom);
    		// Under 201 pixels left counts as read to the bottom and no scroll segments are set
    		// up.
    		if (fragment.remainingScroll < 201.0F)
    		{
    			fragment.needScroll = false;
    			// With one or no visited page and segmentCount 2, the target grows by 360/2 - 30 =
    			// 150 degrees per call; the 30 matches the amount splitSegments holds back when
    			// not last.
    			if (fragment.visitedUrls.size() > 1)
    			{
    				fragment.targetAngle = 360;
    			}
    			else if (fragment.segmentCount > 0)
    			{
    				fragment.targetAngle += 360 / fragment.segmentCount;
    				fragment.targetAngle -= 30;
    			}
    			// Calling this while a timer runs only raises the target, which the running thread
    			// can then reach.
    			if (!fragment.rewarding)
    			{
    				fragment.startRewardTimer();
    			}
    		}
    		else
    		{
    			fragment.needScroll = true;
    			// The float is cast before dividing, so 450 pixels gives 2 and anything from 800
    			// pixels on is capped at 3.
    			fragment.segmentLevel = (int) fragment.remainingScroll / 200;
    			if (fragment.segmentLevel > 3)
    			{
    				fragment.segmentLevel = 3;
    			}
    			// E.g. 450 pixels left with a visible bottom of 1500 gives 0.3; with segmentCount
    			// 2 the angle is 0.3 * 360 / 2 = 54.
    			float scrollRatio = fragment.remainingScroll / viewBottom;
    			if (!(scrollRatio < 0.3F))
    			{
    				clampedRatio = scrollRatio;
    			}
    			if (!(clampedRatio > 1.0F))
    			{
    				ratio = clampedRatio;
    			}
    			// When every segment page has been visited, the whole rest of the circle (360
    			// minus the current target) becomes the last share and is split without the 30
    			// degree hold-back.
    			if (fragment.visitedUrls.size() == fragment.segmentCount)
    			{
    				fragment.segmentAngle = 360 - fragment.targetAngle;
    				fragment.splitSegments(fragment.segmentAngle, true);
    			}
    			else
    			{
    				if (fragment.segmentCount > 0)
    				{
    					// segmentCount of 0 skips this, so segmentAngle keeps its previous value
    					// instead of dividing by zero.
    					fragment.segmentAngle = (int) (ratio * 360.0F / fragment.segmentCount);
    				}
    				fragment.splitSegments(fragment.segmentAngle, false);
    			}
    		}
    	}
    }
    
    /**
     * 把角度按1 : 1.3 : 1.69 (: 2.197)的比例分配到各段
     * */
    private void splitSegments(int totalAngle, boolean isLast)
    {
    	int i = 0;
    	try
    	{
    		if (!isLast)
    		{
    			// A segment that is not the last keeps 30 degrees back, so 54 becomes 24.
    			totalAngle -= 30;
    		}
    		if (segmentLevel == 1)
    		{
    			durationSeconds1 = totalAngle;
    			durationSeconds2 = 0;
    			durationSeconds3 = 0;
    			segmentExtra = 0;
    		}
    		else
    		{
    			if (segmentLevel == 2)
    			{
    				// Finds the smallest i with 3.99 * i at or above the angle: for 24, i is 7 (6
    				// gives 23.94), so shares are 7 and 17, swapped when isLast.
    				for (; i < totalAngle; i++)
    				{
    					if (i + i * 1.3 + i * 1.6900000000000002 >= totalAngle)
    					{
    						if (isLast)
    						{
    							durationSeconds2 = i;
    							durationSeconds1 = totalAngle - durationSeconds2;
    						}
    						else
    						{
    							durationSeconds1 = i;
    							durationSeconds2 = totalAngle - durationSeconds1;
    						}
    						durationSeconds3 = 0;
    						return;
    					}
    				}
    				return;
    			}
    			if (segmentLevel == 3)
    			{
    				for (; i < totalAngle; i++)
    				{
    					// The factors sum to 6.187: for 120, i is 20 (19 gives 117.55), so the
    					// shares are 20, 26 and 74, reversed when isLast.
    					if (i + i * 1.3 + i * 1.6900000000000002 + 2.1970000000000005 * i >= totalAngle)
    					{
    						if (isLast)
    						{
    							durationSeconds3 = i;
    							durationSeconds2 = (int) (durationSeconds3 * 1.3);
    							durationSeconds1 = totalAngle - durationSeconds2 - durationSeconds3;
    							return;
    						}
    						durationSeconds1 = i;
    						durationSeconds2 = (int) (durationSeconds1 * 1.3);
    						durationSeconds3 = totalAngle - durationSeconds1 - durationSeconds2;
    						return;
    					}
    				}
    				return;
    			}
    		}
    	}
    	catch (Exception e)
    	{
    	}
    }
    
    /**
     * 刷新进度条皮肤
     * */
    void applyPanelSkin()
    {
    	if (h5Reader != null)
    	{
    		// Monitor mode picks the icon and background by rewardStyle: 0 shows the invite extra
    		// coin count when it is positive, 1 hides the coin, 2 shows rewardAmount, other styles
    		// hide it.
    		if (monitorMode == 1)
    		{
    			h5Reader.circleCoinView.setVisibility(View.VISIBLE);
    			if (rewardStyle == 0)
    			{
	    			int extraCoin = Config.GetInt("invite_extra_reward", 0);
	    			if (extraCoin > 0)
	    			{
	    				h5Reader.circleProgressIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.progress_bg_v2, new int[0]));
	    				h5Reader.circleCoinView.setText(String.valueOf(extraCoin));
	    			}
	    			else
	    			{
	    				h5Reader.circleProgressIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.progress_bg_v2_2, new int[0]));
	    				h5Reader.circleCoinView.setVisibility(View.GONE);
	    			}
	    			
	    			h5Reader.progressExpandBgView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.progressbar_expand_bg_v2, new int[0]));
    			}
    			else if (rewardStyle == 1)
    			{
	    			h5Reader.circleProgressIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.progress_bg_v4, new int[0]));
	    			h5Reader.progressExpandBgView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.progressbar_expand_bg_v4, new int[0]));
	    			h5Reader.circleCoinView.setVisibility(View.GONE);
    			}
    			else if (rewardStyle == 2)
    			{
    				h5Reader.circleProgressIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.progress_bg_v3, new int[0]));
	    			h5Reader.progressExpandBgView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.progressbar_expand_bg, new int[0]));

	    			if (rewardStyle == 2)
	    			{
	    				h5Reader.circleCoinView.setText(""+rewardAmount);
	    			}
	    			else
	    			{
	    				h5Reader.circleCoinView.setText(""+durationSeconds);
	    			}
    			}
    			else
    			{
    				h5Reader.circleCoinView.setVisibility(View.GONE);
    			}
    		}
    		else
    		{
    			// The scroll-reading flow shows the invite coin count only in continue-read mode;
    			// mode 0 uses the plain skin without a coin.
    			if (continueReadMode == 0)
        		{
        			h5Reader.circleProgressIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.progress_bg, new int[0]));
        			h5Reader.progressExpandBgView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.progressbar_expand_bg, new int[0]));
        			h5Reader.circleCoinView.setVisibility(View.GONE);
        		}
        		else
        		{
        			h5Reader.circleProgressIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.progress_bg_v2, new int[0]));
        			h5Reader.progressExpandBgView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.progressbar_expand_bg_v2, new int[0]));
        			
            		int extraCoin = Config.GetInt("invite_extra_reward", 0);
            		String text = "";
        			text = ""+extraCoin;
        			h5Reader.circleCoinView.setText(text);
        			h5Reader.circleCoinView.setVisibility(View.VISIBLE);
        		}
    		}
    	}
    }
    
    String formatRewardTitle(String title)
    {
    	// Besides returning the filled title, this also rewrites the coin text as a side effect:
    	// rewardAmount for style 2, durationSeconds otherwise.
    	if (title!=null && title.length()>0)
    		title = title.replace("${time}", durationSeconds+"");
    	
    	if (h5Reader != null)
    	{
    		if (rewardStyle == 2)
    		{
    			h5Reader.circleCoinView.setText(""+rewardAmount);
    		}
    		else
    		{
    			h5Reader.circleCoinView.setText(""+durationSeconds);
    		}
    	}
    	
    	return title;
    }
    
    /**
     * Removing from the stack before finishing keeps the stack and the open screens in step;
     * onDestroy removes it again harmlessly.
     */
    private static void removeAndFinish(RewardWebFragment frag)
    {
        if(frag==null)
            return;
        fragmentStack.remove(frag);
        frag.activity.finish();
    }
    
    private static void finishOthers()
    {
        // Pops size - 1 entries from the top, finishing each activity, so only index 0 survives;
        // with one entry nothing is popped.
        int size = fragmentStack.size();
        for (int i = 0; i < size-1; i++)
        {
            fragmentStack.pop().activity.finish();
        }
    }
    
    public static boolean startDownloadTask(Context context, String url)
    {
    	boolean started;
    	try
    	{
    		started = true;
    		// Only text after a '?' that is not the last character is decoded; otherwise the empty
    		// query yields no values.
    		int index = url.indexOf('?');
    		String query;
    		if (index != -1 && index < url.length() - 1)
    		{
    			index++;
    			query = url.substring(index);
    		}
    		else
    		{
    			query = "";
    		}
    		Bundle bundle = UrlUtil.decodeUrl(query);
    		Intent intent = new Intent(context, DownloadService.class);
    		intent.putExtra("reporttype", bundle.getString("reporttype"));
    		intent.putExtra("title", bundle.getString("name"));
    		intent.putExtra("downurl", bundle.getString("url"));
    		intent.putExtra("continuedown", false);
    		intent.putExtra("path", StoragePaths.sdcardPath + "/.iBook_tmp123/apks/");
    		intent.putExtra("istask", true);
    		// A missing or non-numeric quest parameter throws here, before startService, and the
    		// method returns false.
    		intent.putExtra("questid", Long.parseLong(bundle.getString("quest")));
    		intent.putExtra("action", "app/install");
    		intent.putExtra("app_package", bundle.getString("package"));
    		intent.putExtra("app_class", bundle.getString("class"));
    		intent.putExtra("app_action", bundle.getString("action"));
    		context.startService(intent);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		started = false;
    	}
    	return started;
    }
    
    public static boolean openMarket(Context context, String url)
    {
    	boolean opened = false;
    	try
    	{
    		// Any activity that can view the URL is accepted; when none exists a toast is shown
    		// and false returned.
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setData(Uri.parse(url));
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(intent);
    		opened = true;
    	}
    	catch (ActivityNotFoundException e)
    	{
    		Toast.makeText(context, "~您手机上没有安装任何应用市场~", Toast.LENGTH_SHORT).show();
    	}
    	return opened;
    }
    
    /**
     * Hit test in screen coordinates with inclusive edges using the measured size; a null view
     * never matches.
     */
    static boolean isPointInView(View view, int x, int y)
    {
    	if (view != null)
    	{
    		int[] location = new int[2];
    		view.getLocationOnScreen(location);
    		int left = location[0];
    		int top = location[1];
    		int right = view.getMeasuredWidth() + left;
    		int bottom = view.getMeasuredHeight() + top;
    		if (y >= top && y <= bottom && x >= left && x <= right)
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back is always consumed here, even when blocking makes handleBack ignore it.
            case KeyEvent.KEYCODE_BACK:
                handleBack(false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    public void handleBack(boolean force)
    {
        if(blocking)
            return;
        // Without force, in-page history is used first; force skips it and always leaves the
        // screen unless blocking.
        if(!force && canGoBackInPage())
            webView.goBack();
        else
        {
        	// backRefresh wins over closeRequested; with neither, the result set earlier stays in
        	// place.
        	if (backRefresh)
        	{
        		activity.setResult(101);
        	}
        	else if(closeRequested)
        	{
        		activity.setResult(102);
        	}
            removeAndFinish(this);
        }
    }
    
    @Override
    public void onBackRequested()
    {
        // A host listener takes over closing; only without one does the fragment finish itself.
        if(listener != null)
        {
            listener.onFinished();
        }
        else
        {
            handleBack(true);
        }
    }
    
    public void setListener(WebFragmentListener listener)
    {
        this.listener = listener;
    }
    
    public boolean canGoBackInPage()
    {
    	if (openedNew)
    	{
    		return false;
    	}
        return webView.canGoBack();
    }
    
    public void goBackInPage()
    {
        webView.goBack();
    }
    
    @Override
    public void onBlockingStart()
    {
        blocking = true;
    }
    
    @Override
    public void onBlockingEnd()
    {
        blocking = false;
        // Without a prior finishWithResult the screen reports cancel; onBlockingEndOk below
        // reports OK the same way.
        if(!resultSet)
            activity.setResult(Activity.RESULT_CANCELED, resultIntent);
    }
    
    @Override
    public void onBlockingEndOk()
    {
        blocking = false;
        if(!resultSet)
            activity.setResult(Activity.RESULT_OK, resultIntent);
    }
    
    @Override
    public void finishWithResult(boolean ok)
    {
        resultSet = true;
        activity.setResult(ok?Activity.RESULT_OK:Activity.RESULT_CANCELED, resultIntent);
    }
    
    @Override
    public void onCloseRequested()
    {
        closeRequested = true;
    }
    
    @Override
    public boolean shouldOverrideUrl(String url)
    {
        if(StringUtil.isEmpty(url))
            return false;
        // Only http and https links are intercepted; any other scheme, and empty URLs, go to the
        // web view as normal.
        if(url.startsWith("http://") || url.startsWith("https://"))
        {
        	// Opens a child SurveyWebView with request code 101 and keeps this page; the child's
        	// own onCreateView strips the marker.
        	if (url.contains("dbnewopen") || url.contains("dbnewopenbackrefresh"))
        	{
        		Intent intent = new Intent();
                intent.setClass(activity, SurveyWebView.class);
                intent.putExtra("url", url);
                startActivityForResult(intent, 101);
                return true;
        	}
        	else if (url.contains("dbbackrefresh"))
        	{
        		// Hands the cleaned URL back with result 100; the parent's onActivityResult for
        		// request 101 then loads it.
        		url = url.replace("dbbackrefresh", "none");
        		Intent intent = new Intent();
                intent.putExtra("url", url);
                activity.setResult(100, intent);
                removeAndFinish(this);
                return true;
        	}
        	else if (url.contains("dbbackrootrefresh"))
        	{
                // The oldest fragment is flagged to reload in its onResume before all others are
                // finished; with a single fragment this screen just closes.
                if (fragmentStack.size() == 1)
                    removeAndFinish(this);
                else
                {
                    fragmentStack.get(0).needReload = true;
                    finishOthers();
                }
                return true;
        	}
        	else if (url.contains("dbbackroot"))
        	{
                // dbbackroot is tested after dbbackrootrefresh because it is a prefix of it;
                // dbback comes last since every back marker contains it.
                if (fragmentStack.size() == 1)
                    removeAndFinish(this);
                else
                {
                    finishOthers();
                }
                return true;
        	}
        	else if (url.contains("dbback"))
        	{
        		removeAndFinish(this);
                return true;
        	}
            else if(openNewPage && !url.equalsIgnoreCase(pageUrl))
            {
                Bundle mBundle = new Bundle();
                mBundle.putString("title", StringUtil.isNotEmpty(pageTitle)?pageTitle:"");
                mBundle.putString("url", url);
                Intent intent = new Intent(activity, SurveyWebView.class);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 100);
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void openFileChooser(String token)
    {
    	Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
    	getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
    	getAlbum.setType("image/*");
    	// The token is stored for the upload that follows a successful pick under request code
    	// 203.
    	uploadKey = token;
    	startActivityForResult(Intent.createChooser(getAlbum, "选择上传文件"), 203);
    }
    
    @Override
    public void setExtraKey(String extraKey)
    {
        this.extraKey = extraKey;
    }
       
    @Override
    public boolean OnNewDataArrived(int requestId, int iStatus, Object pStruct, Object... params)
    {
    	// The wait dialog is reset for every response, including ids other than 100.
    	webView.resetWaitDlg();
		// 100 is the id the upload request is created with in onActivityResult; a null body or
		// non-zero status shows the failure toast.
		if(requestId == 100)
		{
			if(iStatus == 0)
			{
				if(pStruct != null)
				{
					String url = (String)pStruct;
	                webView.loadUrl("javascript:window.onItemUploadSuccess("+toJsStringLiteral(url)+")");
				}
				else
				{
					Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
			}
		}
    	return true;
    }
    
    private static String toJsStringLiteral(String value)
    {
    	StringBuilder sb = new StringBuilder(value.length() + 2);
    	sb.append('\'');
    	for (int i = 0; i < value.length(); i++)
    	{
    		char c = value.charAt(i);
    		if (c < 128 && Character.isLetterOrDigit(c))
    			sb.append(c);
    		else
    			sb.append(String.format("\\u%04x", (int) c));
    	}
    	sb.append('\'');
    	return sb.toString();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view handles the results first, before the fragment reacts to its own request
        // codes below.
        webView.onActivityResult(requestCode, resultCode, data);
        // 100 comes from the opennew child; on RESULT_OK the page reloads.
        if (requestCode == 100)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                webView.reload();
                pendingReload = true;
            }
        }
        else if (requestCode == 101)
        {
            // 101 comes from a dbnewopen child: 100 loads the URL it returned, 101 reloads, 102
            // calls window.refreshView, and each clears needReload.
            if (resultCode == 100)
            {
                if (data.getStringExtra("url")!=null)
                {
                    pageUrl = data.getStringExtra("url");
                    webView.loadUrl(pageUrl);
                    needReload = false;
                }
            }
            else if (resultCode == 101)
            {
                webView.reload();
                needReload = false;
            }
            else if (resultCode == 102)
            {
                webView.loadUrl("javascript:window.refreshView()");
                needReload = false;
            }
        }
        else if (requestCode == 102)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                webView.loadUrl(pageUrl);
            }
            else
            {
                removeAndFinish(this);
            }
        }
        else if(requestCode == 203 && resultCode == Activity.RESULT_OK)
        {
			try
			{			
	        	Uri uri = data.getData();
	    		InputStream  photoStream = getActivity().getContentResolver().openInputStream(uri);
	    		String token = uploadKey;
	    		RequestDispatcher dispatcher = RequestDispatcher.getInstance();
	    		try
	    		{
	    			MultipartParams params = new MultipartParams();
	    			params.add("token", token);
	    			params.addFile("file", null, photoStream, "application/octet-stream");
	    			// The response returns through the dispatcher to OnNewDataArrived with id 100.
	    			HttpRequest request = new HttpRequest(100, "http://upload.qiniu.com", HttpMethod.METHOD_POST, dispatcher, new Object[]{this});
	    			request.setMultipartParams(params);
	    			HttpManager2.getInstance().execute(request);
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    		webView.ShowNetWaitDlg("正在上传图片");
	    		photoStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        }
    }
    
    @Override
    public void onProgressChanged(int pending, int duration)
    {
    	pendingCoins = pending;
    	pendingDuration = duration;
    	// Re-arms reporting after onResume cleared it.
    	canReward = true;
    	
    	// With no visited pages the panel progress is reset to zero and hidden, and the progress
    	// is reported to BookStoreManager.
    	if(visitedUrls.size() <= 0)
    	{
    		if(h5Reader != null && h5Reader.progressView != null)
    		{
    			h5Reader.progressView.setProgress(0.0F);
    			h5Reader.progressView.setVisibility(View.INVISIBLE);
    		}
    		BookStoreManager.getInstance().reportProgress(String.valueOf(pending), duration);
    	}
    	
		if(h5Reader != null)
    	{
    		h5Reader.errorView.setVisibility(View.GONE);
    	}
    }
    
	@Override
	public void onRewardSettled(int pending, int duration, String bookId)
	{
		// Nothing is reported or cleared once the activity is gone or finishing.
		if(activity == null || activity.isFinishing())
			return;
		
		if(canReward)
    	{
			// A hascoin value of -1 (missing) or 0 skips the report, but the ad strings are still
			// cleared below.
			int coin = Config.GetInt("hascoin", -1);
			if(coin > 0)
			{
				reportRewardEvent(coin, pending, duration, bookId, adClickCounts, adDurations, null, null);
			}
    	}
		
		adClickCounts = "";
		adDurations = "";
	}
	
	void reportRewardEvent(int coins, int pending, int duration, String bookId, String adClickCounts, String adTimeCounts, String token, String tencentId)
	{
		try
		{
			String timestamp = String.valueOf(System.currentTimeMillis());
			long userId = InforSyn.getInstance().getUser().getUserId();
			// The signature covers the anonymous id when logged out, else the user id, plus port,
			// device id, salt and the same timestamp sent with the report; any exception drops the
			// report silently.
			String sign = HttpSigner.sign(""+(!InforSyn.getInstance().isLogin(getContext()) ? DisplayUtil.getAnonymousId() : userId)
					+MyApplication.secondaryPort+MyApplication.deviceId+DisplayUtil.getSignSalt() + timestamp);
			BookStoreManager.getInstance().reportReward(new TaskStatusCallback(this), String.valueOf(pending), duration, sign, timestamp, coins, adClickCounts, adTimeCounts, bookId, 0, 1, token, tencentId);
		}
		catch (Exception e)
		{
			
		}
		
	}
	
	static void sendExtraReward(RewardWebFragment fragment, int coins, int pending, int duration, String bookId, String adClickCounts, String adTimeCounts, String token)
	{
		try
		{
			// Unlike reportRewardEvent, nothing is sent for logged-out users.
			if (InforSyn.getInstance().isLogin(fragment.getContext()))
			{
				String timestamp = String.valueOf(System.currentTimeMillis());
				String sign = HttpSigner.sign(""+InforSyn.getInstance().getUser().getUserId()+MyApplication.secondaryPort
						+MyApplication.deviceId+DisplayUtil.getSignSalt() + timestamp);
				BookStoreManager.getInstance().reportExtraReward(new DataCallback(fragment), String.valueOf(pending), duration, sign, timestamp, coins, adClickCounts, adTimeCounts, bookId, token);
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	static void queryRewardState(RewardWebFragment fragment)
	{
		BookStoreManager.getInstance().queryRewardState(new CoinCallback(fragment));
	}
    
    public int getWebViewHeight()
    {
        return webView.getHeight();
    }
    
    public void requestContentHeight()
    {
        webView.loadUrl("javascript:window.Client.getContentHeight(document.querySelector('section').offsetHeight);");
    }
	
	@Override
    public void onConfigReceived(String config)
    {
		// A missing key throws and is swallowed, so fields assigned before it keep their new
		// values and later ones keep the old.
		try
		{
			if (config==null || config.length()<=0)
				return;
			
			JsonParams request = new JsonParams(config);
			
			bookId = request.getInt("bookId");
			chapterId = request.getInt("chapterId");
			
			JsonParams condition = request.getJsonObject("condition");
			adCount = condition.getInt("ads");
			segmentCount = condition.getInt("deep");
			durationSeconds = condition.getInt("duration");
			
			// Monitor style 0 refreshes the panel texts right away so ${time} shows the new
			// duration.
			if (monitorMode == 1 && rewardStyle == 0)
			{
				String desc = Config.GetString("reward_desc", "继续免费读小说");
				String title = Config.GetString("reward_title", "浏览并参与页面中广告${time}秒以上");
				title = formatRewardTitle(title);
				setPanelText(title, desc);
			}
			
			timeoutSeconds = condition.getInt("timeout");
			// Timeouts under 10 seconds are raised to 10.
			if (timeoutSeconds<10) timeoutSeconds = 10;
			scrollThreshold = condition.getInt("scroll");
			// For a 15 second duration: 15000 / 360 rounds to 42, plus 15 gives 57 ms; a duration
			// of 0 gives 0 and falls back to 50.
			int intervalMs = durationSeconds+Math.round((1.0f*durationSeconds*1000/360));
			checkIntervalMs = intervalMs > 1 ? intervalMs : 50;
			detectMode = condition.getString("detectMode", "WEAK");	
		}
		catch (Exception e)
		{

		}
    }
    
    @Override
    public void onNightModeChanged(boolean init)
    {
    	rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, new int[0]));
    	// Night mode sets the night background and night progress skin; the loading layout gets
    	// the same loading drawable in both modes.
    	if (Config.ReaderSec.iNightmode)
    	{
    		webView.setBackgroundColor(-14145496);
    		if (!isLoadingView)
    		{
    			progressBar.setSkin(getResources().getDrawable(R.drawable.progress_bar_states_night),
    					ThemeManager.getInstance().nightColors[10].iValue, new ColorDrawable(-14145496));
    		}
    		else
    		{
    			progressBar.setLoadingDrawable((BitmapDrawable) ThemeManager.getDrawable(R.drawable.umeng_xp_loading, new int[0]));
    		}
    	}
    	else
    	{
    		webView.setBackgroundColor(-1184275);
    		if (!isLoadingView)
    		{
    			progressBar.setSkin(getResources().getDrawable(R.drawable.progress_bar_states),
    					ThemeManager.getInstance().dayColors[10].iValue, new ColorDrawable(-1184275));
    		}
    		else
    		{
    			progressBar.setLoadingDrawable((BitmapDrawable) ThemeManager.getDrawable(R.drawable.umeng_xp_loading, new int[0]));
    		}
    	}
    }
    
    @Override
    public void onPageTypeChanged(String type)
    {
    	// Only the reader page type acts; the one-time setup below runs on the first such call per
    	// fragment.
    	if ("reader".equalsIgnoreCase(type))
    	{
    		inBackground = false;
    		if (!initialized)
    		{
    			initialized = true;
    			if (getArguments().getInt("ih5state", 0) == 1)
    			{
    				if (monitorMode == 1)
    				{
    					String desc = Config.GetString("reward_desc", "继续免费读小说");
    					// Stored monitor texts that still hold a success or failure message are
    					// reset to the defaults.
    					if (desc.contains("成功") || desc.contains("失败"))
    					{
    						Config.PutString("reward_title", "浏览并参与页面中广告${time}秒以上");
    						Config.PutString("reward_desc", "继续免费读小说");
    					}
    				}
    				else if (Config.GetString("reward_desc", "广告贡献点不足/点击参与广告可赚贡献点").contains("${time}"))
    				{
    					// In the scroll flow, stored texts still holding a ${time} placeholder are
    					// replaced by the plain defaults.
    					Config.PutString("reward_title", "免费看小说赚零钱");
    					Config.PutString("reward_desc", "广告贡献点不足/点击参与广告可赚贡献点");
    				}
    				// Positions a hidden panel and applies its skin without showing it, so the
    				// first show keeps this spot.
    				if (h5Reader != null && h5Reader.progressLayout != null && h5Reader.progressLayout.getVisibility() != View.VISIBLE)
    				{
    					applyPanelSkin();
    					try
    					{
    						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)h5Reader.progressLayout.getLayoutParams();
    						lParams.leftMargin = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dp(342);
    						lParams.topMargin = DisplayUtil.dp(90);
    					}
    					catch (Exception e)
    					{
    					}
    				}
    			}
    			// The login prompt opens only when a prompt time is set, the user is logged out
    			// and that time is reached.
    			if (Config.GetLong("login_prompt", 0L) > 0L && !InforSyn.getInstance().isLogin(MyApplication.getInstance())
    					&& DisplayUtil.isTimeReached(Config.GetLong("login_prompt", 0L)))
    			{
    				h5Reader.readAppDesView.performClick();
    			}
    		}
    	}
    }
    
    public void loadShareScript()
    {
        webView.loadUrl("javascript:"+OnlineParams.iWebShareJs);
    }
    
    public void reloadPage()
    {
        webView.reload();
        pendingReload = true;
    }
    
    /**
     * Keeps the second and third labels of a host with more than two, so m.example.com gives
     * example.com; a host that fails to parse returns null.
     */
    static String getBaseDomain(String url)
    {
    	Uri uri = Uri.parse(url);
    	String hostName = uri.getHost();
    	try
    	{
    		String[] temp = hostName.split("\\.");
        	if (temp.length>2)
        	{
        		hostName = temp[1]+"."+temp[2];
        	}
    	}
    	catch (Exception e)
    	{
    	}

    	return hostName;
    }
    
    public void loadPageUrl(String url)
    {
    	webView.loadUrl(url);
    }
    
    @Override
    public void onIndexChanged(int index)
    {
        if(listener != null)
            listener.onIndexChanged(index);
    }
    
    @Override
    public void onPageStarted()
    {
    	// Sets pageFinished and records the base domain of the URL now loading.
    	pageFinished = true;
    	currentHost = getBaseDomain(webView.getUrl());
    }
    
    @Override
	public String getBookJson()
	{
		return bookTask != null ? bookTask.toString() : "";
	}
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes every stack entry that is this fragment, so an earlier removeAndFinish does no
        // harm.
        for (Iterator<RewardWebFragment> iterator = fragmentStack.iterator();iterator.hasNext();)
        {
            if(iterator.next() == this)
                iterator.remove();
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume blocks reward reports until the next onProgressChanged.
        canReward = false;
        if(needReload)
        {
            pageUrl = activity.getIntent().getStringExtra("url");
            webView.loadUrl(pageUrl);
            needReload = false;
        }
    }
    
    @Override
    public void onMoveToBackground()
    {
    	inBackground = true;
    }
    
    @Override
    public void onMoveToForeground()
    {
    	inBackground = false;
    	// Coming back collapses the panel and reapplies its default texts.
    	updatePanel(false, false, true);
    }
    
    @Override
    public void onShowRewardPanel()
    {
    	showRewardPanel(true);
    }
    
    @Override
    public void onScrollStopped()
    {
    	// In rewardMode 0 a stopped scroll shows the panel and toggles the current task, once per
    	// hidden panel.
    	if(rewardMode == 0 && h5Reader.progressLayout.getVisibility() == View.GONE)
    	{
    		showRewardPanel(true);
    		toggleCurrentTask2();
    	}
    }

    @Override
    public void onPageHidden()
    {
    	// The panel stays up only in monitor mode with a non-zero reward style.
    	if (monitorMode != 1 || rewardStyle == 0)
    		hideFloatingPanel();
    }
}
