package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.ConstantValues;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.data.DataListener;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.format.BookTypes;
import com.fenneLin.bookbar.BookBarPublisher;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.NetworkUtil;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.QQShare;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.util.WeChatShare;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.DrawableUtil;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.SkinRadioButton;
import com.fenneLin.views.SkinSeekBar;
import com.fenneLin.views.TouchListener;
import com.lekan.reader.R;

import java.io.FileOutputStream;

/**
 * Reading screen that hosts the page helper and handles menu actions, font and brightness
 * settings, excerpt sharing and batch download.
 */
@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, DataListener, HeadlineListener, HttpCallback, DataArrivedListener, ProgressListener, TouchListener, PageScrollListener {
	private boolean mLayoutChange = false;
	private boolean blockAutoTurn = false;
	PageCursor readerSettings;
	long bookId = -1L;
	public String bookName;
	String bookCategory;
	String bookId2;
	String filePath, selectedText;
	boolean hasSync = false;
	int bookStoreType = 0;
	int readMode;
	int convertMode = 0;
	boolean fullScreenActive = false;
	/**
	 * Static, so the value is shared by every TextReader instance and outlives the activity.
	 */
	public static int currentChapter = 0;
	private ReaderBottomPanel bottomPanel;
	BookmarkContent currentPosition = null;
	int chapterCount;
	BookMeta.MBookSimpleInfo thisbook;
	TextView progressText;
	PageCursor lengthHigh;
	private TextView leftLabel;
	boolean flagT = false;
	boolean flagU = false;
	boolean flagH = false;
	private ImageView closeButton;
	private boolean batchDownloadEnabled = true;
	/**
	 * Bound to the main looper, so every posted task and message runs on the UI thread.
	 */
	Handler uiHandler = new TextReaderHandler(this, Looper.getMainLooper());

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
			WeChatShare.register(reader);
			if (!WeChatShare.isInstalled(reader)) {
				Toast.makeText(reader, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
				break;
			}
			WeChatShare.shareText(reader, String.format(content, ConstantValues.KShareDownloadUrl), false);
			break;
		}
		case 3: {
			String name = reader.bookName.replaceAll("《|》", "");
			String content = "\"" + reader.selectedText.replace("%", "%%") + "\"----摘自《" + name.replace("%", "%%") + "》，" + OnlineParams.iWxShareMsg;
			WeChatShare.register(reader);
			// Timeline sharing needs WeChat both installed and supporting the timeline. Otherwise
			// the same install prompt is shown.
			if (WeChatShare.isInstalled(reader) && WeChatShare.isTimelineSupported(reader)) {
				WeChatShare.shareText(reader, String.format(content, ConstantValues.KShareDownloadUrl), true);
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

	private void onMenuAction(int index) {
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
			View h = (View) DialogBuilder.create(this, R.layout.themesetting_adjustlight, -1, false).setFullScreen(Config.ReaderSec.iFullScreen).build().findViewById(R.id.seekbar_entry).getParent();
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
			AnimatedDialog b = db.build();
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
			MyApplication.toggleNightMode(false);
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

	
}
