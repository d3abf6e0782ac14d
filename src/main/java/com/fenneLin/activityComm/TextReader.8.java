package com.fenneLin.activityComm;

import com.lekan.reader.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.base.OnDataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.config.Config.SystemSec;
import com.fenneLin.config.Config$ThemeStyleItem;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.helper.OnPromptListener;
import com.fenneLin.helper.ThemeRequestHelper;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.notice.OnNoticeListener;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.FloatAddView;
import com.fenneLin.views.OnMenuListener;
import com.fenneLin.views.OnPanelListener;
import common.lang.util.text.StringUtil;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener,
		OnDataListener, OnPromptListener, HttpCallback, OnNoticeListener, TaskCallback, OnPanelListener, OnMenuListener {
	FloatAddView floatAddView;
	private boolean autoReadPaused;
	private Time lastTime;
	private int firstPageSize;
	private AutoPageTimer autoPager;
	public String bookAuthor2;
	public String bookName;
	private TextView tipView = null;
	PageCursor readerSettings;
	PageCursor lengthHigh;
	boolean drawPending = false;
	public static boolean sAutoReading;
	int ttsMinutes, readMinutes, rightPadding;
	int chapterCount;
	int readMode;
	long bookId = -1L;
	String bookId2;
	boolean hasSync = false;
	boolean isBackPressed = false;
	boolean suppressRestTip;
	int totalPages = -1;
	int bookStoreType = 0;
    boolean flagT = false;
    private boolean flagW = true;
	String bookCategory;
	String bookTag;
	Dialog dialog;
	int convertMode = 0;
	TextView progressText;
	int stateB = 0;
	boolean flagI = true;
	boolean forceIntercept = false;
	private TextView paramTipView;
	private static TextReader instance;
	private TextView leftLabel;
	/**
	 * Matching is reversed: a branch hits when the input is a substring of the label, so partial
	 * names match and the first hit wins. For example, "小说" is contained in "科幻小说", so it maps
	 * there before the "言情小说" branch is reached. Null or empty input gives "未知分类".
	 */
	private static String mapCategory(String string) {
		return TextUtils.isEmpty(string) ? "未知分类" : "现代都市出版".contains(string) ? "现代都市" : "玄幻奇幻".contains(string) ? "玄幻奇幻" : "武侠仙侠".contains(string) ? "武侠仙侠" : "历史军事".contains(string) ? "历史军事" : "官场职场".contains(string) || string.contains("官场") ? "官场职场" : "游戏竞技".contains(string) ? "游戏竞技" : "科幻小说".contains(string) ? "科幻小说" : "灵异悬疑".contains(string) ? "灵异悬疑" : "言情小说".contains(string) || string.equalsIgnoreCase("古言") || string.equalsIgnoreCase("现言") || string.equalsIgnoreCase("幻言") ? "言情小说" : "穿越幻想".contains(string) ? "穿越幻想" : "浪漫青春".contains(string) ? "浪漫青春" : "时尚生活".contains(string) || string.equalsIgnoreCase("幽默") || string.equalsIgnoreCase("旅游") ? "时尚生活" : "经管励志".contains(string) || string.equalsIgnoreCase("理财") ? "经管励志" : "名著传记".contains(string) || string.equalsIgnoreCase("纪实") ? "名著传记" : "影视剧本".contains(string) ? "影视剧本" : "社科科普".contains(string) ? "社科科普" : "短篇小品".contains(string) ? "短篇小品" : "教育教辅".contains(string) ? "教育教辅" : "当代美文故事".contains(string) ? "文学小说" : "未知分类";
	}
	Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());
	PageLoader pageLoader;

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
				&& !reader.isSpeaking() && !AlertHelper.isShowing() && !ThemeRequestHelper.getInstance()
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
		} else if (reader.isSpeaking()) {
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
							"~\u6717\u8bfb\u5b9a\u65f6\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u4e50\u770b~",
							1);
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
						"~\u9605\u8bfb\u7a7a\u95f2\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u4e50\u770b~",
						1);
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
		reader.setLineSpace(0, true, false);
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
		reader.progressText.setVisibility(8);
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
			int firstPage = TxtPager.getInstance().getCurrentChapter();
			offsetStart = (int)TxtPager.getInstance().getChapterOffset(firstPage);
			// The range ends one character before the next chapter's offset.
			offset= (int)TxtPager.getInstance().getChapterOffset(firstPage + 1) - 1;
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
					floatAddView.a();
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
			tipView.setGravity(17);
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
				Toast.makeText(this, "已到最小段距", 0).show();
				return;
			} 
			if (newVal > 100) {
				Toast.makeText(this, "已到最大段距", 0).show();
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
				Toast.makeText(this, "已到最小页边距", 0).show();
				return;
			} 
			if (total > 100) {
				Toast.makeText(this, "已到最大页边距", 0).show();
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
				Toast.makeText(this, "已到最小页边距", 0).show();
				return;
			} 
			if (total > 100) {
				Toast.makeText(this, "已到最大页边距", 0).show();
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
    static Handler handler;
}
