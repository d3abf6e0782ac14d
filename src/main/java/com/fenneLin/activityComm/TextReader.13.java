package com.fenneLin.activityComm;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.base.ReaderActionListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.event.ReaderEventListener;
import com.fenneLin.helper.DictionaryHelper;
import com.fenneLin.helper.ReaderHelperListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.model.Bookmark;
import com.fenneLin.model.ReadPosition;
import com.fenneLin.model.SearchResult;
import com.fenneLin.model.UserSession;
import com.fenneLin.stats.StatsTracker;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ReaderTask;
import com.fenneLin.util.ReaderUtilListener;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.ReaderViewListener;
import com.fenneLin.views.SkinManager;
import com.fenneLin.views.SkinSeekBar;
import com.fenneLin.views.ViewEventListener;
import com.lekan.reader.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reader screen that routes setting, theme, menu and scroll events from the text view and its
 * panels into the global reader config, and mirrors most changes into the current theme style so
 * they persist with the theme.
 */
@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, ReaderActionListener, ReaderHelperListener, HttpCallback, ReaderEventListener, ReaderUtilListener, ReaderViewListener, ViewEventListener {
    private boolean needsRefresh = false;
    private RelativeLayout bottomBar;
    private View shadowView;
    boolean hasSync = false;
    boolean flagU = false;
    int bookStoreType = 0;

    private SkinSeekBar seekBar;
    private boolean fullScreenFlag;
    private boolean blockAutoTurnBack = false;
    private boolean blockAutoTurn = false;

    String selectedText;
    ReadPosition bookLoader;
    int textColor;
    int lastChapterIndex;
    int fontSize;
    int bgColor;
    String bgImagePath;
    boolean chapterLoaded;
    int readMode;
    int chapterCount;
    ReaderTask primaryTask;
    ReaderTask secondaryTask;
    public String name;
    long bookId = -1L;
    public String extraText = "";
    public List<SearchResult> pageList = new ArrayList<>();
    private ReadPosition chapterCache = new ReadPosition();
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

    boolean isBackPressed = false;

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
                SearchResult page = pageList.get(v);
                jumpToPage(page.chapter, page.offset);
                textViewer.highlightText(page.matchStart + chapterCount, name.length());
                break;
            }
            case 101:
                if (isMax) {
                    setParaSpace(1, true);
                } else if (isMin) {
                    setParaSpace(-1, true);
                } else {
                    setParaSpace(v, false);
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
                df.setGravityAndOffset(Gravity.BOTTOM, 0, act_height + 0, true);
                View view = df.getContentView();
                // In full screen, extra bottom padding equal to the navigation bar height keeps
                // the grid clear of the bar.
                if (Config.ReaderSec.iFullScreen && isFullScreenMode()) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + DisplayUtil.getNavigationBarHeight(this));
                }
                // The dialog is shown before the window is adjusted and its background is set.
                df.show();
                df.adjustWindow();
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
                Bookmark content = buildPageInfo();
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
                Bookmark content = buildPageInfo();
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

}
