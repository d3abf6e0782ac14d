package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.data.DataListener;
import com.fenneLin.adapter.MenuGridAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta$MYdxBookDetailInfo;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.entity.Book;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.model.BookTask;
import com.fenneLin.model.JsonParams;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.MenuConfig;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.ReaderState;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.SkinSeekBar;
import com.fenneLin.views.TouchListener;
import com.iflytek.cloud.SpeechUtility;
import common.lang.util.text.StringUtil;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements
		HeadlineListener, DataListener, View.OnTouchListener, HttpCallback,
		View.OnClickListener, DataArrivedListener, TouchListener, ProgressListener,
		PageScrollListener {
	MediaController mediaController;
	Dialog dialog;
	private LinearLayout bottomMenu;
	DragGrid bottomGrid;
	DragGrid bottomGrid2;
	private RelativeLayout bottomBar;
	private View headerView;
	private ImageView coverView;
	String extraText;
	BookmarkContent currentPosition;
	int savedTextColor;
	int savedTitleTextColor;
	int savedMenuTextColor;
	int savedBgColor;
	String savedBgImgPath;
	boolean savedUseImgBg;
	BookMeta.MBookSimpleInfo bookInfo;
	int lineCount;
	private ImageView closeButton;
	private TextView titleText;
	private TextView infoText;
	RelativeLayout overlayLayout;
	private SkinSeekBar seekBar;
	TextView progressText;
	int readMode;
	private String bookCategory2;
	int bookmarkStartOffset;
	MediaBrowserCompat mediaBrowser;
	String bookId2;
	ReaderState readerState;
	public String entrySource;
	private int menuState = 0;
	boolean isDirty = false;
	private TextView coinText = null;
	boolean readerStarted = false;
	/**
	 * -1 until the page or chapter count is known.
	 */
	int totalPages = -1;
	int startOffset = 0;
	private BookmarkContent pagePosition = new BookmarkContent();
	BookmarkContent lastPosition = null;
	int currentChapterIndex = -1;
	int chapterCursor = -1;
	boolean fullScreenActive = false;
	boolean forceIntercept = false;
	int tapCount = 0;
	boolean animateEnabled = true;
	/**
	 * Messages are handled on the main thread.
	 */
	Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());
	private MediaBrowserCompat.ConnectionCallback mediaCallback = new TtsConnectionCallback(this);
	boolean flagR = false;
	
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
			mediaController = new MediaController(this, rootLayout, bookname, ttsMode);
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
		.setButtons("同步阅读", "放弃同步").show().setCancelable(false).setOnClickListener(new SyncDialogClickListener(this, syn, b));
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

	private void initTts() {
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
				if(((MenuGridAdapter) bottomGrid.getAdapter()).getCount() < bottomGrid.getColumnCount() * 2)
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
		BookMeta$MYdxBookDetailInfo ydx = (BookMeta$MYdxBookDetailInfo)bookInfo;
		// A download URL takes precedence over order info. If both are empty, nothing happens and
		// no dialog is shown.
		if(StringUtil.isNotEmpty(ydx.downloadUrl))
		{
			String path = Ydx_BsBookDetail_v2.getBookPath(ydx.bookId, ydx.bookStoreType, bookCategory2, ydx.bookName);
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
}
