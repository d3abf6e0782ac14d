/*
 * Hosts a web page for a coin-earning task, with a draggable circular progress widget and a tips
 * panel that expands and collapses. onCreate binds the views, configures the web view and reads
 * the task parameters from the intent: title, description, coin, id, depth, duration and a remark
 * JSON array. It then starts a UrlResolveRunnable thread and posts a UrlLoader one second later.
 * The static helpers take the activity as an argument and either flip its flags or drive its
 * views. The web clients, touch listeners, ProgressThread and NewDataHandler also receive the
 * activity in their constructors. When the task-complete flag is set, finish() returns RESULT_OK
 * to the caller with the task id.
 */
package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.app.Activity;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.anim.FlipAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleProgressView;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.SkinProgressBar;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class GoldCoinTaskWebView extends BaseFragmentActivity implements View.OnClickListener {
    int progressStep;
    int progressTotal;
    int taskDuration;
    float lastTouchX;
    float lastTouchY;
    private View titleContainer;
    View maskView;
    private View expandBg;
    private String taskTitle;
    private String taskDescription;
    int taskCoin;
    int taskId;
    protected CommonWebView webView;
    AutoNightTextView titleText;
    ImageView coinH5Icon;
    String adUrl;
    private String remarkType;
    protected SkinProgressBar progressBar;
    protected String url;
    protected ImageView backButton;
    protected ImageView moreButton;
    protected AlignedTextView titleView;
    public RelativeLayout progressLayout;
    public CircleProgressView circleProgress;
    public TextView errorTextView;
    public View expandLayout;
    public RelativeLayout circleLayout;
    public TextView tipsTitleView;
    public TextView tipsDesView;
    public ImageView circleIcon;
    public TextView coinTextView;
    String processedUrl;
    int tipsMargin;
    int expandMargin;
    int collapseMargin;
    private int toolbarHeight;
    /**
     * Upper bound given to the page-load progress bar in onCreate.
     */
    protected int progressMax = 100;
    long startTime;
    float progressValue;
    float progressRate;
    int taskDeep;
    int maxRetries;
    int progressGoal;
    float progressOffset;
    boolean isTimerRunning;
    int animDuration;
    int tickCount;
    boolean isPaused;
    boolean isFinished;
    boolean isRewarded;
    boolean isCounting;
    boolean isDone;
    Set<String> seenUrls;
    int stage;
    public String tipTitle;
    boolean taskComplete;
    /**
     * Filled in onCreate from every entry of the task_remark array after the first; read by
     * isRemarkMatched.
     */
    private List<String> remarkList;
    /**
     * Set in onCreate when the remark type is "youhuiquan" (ignoring case) and at least one
     * keyword follows it. In that case startCountdown shows its alternate tip text.
     */
    boolean isCoupon;
    /**
     * Flip animation for the coin icon; showCoinAnimation builds and starts it only while this is
     * null.
     */
    FlipAnimation rotateAnim;

    /**
     * Defaults that onCreate may replace. progressGoal starts at 50, the same value onCreate falls
     * back to when the duration yields 1 or less. stage starts at 1.
     */
    public GoldCoinTaskWebView() {
        this.startTime = 0L;
        this.progressValue = 0.0F;
        this.progressRate = 0.0F;
        this.tipTitle = "\u8fdb\u5ea6\u6761\u8d70\u6ee1\u540e\u53ef\u7ee7\u7eed\u514d\u8d39\u9605\u8bfb";
        this.taskDeep = 2;
        this.maxRetries = 6;
        this.remarkList = new ArrayList<>();
        this.progressGoal = 50;
        this.progressOffset = 0.0F;
        this.isTimerRunning = false;
        this.isCoupon = false;
        this.animDuration = 0;
        this.tickCount = 0;
        this.isPaused = false;
        this.isFinished = false;
        this.isRewarded = false;
        this.isCounting = false;
        this.isDone = false;
        this.seenUrls = new HashSet<>();
        this.stage = 1;
        this.taskComplete = false;
        this.rotateAnim = null;
    }

    /**
     * Each of these small setters returns the value it stored, so a caller can set a flag and use
     * the result in the same expression.
     */
    static int resetTickCount(GoldCoinTaskWebView view) {
        view.tickCount = 0;
        return 0;
    }

    static boolean stopCounting(GoldCoinTaskWebView view) {
        view.isCounting = false;
        return false;
    }

    static boolean markDone(GoldCoinTaskWebView view) {
        view.isDone = true;
        return true;
    }

    /**
     * Starts a countdown cycle. It shows the tip, recomputes progressGoal and picks the animation
     * duration. For taskDuration 30 the goal is round(30 * 1000 / 360 + 0.5) = round(83.83) = 84,
     * which is not the formula onCreate uses.
     */
    static void startCountdown(GoldCoinTaskWebView view) {
        view.isCounting = true;
        String desc = "\u6d4f\u89c8\u5e76\u53c2\u4e0e\u5e7f\u544a" + view.taskDuration + "\u79d2\u53ef\u83b7\u5f97\u91d1\u5e01";
        String tips = view.isCoupon ? "\u9886\u5238\u6210\u529f/\u4e0b\u5355\u8d2d\u4e70\u7acb\u770150%" : desc;
        view.showTips(view.tipTitle, tips);
        view.progressGoal = Math.round(view.taskDuration * 1000.0F / 360.0F + 0.5F);
        view.progressOffset = 0.0F;
        // shorter cycle unless the page is scrolled to its bottom or the task is short
        if (!(Math.abs(view.webView.getContentHeight() * view.webView.getScale()
                - (view.webView.getHeight() + view.webView.getScrollY())) < 201.0F) && view.taskDuration > 5) {
            view.animDuration = 120;
        } else {
            view.animDuration = 360;
        }
        // A new cycle always restarts at stage 1 with an empty circle, and the circle is made
        // visible even though onCreate hides it.
        view.stage = 1;
        view.circleProgress.setProgress(0.0F);
        view.circleProgress.setVisibility(View.VISIBLE);
    }

    static void startTimer(GoldCoinTaskWebView view) {
        // The flag is set before the thread starts so the thread sees it as running. Each call
        // starts a new ProgressThread.
        view.isTimerRunning = true;
        new ProgressThread(view).start();
    }

    /**
     * Static wrapper so other classes can reach the private showTips.
     */
    static void updateTips(GoldCoinTaskWebView view, String title, String desc) {
        view.showTips(title, desc);
    }

    /**
     * Any "{$time}" in the description is replaced by taskDuration, so "read {$time}s" with a
     * duration of 15 becomes "read 15s". A null or empty description is set unchanged.
     */
    private void setTipsText(String title, String desc) {
        this.tipsTitleView.setText(title);
        String text = !TextUtils.isEmpty(desc) ? desc.replace("{$time}", "" + this.taskDuration) : desc;
        this.tipsDesView.setText(text);
    }

    /**
     * Expands the tips panel when show is true and collapses it otherwise. resetText first
     * restores the task's own title and description.
     */
    private void animateTips(boolean show, boolean resetText) {
        if (this.expandLayout != null) {
            if (resetText) {
                setTipsText(this.taskTitle, this.taskDescription);
            }
            // The animation runs only when the panel is not already in the target state:
            // visibility 0 (VISIBLE) when showing, or 8 (GONE) when hiding.
            if ((!show || this.expandLayout.getVisibility() != 0) && (show || this.expandLayout.getVisibility() != 8)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.progressLayout.getLayoutParams();
                // A negative left margin means the widget sits past the left screen edge. The
                // margin is then animated over 500 ms to screen width minus 342dp. On a 1080 px
                // screen at density 3 that is 1080 - 1026 = 54.
                if (layoutParams.leftMargin < 0) {
                    ValueAnimator marginAnimator = ValueAnimator.ofInt(layoutParams.leftMargin,
                            DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(342.0F));
                    marginAnimator.setDuration(500L).addUpdateListener(new MarginAnimatorListener(this, layoutParams));
                    marginAnimator.start();
                }
                // The panel is made visible in both directions, so a collapse starts from a
                // visible panel before the width listener shrinks it.
                this.expandLayout.setVisibility(View.VISIBLE);
                int collapsedWidth = DisplayUtil.dip2px(62.0F);
                int expandedWidth = DisplayUtil.dip2px(342.0F);
                // The range 0..280 is only the animator's tick. WidthAnimatorListener gets both end
                // widths, 62dp collapsed and 342dp expanded.
                ValueAnimator animator = ValueAnimator.ofInt(0, 280);
                animator.setDuration(500L).addUpdateListener(new WidthAnimatorListener(this, show, collapsedWidth, expandedWidth));
                animator.start();
            }
        }
    }

    /**
     * Sets the given text, then expands without reverting to the task's own title and description.
     */
    private void showTips(String title, String desc) {
        setTipsText(title, desc);
        animateTips(true, false);
    }

    /**
     * True when any keyword occurs as a substring of str. An empty list gives false. A null str
     * throws inside the try, so it also ends up returning false.
     */
    final boolean isRemarkMatched(String str) {
        try {
            for (String keyword : this.remarkList) {
                if (str.contains(keyword)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only the first call, while the widget is still hidden, applies the skin drawables, writes
     * the coin count and places the widget 342dp left of the right edge and 90dp from the top.
     * Every call then expands the tips with the task's own text.
     */
    static void showProgressLayout(GoldCoinTaskWebView view) {
        if (view.progressLayout != null) {
            if (view.progressLayout.getVisibility() != 0) {
                view.progressLayout.setVisibility(View.VISIBLE);
                view.circleIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.progress_bg_v2, new int[0]));
                view.expandLayout.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.progressbar_expand_bg_v2, new int[0]));
                String coin = "" + view.taskCoin;
                view.coinTextView.setText(coin);
                view.coinTextView.setVisibility(View.VISIBLE);
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.progressLayout.getLayoutParams();
                    // These margins are written into the existing params object. A failed cast is
                    // swallowed and leaves the position as it was.
                    layoutParams.leftMargin = DisplayUtil.getScreenWidth(view) - DisplayUtil.dip2px(342.0F);
                    layoutParams.topMargin = DisplayUtil.dip2px(90.0F);
                } catch (Exception e) {
                }
            }
            view.animateTips(true, true);
        }
    }

    /**
     * Expanding keeps whatever tip text is shown, while collapsing resets it to the task title and
     * description.
     */
    static void expandTips(GoldCoinTaskWebView view) {
        view.animateTips(true, false);
    }

    static void collapseTips(GoldCoinTaskWebView view) {
        view.animateTips(false, true);
    }

    /**
     * Clears the flag that startTimer set before launching its thread.
     */
    static boolean stopTimer(GoldCoinTaskWebView view) {
        view.isTimerRunning = false;
        return false;
    }

    /**
     * The sign is computed over user id, app flavor, channel version, device id and timestamp,
     * concatenated in that order. The same timestamp string is sent with it. Any exception, such
     * as a missing user, is swallowed, so no request is made and no handler is created.
     */
    static void requestReward(GoldCoinTaskWebView view) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = HttpSigner.sign("" + InforSyn.getInstance().getUser().getUserId() + MyApplication.appFlavor
                    + MyApplication.channelVersion + MyApplication.deviceId + timestamp);
            BookStoreManager.getInstance().requestTaskReward(new NewDataHandler(view), sign, timestamp, view.taskId);
        } catch (Exception e) {
        }
    }

    static void hideProgressLayout(GoldCoinTaskWebView view) {
        if (view.progressLayout != null) {
            view.progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * finish() reads this flag to decide between RESULT_OK with the task id and a plain result of
     * 0.
     */
    static boolean markTaskComplete(GoldCoinTaskWebView view) {
        view.taskComplete = true;
        return true;
    }

    /**
     * Reverses the fades of showCoinAnimation over 800 ms. The title, coin icon and mask fade out,
     * the toolbar back button and title fade back in, and the back icon is restored without the
     * red tint.
     */
    static void hideCoinAnimation(GoldCoinTaskWebView view) {
        ObjectAnimator.ofFloat(view.titleText, "alpha", new float[]{1.0F, 0.0F}).setDuration(800L).start();
        ObjectAnimator.ofFloat(view.coinH5Icon, "alpha", new float[]{1.0F, 0.0F}).setDuration(800L).start();
        ObjectAnimator.ofFloat(view.maskView, "alpha", new float[]{1.0F, 0.0F}).setDuration(800L).start();
        ObjectAnimator.ofFloat(view.backButton, "alpha", new float[]{0.0F, 1.0F}).setDuration(800L).start();
        ObjectAnimator.ofFloat(view.titleView, "alpha", new float[]{0.0F, 1.0F}).setDuration(800L).start();
        view.backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, new int[]{0}));
    }

    /**
     * Night mode picks the night progress drawable, a night palette color and a dark fill. The
     * return skips the day branch below.
     */
    @Override
    public final void applyTheme() {
        this.titleContainer.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, new int[]{0}));
        this.titleView.setTextColorValue(ThemeManager.getInstance().colors[0].iValue);
        this.backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
        this.backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, new int[0]));
        this.moreButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
        this.moreButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_more, new int[]{0}));
        if (Config.ReaderSec.iNightmode) {
            this.webView.setBackgroundColor(-14145496);
            this.progressBar.setSkin(getResources().getDrawable(R.drawable.progress_bar_states_night), ThemeManager.getInstance().nightColors[10].iValue, new ColorDrawable(-14145496));
            return;
        }
        this.webView.setBackgroundColor(-1184275);
        this.progressBar.setSkin(getResources().getDrawable(R.drawable.progress_bar_states), ThemeManager.getInstance().colors[10].iValue, new ColorDrawable(-1184275));
    }

    /**
     * Fades in the coin icon, a black mask and the red title showing text, and fades the toolbar
     * back button and title out in 200 ms. It then posts HideCoinRunnable three seconds later on
     * the back button's handler; each call posts another one.
     */
    public final void showCoinAnimation(String text) {
        this.coinH5Icon.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(this.coinH5Icon, "alpha", new float[]{0.0F, 1.0F}).setDuration(800L).start();
        this.maskView.setBackgroundColor(Color.parseColor("#000000"));
        ObjectAnimator.ofFloat(this.maskView, "alpha", new float[]{0.0F, 1.0F}).setDuration(800L).start();
        this.titleText.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(this.titleText, "alpha", new float[]{0.0F, 1.0F}).setDuration(800L).start();
        this.titleText.setTextColors(Color.parseColor("#ff4d4d"), Color.parseColor("#ff4d4d"));
        ObjectAnimator.ofFloat(this.backButton, "alpha", new float[]{1.0F, 0.0F}).setDuration(200L).start();
        ObjectAnimator.ofFloat(this.titleView, "alpha", new float[]{1.0F, 0.0F}).setDuration(200L).start();
        this.backButton.setImageDrawable(ThemeManager.tintDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back,
                new int[]{0}), Color.parseColor("#ff4d4d")));
        if (this.rotateAnim == null) {
            // The pivot is half the icon's current size, so if the icon has not been laid out yet
            // the pivot is 0,0.
            this.rotateAnim = new FlipAnimation(0.0F, 360.0F, this.coinH5Icon.getWidth() / 2, this.coinH5Icon.getHeight() / 2, 0.0F, true);
            this.rotateAnim.setDuration(800L);
            this.rotateAnim.setAnimationListener(new AnimationEndClearer(this));
            this.coinH5Icon.startAnimation(this.rotateAnim);
        }
        this.titleText.setText(text);
        this.backButton.postDelayed(new HideCoinRunnable(this), 3000L);
    }

    /**
     * The result is set here, just before super.finish(), so every exit path reports it. This
     * includes the back key, the toolbar button, and a task_complete extra that was already true
     * at launch.
     */
    @Override
    public void finish() {
        if (this.taskComplete) {
            Intent intent = new Intent();
            intent.putExtra("taskid", this.taskId);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(0);
        }
        super.finish();
    }

    /**
     * Forwards the result to the web view before the base activity handles it.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        this.webView.onActivityResult(i, i2, intent);
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here, although onCreate registers this listener on other
        // views too.
        if (view == this.backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.webhelp_task);
        this.titleText = (AutoNightTextView) findViewById(R.id.title_tv2);
        this.coinH5Icon = (ImageView) findViewById(R.id.coin_h5_iv);
        this.coinTextView = (TextView) findViewById(R.id.circle_coin_tv);
        this.circleIcon = (ImageView) findViewById(R.id.circleProgress_iv);
        this.expandBg = findViewById(R.id.progressBar_Expand_bg);
        this.expandBg.setOnClickListener(this);
        this.titleContainer = findViewById(R.id.title_text_container);
        this.errorTextView = (TextView) findViewById(R.id.error_tv);
        this.errorTextView.setBackgroundDrawable(ThemeManager.getTintedDrawable(R.drawable.h5_error_tips_bg, -1162694));
        this.progressLayout = (RelativeLayout) findViewById(R.id.progressBar_ll);
        this.circleProgress = (CircleProgressView) findViewById(R.id.circleProgress);
        this.expandLayout = findViewById(R.id.progressBar_Expand_ll);
        this.circleLayout = (RelativeLayout) findViewById(R.id.circleProgress_ll);
        this.tipsTitleView = (TextView) findViewById(R.id.tips_title_tv);
        this.tipsDesView = (TextView) findViewById(R.id.tips_des_tv);
        this.titleView = (AlignedTextView) findViewById(R.id.title_tv);
        this.titleView.setupStyle();
        this.titleView.setAlignMode(2);
        this.maskView = findViewById(R.id.mask_bg);
        this.maskView.setVisibility(View.VISIBLE);
        this.backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
        this.backButton.setOnClickListener(this);
        this.moreButton = (ImageView) findViewById(R.id.toolbar_right_btn);
        this.moreButton.setOnClickListener(this);
        this.moreButton.setVisibility(View.INVISIBLE);
        this.circleProgress.setProgress(0.0F);
        this.circleProgress.setVisibility(View.INVISIBLE);
        this.progressBar = (SkinProgressBar) findViewById(R.id.webview_progress);
        this.progressBar.setMax(this.progressMax);
        this.webView = (CommonWebView) findViewById(R.id.content_wv);
        // Toolbar height of 62dp; the tips margin below subtracts it together with a further 45dp.
        this.toolbarHeight = DisplayUtil.dip2px(62.0f);
        // On a 1920 px tall screen at density 3 this is 1920 - 186 - 135 = 1599.
        this.tipsMargin = (DisplayUtil.getScreenHeight(this) - this.toolbarHeight) - DisplayUtil.dip2px(45.0f);
        // Left margins that put the 342dp expanded panel, or the 115dp collapsed widget, flush
        // with the right edge. On a 1080 px screen at density 3 these are 54 and 735.
        this.expandMargin = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(342.0f);
        this.collapseMargin = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(115.0f);
        // The progress widget handles its own touches, which receive this activity.
        this.progressLayout.setOnTouchListener(new GoldCoinDragTouchListener(this));
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setSaveFormData(true);
        this.webView.getSettings().setSavePassword(true);
        this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            this.webView.getSettings().setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT > 8) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setLongClickable(true);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setScrollBarStyle(0);
        this.webView.setDrawingCacheEnabled(true);
        this.webView.setWebViewClient(new TaskWebViewClient(this));
        this.webView.setWebChromeClient(new TaskChromeClient(this));
        // Touches on the page itself go to a separate listener, which also receives this activity.
        this.webView.setOnTouchListener(new GoldCoinSwipeTouchListener(this));
        // Called only after webView and progressBar are bound, because applyTheme writes to both.
        applyTheme();
        this.taskTitle = getIntent().getStringExtra("task_title");
        // The tip title is replaced by the task title, which is null when the extra is missing.
        this.tipTitle = this.taskTitle;
        this.taskDescription = getIntent().getStringExtra("task_description");
        this.taskCoin = getIntent().getIntExtra("task_coin", 0);
        this.taskId = getIntent().getIntExtra("task_id", -1);
        this.taskComplete = getIntent().getBooleanExtra("task_complete", false);
        if (!TextUtils.isEmpty(this.taskTitle)) {
            this.titleView.setTitleText(this.taskTitle);
        }
        // Depth is capped at 2; smaller or negative values pass through unchanged.
        this.taskDeep = getIntent().getIntExtra("task_deep", 2);
        if (this.taskDeep > 2) {
            this.taskDeep = 2;
        }
        this.taskDuration = getIntent().getIntExtra("task_duration", 0);
        // For duration 30 the goal is 30 + round(83.33) = 113. For duration 1 it is 1 +
        // round(2.78) = 4.
        this.progressGoal = this.taskDuration + Math.round((((float) this.taskDuration) * 1000.0f) / 360.0f);
        // A missing or zero duration yields 0, and a negative one yields less, so both fall back
        // to 50.
        if (this.progressGoal <= 1) {
            this.progressGoal = 50;
        }
        // first entry is the remark type, the rest are url keywords
        String stringExtra = getIntent().getStringExtra("task_remark");
        if (!TextUtils.isEmpty(stringExtra)) {
            try {
                JSONArray jSONArray = new JSONArray(stringExtra);
                for (int i = 0; i < jSONArray.length(); i++) {
                    if (i == 0) {
                        this.remarkType = jSONArray.getString(i);
                    } else {
                        this.remarkList.add(jSONArray.getString(i));
                    }
                }
            } catch (Exception unused) {
            }
        }
        if (!TextUtils.isEmpty(this.remarkType) && this.remarkList.size() > 0 && "youhuiquan".equalsIgnoreCase(this.remarkType)) {
            this.isCoupon = true;
        }
        this.url = getIntent().getStringExtra("url");
        // processedUrl holds the normalized form, while url keeps the raw extra.
        this.processedUrl = DisplayUtil.normalizeUrl(this.url);
        // The resolve thread and the delayed loader run independently. The loader runs on the main
        // thread through the back button's handler one second later, and nothing here waits for
        // the thread to finish.
        new Thread(new UrlResolveRunnable(this)).start();
        this.backButton.postDelayed(new UrlLoader(this), 1000L);
    }

    /**
     * Key code 4 is the back key. It first walks back through the web history, and only finishes
     * the activity when there is none left; the event is consumed either way.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 4) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
