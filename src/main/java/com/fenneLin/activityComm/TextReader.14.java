package com.fenneLin.activityComm;

import com.lekan.reader.R;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta$MBookContent;
import com.fenneLin.bookstore.BookstoreClient;
import com.fenneLin.bookstore.BookstoreSession;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataListener;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.layout.AutoPager;
import com.fenneLin.layout.CacheBookReader;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.ChapterPager;
import com.fenneLin.layout.LocalBookReader;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.ActivityResultHandler;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.FloatAddView;
import com.fenneLin.views.HideWebView;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.TouchListener;
import java.io.InputStream;
import java.util.ArrayList;
import common.lang.util.text.StringUtil;

@SuppressLint({ "NewApi" })
public class TextReader extends BookAnimActivity implements ProgressListener, TouchListener, View.OnClickListener, HeadlineListener, DataArrivedListener, HttpCallback, View.OnTouchListener, DataListener, PageScrollListener
{
  MediaController mediaController;
  private LinearLayout bottomMenu;
  Toast toast;
  int menuItemIndex;
  int menuItemCount;
  BookMeta.MBookSimpleInfo bookInfo;
  RelativeLayout actionLayout;
  int readMode;
  private boolean autoReadPaused;
  private Time readStartTime;
  String bookPath;
  BookmarkHelper bookmarkHelper;
  FloatAddView floatAddView;
  int initialPage;
  int chapterCount;
  PageCursor readerSettings;
  PageCursor lengthHigh;
  public String bookName;
  LayoutAnimationController layoutAnimController;
  private int lastMenuId = -1;
  private boolean menuVisible = false;
  private TextView tipView = null;
  long bookId = -1L;
  boolean fromShelf = false;
  public String bookAuthor = "";
  boolean isBackPressed = false;
  int chapterTotal = -1;
  int bookStoreType = 0;
  int currentChapterIndex = -1;
  Dialog inputDialog = null;
  AutoPager autoPager2 = null;
  int clickCount = 0;
  boolean flagE = false;
  Handler uiHandler = new UiHandler(this, Looper.getMainLooper());
  Handler timerHandler = new TimerHandler(this);
  boolean flagR = false;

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
    BookMeta$MBookContent content;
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
    this.toast = Toast.makeText(this, "", 0);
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
    	closeReader();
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
    		if (resultCode == -1){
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
    					if (StringUtil.b(imgath)){
    						if (Config.ReaderSec.iNightmode){
    							imgath = saveThemeBitmap(bitmap, true, Config.ReaderSec.iCurrThemeStyle.iNightReadBg);
    						}
    						else {
    							imgath = saveThemeBitmap(bitmap, false, Config.ReaderSec.iCurrThemeStyle.iReadBg);
    						}
    					}
    					if (StringUtil.a(imgath)){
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
	  		this.uiHandler.postDelayed(new DelayedRefreshRunnable3(this), 200L);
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
}
