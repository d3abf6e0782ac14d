package com.fenneLin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.ConstantValues;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.AutoNightImageView;
import com.lekan.reader.R;

import common.lang.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen sizes and units, colours, window bars, pictures, times and the app's small dialogs. The
 * callers name some helpers under several names (dip2px, dipToPx, dp, dp2px, dpToPx are one).
 */
public final class DisplayUtil {
    /** The status bar showed when the home screen started. */
    public static boolean statusBarVisible = true;
    /** The height of the display cutout at the top, 0 without one. */
    public static int cutoutHeight;
    /** The app draws under a translucent status bar. */
    public static boolean isTranslucentStatus = Build.VERSION.SDK_INT >= 19;
    /** Full screen can't be set: the app runs in a split screen window. */
    public static boolean fullScreenDisabled;

    /** The one host of the app's pages and reader (every app host is served by the app's server). */
    private static final String SERVER = "http://api.reader.example";
    private static float density;
    private static Bitmap remarkIcon;

    private DisplayUtil() {
    }

    private static Resources res() {
        return MyApplication.getInstance().getResources();
    }

    // ---- units and sizes

    public static int dip2px(float dp) {
        if (density == 0) {
            refreshDensity();
        }
        return (int) (dp * density + 0.5f);
    }

    /** Reads the screen density again (after the display or its settings changed). */
    public static void refreshDensity() {
        density = res().getDisplayMetrics().density;
    }

    public static void init() {
        refreshDensity();
    }

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dipToPx(Context ctx, float dp) {
        return dip2px(ctx, dp);
    }

    public static int dp(float dp) {
        return dip2px(dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(Context ctx, float dp) {
        return dip2px(ctx, dp);
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi() {
        return res().getDisplayMetrics().densityDpi;
    }

    /** The height that keeps the bitmap's proportions at the given width. */
    public static int heightForWidth(Bitmap bitmap, int width) {
        return bitmap.getWidth() == 0 ? 0 : bitmap.getHeight() * width / bitmap.getWidth();
    }

    public static boolean isPointInView(View view, int rawX, int rawY) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()).contains(rawX, rawY);
    }

    // ---- colours

    public static int getColor(int resId) {
        return res().getColor(resId);
    }

    /** The colour with its opacity set to percent (0..100). */
    public static int withAlpha(int color, int percent) {
        return (color & 0xffffff) | ((percent * 255 / 100) << 24);
    }

    public static int applyAlpha(int color, int percent) {
        return withAlpha(color, percent);
    }

    public static int adjustAlpha(int color, int percent) {
        return withAlpha(color, percent);
    }

    /** Text colours: pressed or selected take the second, the rest the first. */
    public static ColorStateList createColorStateList(int normal, int pressed) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressed, pressed, normal});
    }

    // ---- window and bars

    public static int getStatusBarHeight(Context ctx) {
        Resources r = ctx.getResources();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context ctx) {
        Resources r = ctx.getResources();
        int id = r.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    /** True when the activity's window does not hide the status bar. */
    public static boolean checkStatusBarVisible(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    /** Reads the cutout and window mode of the home screen once it is shown. */
    public static void initDisplay(final Activity activity) {
        fullScreenDisabled = Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decor.getRootWindowInsets();
                if (Build.VERSION.SDK_INT >= 28 && insets != null && insets.getDisplayCutout() != null) {
                    cutoutHeight = insets.getDisplayCutout().getSafeInsetTop();
                }
            }
        });
    }

    public static void applyFullscreen(WindowManager.LayoutParams attrs, boolean fullscreen) {
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
    }

    public static void setFullScreen(WindowManager.LayoutParams attrs, boolean fullscreen) {
        applyFullscreen(attrs, fullscreen);
    }

    /** Lets a window use the area beside a display cutout. */
    public static void adjustLayoutParams(WindowManager.LayoutParams attrs) {
        if (Build.VERSION.SDK_INT >= 28) {
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public static void adjustWindowAttributes(WindowManager.LayoutParams attrs) {
        adjustLayoutParams(attrs);
    }

    /** Moves a title bar (of fixed height) below a translucent status bar: its top is padded and it grows by as much. */
    public static void fitStatusBar(View titleBar) {
        if (isTranslucentStatus && titleBar != null) {
            int statusBar = getStatusBarHeight(titleBar.getContext());
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBar,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            params.height += statusBar;
            titleBar.setLayoutParams(params);
        }
    }

    public static void fitTitleBar(View titleBar) {
        fitStatusBar(titleBar);
    }

    public static void adjustTitleBar(View titleBar) {
        fitStatusBar(titleBar);
    }

    /** Light or dark status bar icons on the shown screen, as the day or night theme needs. */
    public static void updateSystemBars() {
        Activity a = ActivityStack.getTopActivity();
        if (a == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = a.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(Config.ReaderSec.iNightmode ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The screen-off timeout in ms. */
    public static int getScreenTimeout(Context ctx) {
        return Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
    }

    /** Sets the screen-off timeout where the app may write system settings; else nothing. */
    public static void setScreenTimeout(Context ctx, int ms) {
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(ctx)) {
            Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, ms);
        }
    }

    // ---- pictures

    /** Decodes a picture file, sampled down to fit w x h (-1: no bound); null if none. */
    public static Bitmap decodeBitmap(String path, int w, int h) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while ((w > 0 && o.outWidth / (o.inSampleSize * 2) >= w) || (h > 0 && o.outHeight / (o.inSampleSize * 2) >= h)) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    public static Bitmap decodeBitmap(File file) {
        return decodeBitmap(file.getPath(), -1, -1);
    }

    public static Bitmap loadScaledBitmap(String path, int w, int h) {
        return decodeBitmap(path, w, h);
    }

    public static Bitmap loadBitmap(String path, int w, int h) {
        return decodeBitmap(path, w, h);
    }

    public static Bitmap loadBitmap(String path, BitmapFactory.Options options) {
        return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path, options) : null;
    }

    /** The picture of a remark drawn in the text, made once. */
    public static Bitmap getRemarkIcon() {
        if (remarkIcon == null) {
            remarkIcon = BitmapFactory.decodeResource(res(), R.drawable.remark_icon);
        }
        return remarkIcon;
    }

    /**
     * Keeps url under key in the settings and fetches its picture into the image cache (as
     * url + ".jpg"), where the dialogs that show it look.
     */
    public static void cacheImage(String url, String key) {
        Config.PutString(key, url == null ? "" : url);
        if (url != null && url.length() > 0) {
            ImageLoader loader = ImageLoader.getInstance();
            loader.download(url, loader.getCachePath(url + ".jpg", loader.cacheDir));
        }
    }

    public static void showBanner(String url, String key) {
        cacheImage(url, key);
    }

    /** cacheImage for the pictures of several styles; key keeps their URLs joined by commas. */
    public static void cacheImages(List<BookMeta.MBookStoreStyle> styles, String key) {
        StringBuilder urls = new StringBuilder();
        if (styles != null) {
            for (BookMeta.MBookStoreStyle style : styles) {
                if (style != null && style.imageUrl != null && style.imageUrl.length() > 0) {
                    cacheImage(style.imageUrl, key);
                    urls.append(urls.length() > 0 ? "," : "").append(style.imageUrl);
                }
            }
        }
        Config.PutString(key, urls.toString());
    }

    /**
     * The name and author ("novel_name", "novel_author") that the first lines of a downloaded
     * novel give ("书名：…", "作者：…", or 《…》), or null when they name neither. The second value,
     * the extension or directory the callers hold, is not needed.
     */
    public static Map<String, Object> readNovelInfo(String path, String other) {
        byte[] head = new byte[2048];
        int n;
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                n = in.read(head);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        if (n <= 0) {
            return null;
        }
        String text = new String(head, 0, n, Charset.forName("UTF-8"));
        if (text.substring(0, Math.max(0, text.length() - 2)).indexOf('\uFFFD') >= 0) {
            text = new String(head, 0, n, Charset.forName("GBK"));
        }
        Map<String, Object> info = new HashMap<String, Object>();
        Matcher m = Pattern.compile("书名[:：]\\s*([^\\r\\n]+)").matcher(text);
        if (m.find() || (m = Pattern.compile("《([^》\\r\\n]+)》").matcher(text)).find()) {
            info.put("novel_name", m.group(1).trim());
        }
        m = Pattern.compile("作者[:：]\\s*([^\\s]+)").matcher(text);
        if (m.find()) {
            info.put("novel_author", m.group(1).trim());
        }
        return info.isEmpty() ? null : info;
    }

    public static Map<String, Object> readUcNovelInfo(String path, String other) {
        return readNovelInfo(path, other);
    }

    /** Fills the book info handed to the reader from a shelf item. */
    public static void fillBookInfo(BookMeta.MBookSimpleInfo info, BookShelfItem item) {
        info.localId = item.iId;
        info.bookId = StringUtil.isNumeric(item.iBookId) ? Long.parseLong(item.iBookId) : -1L;
        info.onlineType = item.iOnlineType;
        info.title = info.name = item.iName;
        info.chapterCount = item.iCharpterCount;
        info.status = item.iStatus;
        info.coverUrl = item.iCoverPath;
        info.fileExt = BookFileUtil.getExtension(item.iFileFullName);
    }

    /** Fills the book info handed to the reader from a shelf record (a row of Config's book calls). */
    public static void fillBookInfo(BookMeta.MBookSimpleInfo info, Map<String, Object> record) {
        Object id = record.get("uniqueid");
        String bid = (String) record.get("bookid");
        info.localId = id == null ? -1L : ((Number) id).longValue();
        info.bookId = StringUtil.isNumeric(bid) ? Long.parseLong(bid) : -1L;
        info.onlineType = number(record.get("onlinetype"));
        info.bookType = number(record.get("booktype"));
        info.chapterCount = number(record.get("chapter_count"));
        info.title = info.name = (String) record.get("bookname");
        info.status = (String) record.get("status");
        info.coverUrl = (String) record.get("cover_url");
        info.fileExt = BookFileUtil.getExtension((String) record.get("file_fullname"));
        info.lastUpdateTime = String.valueOf(record.get("lastUpdateTime"));
    }

    private static int number(Object o) {
        return o == null ? 0 : ((Number) o).intValue();
    }

    /** Where a book's cover is kept, by its name and read mode. */
    public static String getCoverPath(String bookName, int readMode) {
        return ImageLoader.getInstance().getCachePath(bookName + "_" + readMode, ImageLoader.COVER);
    }

    // ---- the app's server

    /** Opens the page of the signed-in user's vouchers over the shown screen. */
    public static void showVouchers() {
        Activity a = ActivityStack.getTopActivity();
        if (a != null) {
            Intent intent = new Intent(a, SurveyWebView.class);
            intent.putExtra("url", "https://m.reader.example/vouchers?userId=" + InforSyn.getInstance().getUser().getUserId());
            a.startActivity(intent);
        }
    }

    /** After a sign-in: asks again what the user's invites gave (membership, voucher days). */
    public static void refreshInviteState() {
        ChannelManager.getInstance().refresh();
    }

    public static String getServerUrl() {
        return SERVER;
    }

    public static String getBaseUrl() {
        return SERVER;
    }

    public static String getServerHost() {
        return SERVER;
    }

    public static String getH5Host() {
        return SERVER;
    }

    /** What signed requests name the device by. */
    public static String getDeviceInfo() {
        return DeviceInfo.getDeviceId();
    }

    /** Who a signed request comes from when nobody is signed in: the device. */
    public static String getAnonymousId() {
        return DeviceInfo.getDeviceId();
    }

    /** The salt of signed requests, the one ServerIpUpdater signs with. */
    public static String getSignSalt() {
        return "SIGN_SALT_PLACEHOLDER";
    }

    // ---- times and texts

    /** Tips text as the server sends it, with its line breaks ("\\n" or "<br>") made real. */
    public static String formatTips(String tips) {
        return tips == null ? "" : tips.replace("\\n", "\n").replace("<br>", "\n");
    }

    public static boolean isToday(long time) {
        Calendar a = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(time);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** True once the time has come. */
    public static boolean isTimeReached(long time) {
        return System.currentTimeMillis() >= time;
    }

    /** "刚刚", "5分钟前", "3小时前", then the date. */
    public static String formatTime(long time) {
        long ago = System.currentTimeMillis() - time;
        if (ago < 60000L) {
            return "刚刚";
        }
        if (ago < 3600000L) {
            return ago / 60000L + "分钟前";
        }
        if (ago < 86400000L) {
            return ago / 3600000L + "小时前";
        }
        return formatDate(time);
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** A URL as pages compare it: no scheme, no fragment, no trailing slash. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        int hash = u.indexOf('#');
        if (hash >= 0) {
            u = u.substring(0, hash);
        }
        int scheme = u.indexOf("://");
        if (scheme >= 0) {
            u = u.substring(scheme + 3);
        }
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }

    public static String signUrl(String url) {
        return normalizeUrl(url);
    }

    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    // ---- dialogs

    /**
     * Closes a dialog the way its close button does: the content (and bg, the picture behind it,
     * if given) slide out to the bottom, the mask fades, and the dialog goes 300 ms later.
     */
    public static void layoutDialog(Activity activity, AnimatedDialog dialog, View bg) {
        if (activity.isFinishing() || !dialog.isShowing()) {
            return;
        }
        View close = dialog.findViewById(R.id.close_iv_ex);
        if (close != null) {
            close.setVisibility(View.GONE);
        }
        View content = dialog.getContentView();
        content.clearAnimation();
        content.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.translate_out_to_bottom));
        if (bg != null) {
            bg.clearAnimation();
            bg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.translate_out_to_bottom_v2));
        }
        if (dialog.getMaskView() != null) {
            dialog.getMaskView().startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dlg_fade_out_anim));
        }
        content.postDelayed(new DismissRunnable(dialog), 300L);
    }

    /** A tip for a moment, longer than a toast. */
    public static void showTip(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a tips dialog: the picture (if any) above the text, the confirm button (confirm_tv),
     * and a second one (close_tv) when close is given. closeButton adds the corner button that
     * slides it out; darkMask darkens what lies behind. more[0]: a press outside slides it out to
     * the bottom too; more[1]: it stands at the bottom and comes in from there.
     */
    /** Closes the app's wait dialog if it is showing. */
    public static void hideWaitDialog() {
        if (DialogFactory.lastShown != null && DialogFactory.lastShown.isShowing()) {
            DialogFactory.lastShown.dismiss();
        }
        DialogFactory.lastShown = null;
    }

    public static AnimatedDialog showConfirmDialog(Activity a, Bitmap picture, String text, String confirm,
                                                   String close, boolean closeButton, boolean darkMask, boolean... more) {
        boolean fromBottom = more.length > 1 && more[1];
        AnimatedDialog d = new AnimatedDialog(a, R.layout.tips_dialog);
        if (fromBottom) {
            d.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
        }
        d.animateOnOutsideTouch = more.length > 0 && more[0];
        RelativeLayout bg = (RelativeLayout) d.findViewById(R.id.img_bg_rl);
        if (picture != null) {
            bg.setVisibility(View.VISIBLE);
            ((ImageView) d.findViewById(R.id.image_des)).setImageBitmap(picture);
        }
        setText(d, R.id.content_tv, text);
        setText(d, R.id.confirm_tv, confirm);
        setText(d, R.id.close_tv, close);
        if (closeButton) {
            View x = d.findViewById(R.id.close_iv_ex);
            x.setVisibility(View.VISIBLE);
            x.setOnClickListener(picture != null ? new DialogBgClickListener(a, d, bg) : new ClearBgClickListener(a, d));
        }
        return show(a, d, fromBottom ? Gravity.BOTTOM : Gravity.CENTER, 0, darkMask);
    }

    public static AnimatedDialog showTipDialog(Activity a, Bitmap picture, String text, String confirm,
                                               String close, boolean closeButton, boolean darkMask) {
        return showConfirmDialog(a, picture, text, confirm, close, closeButton, darkMask);
    }

    public static AnimatedDialog showImageDialog(Activity a, Bitmap picture, String text, String confirm,
                                                 String close, boolean closeButton, boolean darkMask) {
        return showConfirmDialog(a, picture, text, confirm, close, closeButton, darkMask);
    }

    public static AnimatedDialog showBannerDialog(Activity a, Bitmap picture, String text, String confirm,
                                                  String close, boolean closeButton, boolean darkMask) {
        return showConfirmDialog(a, picture, text, confirm, close, closeButton, darkMask);
    }

    /** A picture with its text; close_tv carries close, confirm_tv confirm. */
    public static AnimatedDialog showImageTipDialog(Activity a, Bitmap picture, String text, String confirm, String close) {
        return showConfirmDialog(a, picture, text, confirm, close, false, true);
    }

    /** The app's notice; confirm (and close, if given) name its buttons. */
    public static AnimatedDialog showNoticeDialog(Activity a, String confirm, String close) {
        return showConfirmDialog(a, null, a.getString(R.string.notice_text), confirm, close, false, true);
    }

    public static AnimatedDialog createDialog(Activity a, String confirm, String close) {
        return showNoticeDialog(a, confirm, close);
    }

    /**
     * Shows a book store style (a promotion): its picture, title and text. The picture and the
     * button open it (an ad opens its page); the corner button closes the dialog.
     */
    public static AnimatedDialog presentStyle(Activity a, BookMeta.MBookStoreStyle style) {
        if (style == null) {
            return null;
        }
        AnimatedDialog d = new AnimatedDialog(a, R.layout.tips_dialog);
        fillStyle(a, d, style);
        View x = d.findViewById(R.id.close_iv_ex);
        x.setVisibility(View.VISIBLE);
        x.setOnClickListener(new BooleanBgClickListener(d, a));
        d.findViewById(R.id.confirm_tv).setOnClickListener(new BookStoreStyleClickListener(style, a, d));
        return show(a, d, Gravity.CENTER, 0, true);
    }

    public static AnimatedDialog openStyle(Activity a, BookMeta.MBookStoreStyle style) {
        return presentStyle(a, style);
    }

    /**
     * The shelf's prompt to watch a video for a style, placed top pixels down; the caller wires
     * confirm_tv. Null without a style.
     */
    public static AnimatedDialog createPushVideoDialog(Activity a, BookMeta.MBookStoreStyle style, int left, int top) {
        if (style == null) {
            return null;
        }
        AnimatedDialog d = new AnimatedDialog(a, R.layout.tips_dialog);
        fillStyle(a, d, style);
        View root = d.findViewById(R.id.root_ll_ex);
        ((android.view.ViewGroup.MarginLayoutParams) root.getLayoutParams()).leftMargin = left;
        View x = d.findViewById(R.id.close_iv_ex);
        x.setVisibility(View.VISIBLE);
        x.setOnClickListener(new ConditionalBgClickListener(style.imageUrl != null ? 1 : 0, d, a));
        return show(a, d, Gravity.TOP, top, true);
    }

    private static void fillStyle(Activity a, AnimatedDialog d, BookMeta.MBookStoreStyle style) {
        if (style.imageUrl != null && style.imageUrl.length() > 0) {
            d.findViewById(R.id.img_bg_rl).setVisibility(View.VISIBLE);
            ImageView image = (ImageView) d.findViewById(R.id.image_des);
            image.setTag(R.id.tag_first, style.imageUrl);
            ImageLoader.getInstance().load(image, false);
            image.setOnClickListener(new BookStoreStyleClickListener(style, a, d));
        }
        setText(d, R.id.title_tv, style.title);
        setText(d, R.id.content_tv, style.description);
        setText(d, R.id.confirm_tv, "立即查看");
    }

    /**
     * Asks the user to share the app with friends (for coins): title and text, and one button for
     * WeChat friends, one for Moments. The share link is asked for with the user's id.
     */
    public static AnimatedDialog showShareTips(Activity a, String text, String title) {
        AnimatedDialog d = new AnimatedDialog(a, R.layout.share_tips_dialog);
        setText(d, R.id.title_tv, title);
        TextView shareText = setText(d, R.id.content_tv, text);
        AutoNightImageView cover = (AutoNightImageView) d.findViewById(R.id.image_des);
        long userId = InforSyn.getInstance().getUser().getUserId();
        d.findViewById(R.id.share_weixin_tv).setOnClickListener(
                new ShareClickListener(d, userId, ConstantValues.KSHARE_WEIXIN, cover, a, shareText));
        d.findViewById(R.id.share_moments_tv).setOnClickListener(
                new MomentsShareClickListener(d, userId, ConstantValues.KSHARE_WEIXINTIMELINE, cover, a, shareText));
        return show(a, d, Gravity.CENTER, 0, true);
    }

    public static AnimatedDialog showShareTip(Activity a, String text, String title) {
        return showShareTips(a, text, title);
    }

    /** Sets a text view of the dialog, hiding it when there is no text. */
    private static TextView setText(AnimatedDialog d, int id, String text) {
        TextView v = (TextView) d.findViewById(id);
        v.setText(text);
        v.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return v;
    }

    private static AnimatedDialog show(Activity a, AnimatedDialog d, int gravity, int y, boolean darkMask) {
        d.layoutWindow(gravity, y, WindowManager.LayoutParams.WRAP_CONTENT, true);
        if (darkMask) {
            d.dimMask();
        }
        if (!a.isFinishing()) {
            d.show();
        }
        return d;
    }
}
