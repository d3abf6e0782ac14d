/*
 * Runs a coin-earning task inside a web page: a WebView shows the task page while a circular
 * progress widget, drawn as an angle from 0 to 360, fills as the user scrolls pages down and opens
 * more of them. onCreate reads the task settings from the launching Intent, builds the table of
 * angles each page may reach, configures the WebView and attaches helper listener objects that
 * receive this activity and work on its package-visible fields. computeTargetAngle turns the
 * page's distance from the bottom into a target angle and up to three segments, and startProgress
 * starts a progress thread once per run while loading is false. finish reports the task id back to
 * the caller only when taskComplete is set.
 */
package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.HashSet;
import java.util.Set;

public class GoldCoinTaskWebView_v2 extends BaseFragmentActivity implements View.OnClickListener{
	protected ImageView leftButton;
	protected ImageView rightButton;
	protected AlignedTextView titleText;
	protected CommonWebView webView;
	protected SkinProgressBar progressBar;
	protected String url;
	protected int maxProgress = 100;
	
	public RelativeLayout progressBarLayout;
	public CircleProgressView circleProgress;
	public View progressExpandLayout;
	public RelativeLayout circleProgressLayout;
	public TextView tipsTitle;
	public TextView tipsDes;
	public ImageView circleProgressImage;
	public TextView circleCoinText;
	
	AutoNightTextView titleTextView ;
	ImageView coinImageView ;
	private View progressExpandBg ;
	View maskView ;
	private View titleContainer ;
	/**
	 * Shared progress state below is read and written both here and by the helper objects that
	 * receive this activity.
	 */
	long startTime = 0; 
	float progressRatio = 0;
	float scrollRatio = 0;
	int firstSegment; // 第一段角度
	int secondSegment; // 第二段角度
	int thirdSegment; // 第三段角度
	float progressFraction, lastProgress;
	int hiddenLeftMargin;
	int collapsedLeftMargin;
	public TextView errorTextView;
	public String tipText = "进度条走满后可继续免费阅读";
	int panelWidth;
	private int titleBarHeight;
	int taskId;
	boolean taskComplete = false;
	boolean finished = false;
	int depth =2;
	int taskCoin;
	private int duration = 15;
	/**
	 * Built in onCreate as evenly spaced multiples of 360 / clickCount; index currentIndex - 1 is
	 * the angle the current page may reach.
	 */
	int[] angles;
	int angleOffset = 30;
	int stepCount = 6;
	/**
	 * Angle already earned before the current page; startProgress compares currentProgress against
	 * it.
	 */
	int baseAngle = 0;
	int completedCount = 0;
	float distance = 0;
	boolean overscrolling = false;
	FlipAnimation rotateAnimation = null;
	int currentIndex = 0;
	int tickCount ;
	int totalSteps = 50;
	boolean paused = false;
	boolean ready = false;
	int scrollLimit;
	/**
	 * Its size counts the pages taken so far and decides both which branch computeTargetAngle uses
	 * and whether the force split applies.
	 */
	Set<String> visitedUrls = new HashSet<String>();
	int splitMode =0;
	int stage = 1;
	private int clickCount;
	float currentProgress = 0;
	/**
	 * Stays true while a progress run is going, so computeTargetAngle does not start a second one.
	 */
	boolean loading = false;
	String pendingText;
	private String taskTitle,taskDescription;
	int targetAngle = 0;
	String signedUrl;
	
	// 根据网页滚动到底部的距离计算本次要走到的目标角度
	void computeTargetAngle() {
		// Requires currentIndex to be at least 1, because every branch reads angles[currentIndex -
		// 1].
		float scale = 1.0f;
		float ratio = 0.3f;
		// Segments and split mode are cleared each call, so a split mode of 0 or a non-positive
		// angle leaves all three segments at zero.
		splitMode = 0;
		stage = 1;
		firstSegment = 0;
		secondSegment = 0;
		thirdSegment = 0;
		completedCount = visitedUrls.size();
		float contentHeight = webView.getContentHeight() * webView.getScale();
		float visibleBottom = webView.getHeight() + webView.getScrollY();
		distance = Math.abs(contentHeight - visibleBottom);
		// Within 200 pixels of the bottom, the page counts as read; example with two clicks,
		// angles {180, 360}, depth 2 and one page: baseAngle goes from 0 to 180 / 2 - 30 = 60.
		if (distance < 201) {
			overscrolling = false;
			if (visitedUrls.size() > 1) {
				baseAngle = angles[currentIndex - 1];
				targetAngle = baseAngle;
			} else if (depth > 0) {
				if (currentIndex - 1 > 0) {
					// Moves baseAngle 1/depth of the way toward the page's angle, so with depth 2
					// it takes two bottom reaches to get there.
					baseAngle += (angles[currentIndex - 1] - baseAngle) / depth;
				} else {
					baseAngle += angles[currentIndex - 1] / depth;
					baseAngle -= angleOffset;
				}
				targetAngle = baseAngle;
			}
			if (!loading) {
				startProgress();
			}
		} else {
			overscrolling = true;
			// The int cast happens before the division, so 450 pixels gives 2 and 900 pixels gives
			// 4, which is capped to 3.
			splitMode = (int) distance / 200;
			if (splitMode > 3) {
				splitMode = 3;
			}
			// ratio stays at its 0.3 floor when the remaining share of the page is smaller, and
			// scale stays 1.0 when ratio exceeds 1.
			float distanceRatio = distance / visibleBottom;
			if (!(distanceRatio < 0.3f)) {
				ratio = distanceRatio;
			}
			if (!(ratio > 1.0f)) {
				scale = ratio;
			}
			// On the last allowed page the whole remaining angle is split with force and the
			// target jumps to the page's full angle.
			if (visitedUrls.size() == depth) {
				targetAngle = angles[currentIndex - 1] - baseAngle;
				splitAngle(targetAngle, true);
				targetAngle = angles[currentIndex - 1];
			} else {
				if (depth > 0) {
					// Example: angle 180, baseAngle 0, depth 2, scale 0.5 gives 45; after the
					// split the target becomes 45 + 0 - 30 = 15.
					targetAngle = (int) (scale * (angles[currentIndex - 1] - baseAngle) / depth);
				}
				splitAngle(targetAngle, false);
				targetAngle += baseAngle - angleOffset;
			}
		}
	}
	
	// 按1.3倍递增把角度分成几段
	private void splitAngle(int angle,boolean force) {
		try {
			// Without force the offset is removed first, so the segments cover the angle minus
			// angleOffset.
			if (!force) {
				angle -= angleOffset;
			}
			if (splitMode == 1) {
				firstSegment = angle;
				secondSegment = 0;
				thirdSegment = 0;
			} else if (splitMode == 2) {
				// Finds the smallest i with i times 3.99 at or above the angle; for angle 40, i =
				// 11 (43.89), giving segments 11 and 29, in the opposite order when forced.
				for (int i = 0; i < angle; ++i) {
					if (i + i * 1.3 + i * (1.3 * 1.3) >= angle) {
						if (force) {
							secondSegment = i;
							firstSegment = angle - secondSegment;
						} else {
							firstSegment = i;
							secondSegment = angle - firstSegment;
						}
						thirdSegment = 0;
						break;
					}
				}
			} else if (splitMode == 3) {
				// Same search with the factor 1 + 1.3 + 1.69 + 2.197 = 6.187; for angle 60, i =
				// 10, giving 10, 13 and 37, or 37, 13 and 10 when forced.
				for (int i = 0; i < angle; ++i) {
					if (i + i * 1.3 + i * (1.3 * 1.3) + 1.3 * 1.3 * 1.3 * i >= angle) {
						if (force) {
							thirdSegment = i;
							secondSegment = (int) (thirdSegment * 1.3);
							firstSegment = angle - secondSegment - thirdSegment;
						} else {
							firstSegment = i;
							secondSegment = (int) (firstSegment * 1.3);
							thirdSegment = angle - firstSegment - secondSegment;
						}
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	void showTipsPanel(boolean visible, String des, String title) {
		setTipsText(des, title);
		togglePanel(visible, false);
	}
	
	private void setTipsText(String des, String title){
		tipsTitle.setText(title);
		tipsDes.setText(des);
	}
	
	/**
	 * With refresh set, the tips text is first reset from the task extras; the call returns early
	 * when the panel is already in the requested state.
	 */
	private void togglePanel(boolean visible,boolean refresh){ 
		if (progressExpandLayout != null){
			if (refresh) {
				setTipsText(taskTitle, taskDescription);
			}
			if (visible && progressExpandLayout.getVisibility() == View.VISIBLE) {
				return;
			}else if(!visible && progressExpandLayout.getVisibility() == View.GONE){
				return;
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBarLayout
					.getLayoutParams();
			// A negative left margin means the panel was dragged partly off screen, so it slides
			// back to screen width minus 342dp over 500 ms.
			if (layoutParams.leftMargin < 0) {
				ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.leftMargin,
						DisplayUtil.getScreenWidth(GoldCoinTaskWebView_v2.this)-DisplayUtil.dip2px(342));
				valueAnimator.setDuration(500).addUpdateListener(new MarginAnimatorListenerV2(this, layoutParams));
				valueAnimator.start();
			}
			progressExpandLayout.setVisibility(View.VISIBLE);
			
			int collapseW = DisplayUtil.dip2px(62);
			int expandW = DisplayUtil.dip2px(342);
			// The 0 to 280 range is passed to the width listener together with the 62dp collapsed
			// and 342dp expanded widths.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 280);
			valueAnimator.setDuration(500).addUpdateListener(
					new WidthAnimatorListenerV2(this, visible, collapseW,
							expandW));
			valueAnimator.start();
		}
	} 

	final void startProgress() {
		// Nothing runs when the earned progress has already reached baseAngle; otherwise loading
		// blocks reentry from computeTargetAngle.
		if (currentProgress >= baseAngle) {
			return;
		}
		loading = true;
		circleProgress.setVisibility(View.VISIBLE);
		new ProgressThreadV2(this).start();
	}
	
	void showProgressPanel() {
		if (progressBarLayout != null) {
			// Drawables, coin text and start position are set only on first show; later calls only
			// expand the panel again.
			if (progressBarLayout.getVisibility() != View.VISIBLE) {
				progressBarLayout.setVisibility(View.VISIBLE);
				circleProgressImage.setImageDrawable(ThemeManager.getDrawable(R.drawable.progress_bg_v3));
				progressExpandLayout.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.progressbar_expand_bg));
				String coinText = "" + taskCoin;
				circleCoinText.setText(coinText);
				circleCoinText.setVisibility(View.VISIBLE);
				try {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBarLayout
							.getLayoutParams();
					// Places the panel at the same left margin as hiddenLeftMargin, 90dp below the
					// top.
					layoutParams.leftMargin = DisplayUtil.getScreenWidth(GoldCoinTaskWebView_v2.this)-DisplayUtil.dip2px(342);
					layoutParams.topMargin = DisplayUtil.dip2px(90);
				} catch (Exception e) {
				}
			}
			togglePanel(true, true);
		}
	}
	
	void showPanel() {
		togglePanel(true, false);
	}
	
	void hidePanel() {
		togglePanel(false, true);
	}
	
	void requestTaskReward() {
		try {
			// The same timestamp is part of the signed string and is sent along with it, so the
			// server can rebuild the signature from user id, version name, channel, device id and
			// time.
			String time = String.valueOf(System.currentTimeMillis());
			String sign = HttpSigner.sign("" + InforSyn.getInstance().getUser().getUserId() + MyApplication.versionName
					+ MyApplication.channelVersion + MyApplication.deviceId + time);
			// Any exception, including one from reading the user, skips the request without
			// notice.
			BookStoreManager.getInstance().requestTaskReward(new ViewDataListener(this), sign, time, taskId);
		} catch (Exception e) {
		}
	}
	
	void hideProgressLayout() {
		if (progressBarLayout != null) {
			progressBarLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reverses showTask: the coin banner and mask fade out while the normal back button and title
	 * fade back in over 800 ms.
	 */
	void restoreTitleBar() {
		ObjectAnimator.ofFloat(titleTextView, "alpha", 1f, 0f).setDuration(800).start();
		ObjectAnimator.ofFloat(coinImageView, "alpha", 1f, 0f).setDuration(800).start();
		ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f).setDuration(800).start();
		ObjectAnimator.ofFloat(leftButton, "alpha", 0f, 1f).setDuration(800).start();
		ObjectAnimator.ofFloat(titleText, "alpha", 0f, 1f).setDuration(800).start();
		leftButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, 0));
	}

	@Override
	public final void applyTheme() {
		titleContainer.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg,0));
        titleText.applyTextColor(ThemeManager.getInstance().colors[0].iValue);
		leftButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector,0));
		leftButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		rightButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector,0));
		rightButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_more,0));
		// Night mode switches the page background and progress bar skin to the dark palette; both
		// branches use the same solid colour for the bar's background.
		if (Config.ReaderSec.iNightmode)
		{
			webView.setBackgroundColor(0xff282828);
			progressBar.setSkin(getResources().getDrawable(R.drawable.progress_bar_states_night), 
					ThemeManager.getInstance().nightColors[10].iValue,new ColorDrawable(0xff282828));
		}
		else
		{
			webView.setBackgroundColor(0xffEDEDED);
			progressBar.setSkin(getResources().getDrawable(R.drawable.progress_bar_states), 
					ThemeManager.getInstance().colors[10].iValue,new ColorDrawable(0xffEDEDED));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.webhelp_task);
		titleTextView = (AutoNightTextView) findViewById(R.id.title_tv2);
		coinImageView = (ImageView) findViewById(R.id.coin_h5_iv);
		circleCoinText = (TextView) findViewById(R.id.circle_coin_tv);
		circleProgressImage = (ImageView) findViewById(R.id.circleProgress_iv);
		progressExpandBg = findViewById(R.id.progressBar_Expand_bg);
		// Registered for clicks, but onClick only acts on the left button, so taps here change
		// nothing in this class.
		progressExpandBg.setOnClickListener(this);
		titleContainer = findViewById(R.id.title_text_container);
		errorTextView = (TextView) findViewById(R.id.error_tv);
		errorTextView.setBackgroundDrawable(ThemeManager.getColoredDrawable(R.drawable.h5_error_tips_bg, 0xffEE423A));
		progressBarLayout = (RelativeLayout) findViewById(R.id.progressBar_ll);
		circleProgress = (CircleProgressView) findViewById(R.id.circleProgress);
		progressExpandLayout = findViewById(R.id.progressBar_Expand_ll);
		circleProgressLayout = (RelativeLayout) findViewById(R.id.circleProgress_ll);
		tipsTitle = (TextView) findViewById(R.id.tips_title_tv);
		tipsDes = (TextView) findViewById(R.id.tips_des_tv);
		//初始化标题
		titleText = (AlignedTextView)findViewById(R.id.title_tv);
		titleText.initLayout();
		titleText.setAlignment(2);
		maskView = findViewById(R.id.mask_bg);
		// The mask starts visible; showTask later fades it in as a black overlay and
		// restoreTitleBar fades it out.
		maskView.setVisibility(View.VISIBLE);

		leftButton = (ImageView)findViewById(R.id.toolbar_left_btn); leftButton.setOnClickListener(this);
		rightButton = (ImageView)findViewById(R.id.toolbar_right_btn); rightButton.setOnClickListener(this); rightButton.setVisibility(View.INVISIBLE);
		circleProgress.setProgress(0);
		circleProgress.setVisibility(View.INVISIBLE);
		progressBar = (SkinProgressBar)findViewById(R.id.webview_progress);
		progressBar.setMax(maxProgress);
		webView = (CommonWebView)findViewById(R.id.content_wv);
		
		titleBarHeight = DisplayUtil.dip2px(62);
		// Height left for the panel below the 62dp title bar and a further 45dp.
		panelWidth = DisplayUtil.getScreenHeight(GoldCoinTaskWebView_v2.this) - titleBarHeight - DisplayUtil.dip2px(45);
		// Expanded position: the 342dp panel sits flush with the right edge; the collapsed
		// position leaves 115dp showing.
		hiddenLeftMargin = DisplayUtil.getScreenWidth(GoldCoinTaskWebView_v2.this)-DisplayUtil.dip2px(342);
		collapsedLeftMargin = DisplayUtil.getScreenWidth(GoldCoinTaskWebView_v2.this)-DisplayUtil.dip2px(115);
		
		progressBarLayout.setOnTouchListener(new DragTouchListenerV2(this));
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); 
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().setBuiltInZoomControls(true);
		// Hides the on-screen zoom buttons only where the API exists (level 11 and up), keeping
		// pinch zoom.
		if(android.os.Build.VERSION.SDK_INT >= 11) {
			webView.getSettings().setDisplayZoomControls(false);
		}
		if(android.os.Build.VERSION.SDK_INT > 8) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		webView.setWebViewClient(new TaskWebViewClientV2(this));
		webView.setWebChromeClient(new TaskChromeClientV2(this));
		webView.setOnTouchListener(new SwipeTouchListenerV2(this));
		
		applyTheme();
		taskTitle = getIntent().getStringExtra("task_title");
		tipText = taskTitle;
		taskDescription = getIntent().getStringExtra("task_description");
		taskCoin = getIntent().getIntExtra("task_coin", 0);
		taskId = getIntent().getIntExtra("task_id", -1);
		taskComplete = getIntent().getBooleanExtra("task_complete", false);
		//设置标题
		String title = taskTitle;
		if (!TextUtils.isEmpty(title)) {
			titleText.setAlignedText(title);
		}

		// Default is two clicks; with more than three, the per-page offset drops from 30 to 10
		// degrees.
		clickCount = getIntent().getIntExtra("task_clickcount", 2);
		if (clickCount > 3) {
			angleOffset = 10;
		}
		angles = new int[clickCount];
		// Integer step, so three clicks give {120, 240, 360} but seven give a last angle of 357
		// instead of 360.
		int step =360 / clickCount ;
		for (int i=0;i<clickCount;i++) {
			angles[i] = (i + 1) * step;
		}
		depth =getIntent().getIntExtra("task_deep", 2);
		// Depth is capped at 2, so computeTargetAngle never divides by more than 2.
		if (depth > 2) {
			depth = 2;
		}
		duration = getIntent().getIntExtra("task_duration", 10);
		// The duration has a floor of 15 (the default of 10 is raised to it); 15 gives totalSteps
		// = 15 + round(41.67) = 57.
		if (duration < 15) {
			duration = 15;
		}
		totalSteps = duration + Math.round(1.0f * duration * 1000 / 360);
		if (totalSteps <= 1) {
			totalSteps = 50;
		}
		
		
		url = getIntent().getStringExtra("url"); // 获取url
		signedUrl = DisplayUtil.signUrl(url);
		// Starts a background thread with the activity, then posts the URL load 500 ms later on
		// the main thread via leftButton's handler.
		new Thread(new RedirectResolver(this)).start();
		
		leftButton.postDelayed(new UrlLoaderV2(this), 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retr = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the web history first and closes the activity only when there is no page
			// left; the key is always consumed.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			retr = true;
		} else{
			retr = super.onKeyDown(keyCode, event);
		}
		return retr;
	}
	
	public final void showTask(String text)
	{
		coinImageView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(coinImageView, "alpha", 0f, 1.f).setDuration(800).start();
		maskView.setBackgroundColor(Color.parseColor("#000000"));
		ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1.f).setDuration(800).start();
		titleTextView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(titleTextView, "alpha", 0f, 1.f).setDuration(800).start();
		titleTextView.setDayNightColors(Color.parseColor("#ff4d4d"), Color.parseColor("#ff4d4d"));
		ObjectAnimator.ofFloat(leftButton, "alpha", 1f, 0f).setDuration(200).start();
		ObjectAnimator.ofFloat(titleText, "alpha", 1f, 0f).setDuration(200).start();
		Drawable backIcon = ThemeManager.tintDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, 0), Color.parseColor("#ff4d4d"));
		leftButton.setImageDrawable(backIcon);
		// The flip animation is built only once, pivoting on the coin's centre, so repeated calls
		// reuse the first instance.
		if (rotateAnimation == null) {
			rotateAnimation = new FlipAnimation(0,
					360, coinImageView.getWidth() / 2,
					coinImageView.getHeight() / 2, 0, true);
			rotateAnimation.setDuration(800);
			rotateAnimation
					.setAnimationListener(new ViewAnimationEndListener(
							this));
			coinImageView.startAnimation(rotateAnimation);
		}
		titleTextView.setText(text);

		// Three seconds after the banner appears, a follow-up runnable is posted to the UI thread.
		leftButton.postDelayed(new RefreshAfterFinishRunnable(this), 3000);
	}
	@Override
	public void finish() {
		// The caller gets RESULT_OK with the task id only when the task was flagged complete; all
		// other exits, including the left button, report cancelled.
		if (taskComplete) {
			Intent intent = new Intent();
			intent.putExtra("taskid", taskId);
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		super.finish();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the WebView first so it can handle responses to its own requests before
		// the base activity.
		webView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			finish();
		}
	}

}
