/*
 * Shows a book shared through a Baidu cloud disk topic and lets the user save it to their own
 * cloud disk, download it, or share the page. loadBookDetail requests the book data, and
 * OnNewDataArrived handles each reply by method code: it fills the list with styles and native
 * ads, and fills the header with the share item, which also becomes the xzText tag. Save and
 * download clicks pass the app login, the cloud login and a one-time tip before transferBook
 * starts a rapid upload. The FileSynDelegate callbacks then update synState and, when
 * pendingDownload is set, start the download. Sharing fetches a link, sometimes a thumbnail, and
 * ends in shareContent.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.StoreStyleAdapter;
import com.fenneLin.anim.CoverFlyAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.FileSynHelper.FileSynDelegate;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.bookshare.BookShareMeta.MBookContentTask;
import com.fenneLin.bookshare.BookShareMeta.MBookTaskInfo;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookshare.BookSharePublishManager.TopicPublisRfesh;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.config.Config;
import com.fenneLin.data.BookSetStore;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.helper.BookSetListener;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.share.ShareManager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.ActivityResultHandler;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.DrawableUtil;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.HideWebView;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NativeAdItem;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollListener;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.ScrollListener;
import com.lekan.reader.R;
import common.lang.util.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, animation, cloud-sync, cloud-login, publish-refresh, HTTP and scroll
 * listener, so most callbacks below land on this one instance and read or change the same fields.
 */
public class Activity_StarShareLocalBookDetail extends BookBarBaseActivity
        implements View.OnClickListener,
        Animation.AnimationListener,
        FileSynDelegate,
        MLoginObserver,
        TopicPublisRfesh,
        HttpCallback,
        ScrollListener,
        OverScrollListener {
    private AutoNightTextView sizeText;
    private AutoNightTextView userText;
    private CircleImageView userAvatar;
    private CircleImageView redPushIcon;
    private LinearLayout redPushLayout;
    private AutoNightTextView readCountText;
    AlignedTextView titleText;
    InnerNotScrollListView listView;

    /**
     * Static, so one value is shared by every instance of this screen. onCreate resets it to
     * false, and transferBook sets it when a finished transfer is tapped again without a pending
     * download.
     */
    private static boolean uploadedToCloud = false;

    /**
     * Passed to ShareManager by shareContent, for shares of the book page.
     */
    BookSetListener shareCallback = new LocalBookShareCallback(this);
    /**
     * Passed to ShareManager by the topic share branch of OnNewDataArrived.
     */
    BookSetListener topicShareCallback = new LoginCallback(this);

    /**
     * Hands the share to ShareManager for the channel in shareType. At both call sites the first
     * argument carries the share link. An empty title or description falls back to the topic title
     * and content of bookTaskInfo. Channel 0 sends the title and "title--description" with the
     * thumbnail URL. Channels 1 and 2 send a fixed promotional title with the description and a
     * bitmap instead of a thumbnail URL. Channels 3 and 4 send title and description with the
     * thumbnail URL. Any other value shares nothing.
     */
    private void shareContent(
            String imgPath,
            String thumbImgUrl,
            Bitmap bitmap,
            String title,
            String description) {

        if (StringUtil.isEmpty(title))
            title = bookTaskInfo.iTopicTitle;
        if (StringUtil.isEmpty(description))
            description = bookTaskInfo.iTopicContent;
        switch (shareType) {
            case 0:
                ShareManager.getInstance()
                        .share(
                                this,
                                shareType,
                                title,
                                title + "--" + description,
                                imgPath,
                                thumbImgUrl,
                                null,
                                shareCallback);
                break;
            case 1:
            case 2:
                ShareManager.getInstance()
                        .share(
                                this,
                                shareType,
                                "这里看小说不花钱，还能领红包哦！",
                                description,
                                imgPath,
                                null,
                                bitmap,
                                shareCallback);
                break;
            case 3:
            case 4:
                ShareManager.getInstance()
                        .share(
                                this,
                                shareType,
                                title,
                                description,
                                imgPath,
                                thumbImgUrl,
                                null,
                                shareCallback);
                break;
            default:
                break;
        }
    }

    /**
     * zcLayout leads to saveLocalBook, xzLayout to a transfer followed by a download, and fxLayout
     * to the share dialog. onClick tells them apart by identity.
     */
    private LinearLayout zcLayout;
    private LinearLayout xzLayout;
    private LinearLayout fxLayout;

    private AutoNightTextView zcText;
    /**
     * Its tag holds the share item once all three checksums are known, or a String[] in the
     * uploadArgs layout. transferBook and both button handlers read that tag, so a null tag means
     * the book cannot be transferred.
     */
    AutoNightTextView xzText;
    private AutoNightTextView fxText;

    private AutoNightImageView zcIcon;
    private AutoNightImageView xzIcon;
    private AutoNightImageView fxIcon;

    private ImageView rightAdd;
    private ImageView rightAdd2;
    ImageView backButton;
    ImageView homeButton;
    RelativeLayout headerContainer;

    /**
     * Header background that scrolling shows and hides. The topic reply makes it visible and
     * onNewIntent hides it.
     */
    private View topBg;
    private AutoNightTextView fromText;
    private AutoNightTextView fromDesText;
    private AutoNightImageView coverImage;
    private AlignedTextView floatNameText;
    private AutoNightTextView bookTitleText;
    private AutoNightTextView bookTitleDesText;
    private AutoNightTextView authorText;

    private AutoNightTextView sizeDesText;
    private AlignedTextView stateText;

    private AutoNightTextView sourceText;

    /**
     * Copy of the cover that flies during a download. coverAnim moves it and onAnimationEnd hides
     * it again.
     */
    private AutoNightImageView coverAnimImage;
    private CoverFlyAnimation coverAnim;

    private AutoNightTextView stateFormatText;
    private AutoNightTextView stateFormatText2;

    private AutoNightTextView stateFormatDesText;

    private ImageView shareImage;

    /**
     * Re-applies every themed background, tint and day/night text color pair. It must run after
     * onCreate has bound the views, because it dereferences all of them. Separators, the three
     * button icons and the add icons are tinted from nightColors in night mode and from dayColors
     * otherwise. Text views receive both colors at once through setTextColors.
     */
    @Override
    public final void applyTheme() {
        super.applyTheme();
        getWindow()
                .getDecorView()
                .setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, 0));
        findViewById(R.id.title_text_container)
                .setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, 0));
        titleText.setFontColor(ThemeManager.getInstance().dayColors[0].iValue);
        topBg.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.header_detail, 0));
        headerContainer.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.header_detail, 0));
        backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
        backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
        homeButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
        homeButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_bookshelf));
        listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, 0));
        readCountText.setTextColors(
                ThemeManager.getInstance().dayColors[2], ThemeManager.getInstance().nightColors[2]);
        userText.setTextColors(
                ThemeManager.getInstance().dayColors[2], ThemeManager.getInstance().nightColors[2]);
        zcIcon.refreshNightMode();
        xzIcon.refreshNightMode();
        fxIcon.refreshNightMode();
        redPushIcon.invalidate();

        // Night mode has to be decided here because tintDrawable and getTintedDrawable each take a
        // single color, unlike setTextColors.
        if (Config.ReaderSec.iNightmode) {
            // Same base color as the day separators, with a 0x33 alpha prefix in ARGB notation.
            findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#33f0f0f0"));
            findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#33f0f0f0"));

            ThemeManager.tintDrawable(zcIcon.getDrawable(), ThemeManager.getInstance().nightColors[10].iValue);
            ThemeManager.tintDrawable(xzIcon.getDrawable(), ThemeManager.getInstance().nightColors[10].iValue);
            ThemeManager.tintDrawable(fxIcon.getDrawable(), ThemeManager.getInstance().nightColors[10].iValue);

            rightAdd.setImageDrawable(
                    ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[3].iValue));
            rightAdd2.setImageDrawable(
                    ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[3].iValue));
        } else {
            ThemeManager.tintDrawable(zcIcon.getDrawable(), ThemeManager.getInstance().dayColors[10].iValue);
            ThemeManager.tintDrawable(xzIcon.getDrawable(), ThemeManager.getInstance().dayColors[10].iValue);
            ThemeManager.tintDrawable(fxIcon.getDrawable(), ThemeManager.getInstance().dayColors[10].iValue);

            findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#f0f0f0"));
            findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#f0f0f0"));
            rightAdd.setImageDrawable(
                    ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().dayColors[3].iValue));
            rightAdd2.setImageDrawable(
                    ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().dayColors[3].iValue));
        }
        zcText.setTextColors(
                ThemeManager.getInstance().dayColors[10],
                ThemeManager.getInstance().nightColors[10]);
        xzText.setTextColors(
                ThemeManager.getInstance().dayColors[10],
                ThemeManager.getInstance().nightColors[10]);
        fxText.setTextColors(
                ThemeManager.getInstance().dayColors[10],
                ThemeManager.getInstance().nightColors[10]);
        // Only an already set border is recolored, so an icon whose border color is zero keeps
        // none.
        if (redPushIcon.getBorderColor() != 0)
            redPushIcon.setBorderColor(ThemeManager.getInstance().dayColors[4].iValue);
        DisplayUtil.refreshDensity();
        fromText.setTextColors(
                ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);
        // Label texts use the same base colors as their values, passed through applyAlpha.
        fromDesText.setTextColors(
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().dayColors[0].iValue, 80),
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().nightColors[0].iValue, 80));
        authorText.setTextColors(
                ThemeManager.getInstance().dayColors[3],
                ThemeManager.getInstance().nightColors[3]);
        sizeText.setTextColors(
                ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);
        sizeDesText.setTextColors(
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().dayColors[0].iValue, 80),
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().nightColors[0].iValue, 80));
        stateText.setTextColors(
                ThemeManager.getInstance().dayColors[3],
                ThemeManager.getInstance().nightColors[3]);
        floatNameText.setTextColors(
                ThemeManager.getInstance().dayColors[6], ThemeManager.getInstance().nightColors[6]);
        bookTitleText.setTextColors(
                ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);
        bookTitleDesText.setTextColors(
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().dayColors[0].iValue, 80),
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().nightColors[0].iValue, 80));
        sourceText.setTextColors(
                ThemeManager.getInstance().dayColors[3],
                ThemeManager.getInstance().nightColors[3]);
        coverImage.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.def_thumb, 0));
        stateFormatText2.setTextColors(
                ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);
        stateFormatDesText.setTextColors(
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().dayColors[0].iValue, 80),
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().nightColors[0].iValue, 80));
        stateFormatText.setTextColors(
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().dayColors[6].iValue, 70),
                DisplayUtil.applyAlpha(
                        ThemeManager.getInstance().nightColors[6].iValue, 70));
        // The share icon is tinted with the day color in both modes.
        shareImage.setImageDrawable(
                ThemeManager.getTintedDrawable(
                        R.drawable.localbook_share, ThemeManager.getInstance().dayColors[10].iValue));
    }

    /**
     * Creates a progress dialog with msg[0] as its text only when none is open and the activity is
     * not finishing, so repeated calls keep the first dialog. At least one message must be passed.
     */
    protected final void showProgress(String... msg) {
        if (progressDialog == null && !this.isFinishing())
            progressDialog = DialogFactory.createProgressDialog(this, msg[0]);
    }

    /**
     * Static because progressDialog is static. Returns true only if a dialog was open and has now
     * been dismissed and cleared, which lets showProgress create a fresh one.
     */
    static boolean dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            return true;
        }
        return false;
    }

    /**
     * Shared by all instances of this class, so a dialog opened by one instance can be closed by
     * another.
     */
    protected static Dialog progressDialog;

    /**
     * Channel index read by shareContent and by the link reply branch, where channels 1 and 2 take
     * the bitmap path.
     */
    int shareType;

    /**
     * Transfer progress: 0 idle, 1 rapid upload running, 2 finished (set in onSynFilish), -1
     * failed (set in onSynFail). transferBook starts a transfer only from 0 or -1.
     */
    int synState = 0;

    /**
     * Five entries: content MD5, slice MD5, CRC32, the file size as a decimal string, and
     * "name.format". It stays null until transferBook fills it.
     */
    private String[] uploadArgs = null;

    /**
     * Set by the download button so a finished transfer goes on to startCloudDownload.
     * saveLocalBook clears it for a plain save.
     */
    boolean pendingDownload = false;

    /**
     * Downloads the book from the user's own cloud copy. It clones bookShareItem so the displayed
     * item keeps its fields, then points the clone at path and at the link FileSynHelper gives for
     * it. It plays the cover fly animation from the current cover and passes the clone to
     * singleDownLoad. It does nothing while bookShareItem is null, and a clone failure is only
     * printed.
     */
    private void startCloudDownload(String path) {
        if (bookShareItem != null) {
            try {
                MBookBarShareItem downloadItem =
                        (MBookBarShareItem) bookShareItem.clone();
                downloadItem.iCloudPath = path;
                downloadItem.iCloudLink =
                        FileSynHelper.getInstance().getCloudLink(path);
                coverAnimImage.setVisibility(View.VISIBLE);
                coverAnimImage.setImageDrawable(coverImage.getDrawable());
                coverAnimImage.clearAnimation();
                coverAnimImage.startAnimation(coverAnim);
                BookSharePublishManager.getInstance()
                        .singleDownLoad(downloadItem);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a rapid upload from the checksums in uploadArgs. uploadArgs must hold all five
     * entries with a numeric size at index 3, or parseLong throws. The target is the transfer
     * folder plus entry 4, so a book named Tale in txt format lands at that folder followed by
     * "Tale.txt". Results come back through onSynFilish or onSynFail.
     */
    final void rapidUploadBook() {
        FileSynHelper.getInstance()
                .RapidUpload(
                        uploadArgs[0],
                        uploadArgs[1],
                        uploadArgs[2],
                        "/apps/ibook/books/书吧转存/" + uploadArgs[4],
                        Long.parseLong(uploadArgs[3]));
    }

    /**
     * Acts on synState. From 0 or -1 it builds uploadArgs from the xzText tag. If the cloud
     * account is logged in, it sets state 1 and starts the rapid upload; otherwise it registers
     * for the login result and requests a login, and OnLogin continues the upload. State 1 only
     * shows an in-progress toast. State 2 starts the download if one is pending; otherwise it
     * records uploadedToCloud and reports that the book is already in the cloud.
     */
    final void transferBook() {

        Object obj = xzText.getTag();
        if (obj == null) return;
        if (synState == 0 || synState == -1) {
            // The file size is stored as a string, so both tag kinds yield the same String[]
            // layout.
            if (obj instanceof MBookBarShareItem) {
                MBookBarShareItem item = (MBookBarShareItem) obj;
                uploadArgs =
                        new String[] {
                                item.iContentMD5,
                                item.iSliceMD5,
                                item.iCRC32,
                                item.iFileSize + ""
                                , item.iBookName+"."+item.iFormat
                        };

            } else if (obj instanceof String[]) uploadArgs = (String[]) obj;
            else return;
            if (uploadArgs != null) {
                if (!FileSynHelper.getInstance().isLogin(this)) {
                    FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
                    // The observer is this activity, so OnLogin resumes the upload from the
                    // uploadArgs just set.
                    FileSynHelper.getInstance().loginBaiduYun(this, false);
                } else {
                    synState = 1;
                    rapidUploadBook();
                }
            }
        } else if (synState == 1)
            Toast.makeText(this, "转存中", Toast.LENGTH_LONG).show();
        else if (synState == 2) {
            if (pendingDownload) {
                startCloudDownload("/apps/ibook/books/书吧转存/" + uploadArgs[4]);
            } else {
            	uploadedToCloud = true;
                Toast.makeText(this, "已经上传云盘", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Share item from the topic reply. It is null until then, and startCloudDownload does nothing
     * while it is.
     */
    MBookBarShareItem bookShareItem;

    /**
     * Ads from the method 92 reply. refreshStoreStyles removes each ad it places before a type 49
     * style.
     */
    private ArrayList<NativeAdItem> nativeAds;
    /**
     * Styles from the book info reply, kept so that a later ad reply can rebuild the list with
     * them.
     */
    private ArrayList<MBookStoreStyle> storeStyles = new ArrayList<>();

    /**
     * Builds the list shown under the header from styles, interleaving native ads, and binds a new
     * adapter. The last style gets dividerFlag -1, and type 12 is rewritten to 49 in the passed
     * list itself. Before each type 49 style, the first remaining ad is removed from nativeAds and
     * wrapped as type 47 if it has an image URL, 48 if its adType is 1, and 51 otherwise. For
     * example, styles [A(12), B(3)] with ads [x with image, y with adType 1] give [x as 47, A, B,
     * y as 48]. Null or empty styles leave the list empty and add no ads.
     */
    private void refreshStoreStyles(List<MBookStoreStyle> styles) {
        ArrayList<MBookStoreStyle> refreshstyles = new ArrayList<>();
        if (styles != null && styles.size() > 0) {
            int len = styles.size();
            styles.get(len - 1).dividerFlag = -1;
            for (int i = 0; i < len; i++) {
                if (styles.get(i).styleType == 12)
                    styles.get(i).styleType = 49;
                if (styles.get(i).styleType == 49) {
                    if (nativeAds != null && nativeAds.size() > 0) {
                        MBookStoreStyle style = new MBookStoreStyle();
                        if (nativeAds.get(0).getImageUrl() != null) {
                            style.styleType = 47;
                        } else if (nativeAds.get(0).adType == 1) {
                            style.styleType = 48;
                        } else {
                            style.styleType = 51;
                        }
                        style.adItem = nativeAds.remove(0);
                        refreshstyles.add(style);
                    }
                }
                refreshstyles.add(styles.get(i));
            }
            // ads left over are appended after the styles
            if (nativeAds != null && nativeAds.size() > 0) {
                // Leftover ads are read with get rather than removed, so they remain in nativeAds
                // and are placed again on the next refresh.
                int len2 = nativeAds.size();
                for (int j = 0; j < len2; j++) {
                    MBookStoreStyle style = new MBookStoreStyle();
                    if (nativeAds.get(j).getImageUrl() != null) {
                        style.styleType = 47;
                    } else if (nativeAds.get(j).adType == 1) {
                        style.styleType = 48;
                    } else {
                        style.styleType = 51;
                    }
                    style.adItem = nativeAds.get(j);
                    refreshstyles.add(style);
                }
            }
        }
        BookBarItemAdapter adapter = new BookBarItemAdapter(this, refreshstyles);
        StoreStyleAdapter helper = new StoreStyleAdapter(adapter);
        listView.setAdapter(helper);
        // Each rebuild scrolls the page back to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Taps on list items go to a separate listener that holds this activity.
     */
    AdapterView.OnItemClickListener itemClickListener =
            new LocalBookDetailItemClickListener(this);
    /**
     * topicId comes from the topic reply and feeds GetRemoteTaskInfo. bookId and bookName come
     * from the launch intent, and bookName is replaced by the share item's name once that item
     * arrives.
     */
    long topicId;
    OverScrollView scrollView;
    long bookId;
    String bookName;
    String topicName;
    String forumName;
    /**
     * Optional poster id from the intent. When non-zero, it replaces the poster id on the loaded
     * share item.
     */
    private long posterId = 0;
    NetRequestEmptyView emptyView;

    /**
     * Dispatches by view identity. The save and download buttons check in the same order. First
     * comes the app account login, whose request code 200 returns to onActivityResult. Next is the
     * cloud account login, answered in OnLogin. Last is the one-time tip gated by the
     * down_book_tips setting, whose confirm button gets its own listener. Only past all three do
     * they transfer.
     */
    @Override
    public void onClick(View v) {
        if (v == titleText) {
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0);
            }
        } else if (v == backButton) finish();
        else if (v == homeButton) {
            // Home closes every activity in ActivityStack and returns to MainSlidingActivity,
            // after setting firstRunFlag on the application.
            MyApplication.firstRunFlag = true;
            ActivityStack.closeAll();
            ActivityStack.backTo(MainSlidingActivity.class);
        } else if (v == emptyView) {
            // A retry from the empty view reloads the detail and shows state 1, the same state
            // onCreate shows while loading.
            loadBookDetail();
            emptyView.showState(1);
        } else if (v == fxLayout) {
            // Share opens a bottom dialog with two channel entries. The grid's item listener
            // receives both this activity and the dialog.
            AnimatedDialog dlg =
                    new AnimatedDialog(
                            this,
                            R.layout
                                    .custom_share_activity);
            dlg.setAnimations(
                    R.anim.translate_in_from_bottom,
                    R.anim.translate_out_to_bottom);
            // The dialog is laid out at the bottom using the height of the content area, measured
            // at the time of the click.
            int shei =
                    getWindow()
                            .getDecorView()
                            .findViewById(android.R.id.content)
                            .getHeight();
            dlg.layoutWindow(
                    Gravity.BOTTOM, 0, shei + 0, true);
            dlg.show();
            dlg.dimMask();
            dlg.setBackground(
                    DrawableUtil.loadDrawable(
                            R.drawable.bottomdlg_bg));
            ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            new HashMap<String, Object>();
            // Each grid entry maps "name" to its label and "image" to a drawable resource id.
            Map<String, Object> entry = new HashMap<String, Object>();
            entry.put("name", "微信");
            entry.put(
                    "image",
                    R.drawable.share_icon_2);
            data.add(entry);

            Map<String, Object> entry2 = new HashMap<String, Object>();
            entry2.put("name", "朋友圈");
            entry2.put(
                    "image",
                    R.drawable.share_icon_3);
            data.add(entry2);
            GridViewContainer gir =
                    (GridViewContainer) dlg.getContentView();
            gir.setItems(data);
            gir.setColumnCount(2);
            gir.setOnItemClickListener(new LocalBookShareChannelClickListener(this, dlg));
        } else if (v == xzLayout) {
            if (!InforSyn.getInstance().isLogin(this)) {
                FileSynHelper.getInstance()
                        .login(this, "all", 200);
            } else if (!FileSynHelper.getInstance().isLogin(this)) {
                FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
                FileSynHelper.getInstance().loginBaiduYun(this, false);
            } else if (!Config.GetBoolean("down_book_tips", false)) {
            	AnimatedDialog dlg = DisplayUtil.showTipDialog(this, null, "下载百度网盘小说需先将小说转存到您的百度个人网盘下(我的应用数据/ibook/books)，1秒高速转存。您可在本应用内访问您的个人网盘并下载小说到书架。", "知道了", null,false,false);
            	dlg.findViewById(R.id.confirm_tv).setOnClickListener(new DownloadConfirmClickListener(this, dlg));
            } else if (xzText.getTag() != null) {
                // pendingDownload is set before transferBook, so whichever path finishes the
                // transfer, state 2 here or onSynFilish later, goes on to download.
                pendingDownload = true;
                transferBook();
            } else {
                Toast.makeText(this, "书籍存在异常无法下载！", Toast.LENGTH_SHORT).show();
            }
        } else if (v == zcLayout) {
            if (!InforSyn.getInstance().isLogin(this)) {
                FileSynHelper.getInstance()
                        .login(this, "all", 200);
            } else if (!FileSynHelper.getInstance().isLogin(this)) {
                FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
                FileSynHelper.getInstance().loginBaiduYun(this, false);
            } else if (!Config.GetBoolean("down_book_tips", false)) {
            	AnimatedDialog dlg = DisplayUtil.showTipDialog(this, null, "下载百度网盘小说需先将小说转存到您的百度个人网盘下(我的应用数据/ibook/books)，1秒高速转存。您可在本应用内访问您的个人网盘并下载小说到书架。", "知道了", null,false,false);
            	dlg.findViewById(R.id.confirm_tv).setOnClickListener(new DownloadTipClickListener(this, dlg));
            } else {
                saveLocalBook();
            }
        }
    }
    /**
     * Saves to the cloud without downloading. Clearing pendingDownload first stops an earlier
     * download click from turning this transfer into a download.
     */
    final void saveLocalBook(){
    	pendingDownload = false;
        if (xzText.getTag() != null) {
            transferBook();
        } else {
            Toast.makeText(this, "书籍存在异常无法转存！", Toast.LENGTH_SHORT).show();
        }
    }
    boolean needRefresh = false;

    // the argument is the content's visibility; the empty view takes the opposite one
    private void setEmptyVisible(int state) {
        emptyView.setVisibility(state == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The share item being displayed. After a topic reply it is the same object as bookShareItem.
     */
    MBookBarShareItem currentItem = null;

    /**
     * Each flag becomes 1 when its reply arrives, and loadBookDetail resets both to 0.
     * updateEmptyView hides the empty view only when both are 1.
     */
    private int bookInfoLoaded = 0;
    private int topicInfoLoaded = 0;

    /**
     * After only the book info reply the sum is 1 and the empty view stays shown. After both
     * replies it is 2 and the content shows.
     */
    private void updateEmptyView() {
        if (bookInfoLoaded + topicInfoLoaded == 2) {
            setEmptyVisible(View.VISIBLE);
        } else {
            setEmptyVisible(View.GONE);
        }
    }

    /**
     * Resets both loaded flags and shows the empty view before requesting book info for bookId.
     * The reply arrives in OnNewDataArrived as method 100113.
     */
    private void loadBookDetail() {
        bookInfoLoaded = 0;
        topicInfoLoaded = 0;
        setEmptyVisible(View.GONE);
        BookShareAPI.getInstance().GetLocalBookInfo(bookId, this);
    }

    /**
     * Receives every API reply for this screen, keyed by Method, and always returns the base class
     * result. Method 92 carries native ads, 100113 the store styles for the book, and 59 topic
     * data with the share item. Method 54 carries a share link, 80 a topic share link, and 85 a
     * content task. Any other code goes straight to the base class.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean OnNewDataArrived(
            int Method, int nStatusCode, Object Data, Object... param) {
        if (Method == 92) {

            if (nStatusCode == 0) {
                nativeAds = (ArrayList<NativeAdItem>) Data;
            }
            // Even a failed ad request rebuilds the list, so the styles still show, without ads.
            refreshStoreStyles(storeStyles);
        } else if (Method == 100113) {

            if (nStatusCode == 0) {
                bookInfoLoaded = 1;
                storeStyles = (ArrayList<MBookStoreStyle>) Data;
                // A null payload becomes an empty list so later refreshes can iterate it.
                if (storeStyles == null)
                    storeStyles = new ArrayList<MBookStoreStyle>();
                refreshStoreStyles(storeStyles);
                updateEmptyView();
                // Ads are requested only after the styles arrive, and not for channels 12 and 13.
                // Their reply, method 92, rebuilds the list with the ads inserted.
                int channel = ChannelManager.getInstance().getChannel();
                if (channel != 12 && channel != 13) {
                    BookShareAPI.getInstance()
                            .GetAdLists(
                                    "/api/ad/ad/getNativeAd?ad_channal_code=lkyd20190515xqy&num=9",
                                    this);
                }
            } else {
                // State 2 on the empty view follows a failed request both here and in the topic
                // branch.
                emptyView.showState(2);
            }
        } else if (Method == 59) {
            if (nStatusCode == 0) {
                topicInfoLoaded = 1;
                @SuppressWarnings("rawtypes")
				Map info = (Map) Data;
                // Missing map values take defaults: postType 1, empty forum and topic names, and
                // forumId 0.
                long forumId = 0L;
                if (Data != null) {
                    bookShareItem = (MBookBarShareItem) info.get("book");
                    postType =
                            info.get("postType") != null
                                    ? (Integer) info.get("postType")
                                    : 1;
                    forumName =
                            info.get("forumName") != null ? (String) info.get("forumName") : "";
                    topicName =
                            info.get("topicName") != null ? (String) info.get("topicName") : "";
                    forumId =
                            info.get("forumId") != null ? (Long) info.get("forumId") : 0L;
                    if (bookShareItem != null) bookName = bookShareItem.iBookName;
                }

                // The views below are filled only when the reply carried a share item.
                if (bookShareItem != null) {
                    bookShareItem.iTopicTitle = topicName;
                    currentItem = bookShareItem;
                    topicId = currentItem.iTopicId;
                    if (posterId != 0) {
                        currentItem.iPosterId = posterId;
                    }
                    bookTitleText.setText(currentItem.iBookName);
                    bookTitleDesText.setText(
                            "本书由【"
                                    + currentItem.iPosterNickName
                                    + "】分享，阅读本书需登录百度网盘账号");
                    sourceText.setText("来源: 百度云");
                    fromText.setText(currentItem.iForumName);
                    fromDesText.setText("圈子");
                    if (!StringUtil.isEmpty(currentItem.iPosterNickName))
                        authorText.setText("分享: " + currentItem.iPosterNickName);
                    else authorText.setText("分享者走丢啦");
                    // Sizes above 1024*1024 bytes show in M and the rest in k. For example,
                    // 3,500,000 bytes gives "3.3 M". Exactly 1,048,576 bytes is not above the
                    // limit, so it shows "1024.0 k".
                    if (currentItem.iFileSize > 1024 * 1024)
                        sizeText.setText(
                                String.format("%.1f M", currentItem.iFileSize / 1024 / 1024f));
                    else sizeText.setText(String.format("%.1f k", currentItem.iFileSize / 1024f));
                    sizeDesText.setText("大小");
                    stateText.setFontColor(
                            ThemeManager.getInstance().dayColors[4].iValue);
                    // A positive end time means a limited share. The end date is shown, and a type
                    // 1 item gets upload state 1 if it is the viewer's own post and 2 otherwise.
                    // The share icon is then hidden. Zero or less shows the long-term text
                    // instead.
                    if (currentItem.iShareEndTime > 0) {
                        final String endTime = DisplayUtil.formatDate(currentItem.iShareEndTime);
                        stateText.setAlignedText(endTime);
                        if (InforSyn.getInstance().getUser().getUserId() == currentItem.iPosterId) {
                            if (currentItem.iType == 1)
                                currentItem.iUpLoadState = 1;
                        } else {
                            if (currentItem.iType == 1)
                                currentItem.iUpLoadState = 2;
                        }
                        shareImage.setVisibility(View.INVISIBLE);
                    } else {
                        final String endTime = "长期有效";
                        stateText.setAlignedText(endTime);
                    }

                    // With a cover URL, the image loader fetches it into coverImage using the URL
                    // and enabled flag stored in its tags. Without one, a themed default is picked
                    // by file size modulo 5, so 1,234,567 bytes gives index 2, and the format
                    // label is shown over it.
                    if (currentItem.iCover != null && currentItem.iCover.length() > 0) {
                        coverImage.setRemoteImage(true);
                        coverImage.setTag(
                                R.id.tag_first, currentItem.iCover);
                        coverImage.setTag(
                                R.id.tag_second, MyApplication.enabledFlag);
                        ImageLoader.getInstance()
                                .loadImage(coverImage, false);
                        stateFormatText.setVisibility(View.INVISIBLE);
                    } else {
                        Drawable nBookCover =
                                ThemeManager.getDrawable(
                                        (int) (currentItem.iFileSize % 5), 10010);
                        coverImage.setImageDrawable(nBookCover);
                        stateFormatText.setText(currentItem.iFormat.toUpperCase());
                        stateFormatText.setVisibility(View.VISIBLE);
                    }

                    stateFormatText2.setText(currentItem.iFormat.toUpperCase());
                    stateFormatDesText.setText("格式");

                    floatNameText.setAlignedText(currentItem.iBookName);
                    topBg.setVisibility(View.VISIBLE);
                    // The reply count is appended only when it is positive.
                    if (currentItem.iTopicReplyCount > 0) {
                        readCountText.setText(
                                "原贴->"
                                        + currentItem.iTopicTitle
                                        + "("
                                        + currentItem.iTopicReplyCount
                                        + "评论) ");
                    } else
                        readCountText.setText("原贴->" + currentItem.iTopicTitle);
                    findViewById(
                                    R.id.user_linear)
                            .setVisibility(View.VISIBLE);
                    findViewById(
                                    R.id.button_linear)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.line3)
                            .setVisibility(View.VISIBLE);
                    userText.setText("查看分享主的全部精彩分享");
                    if (currentItem.iPosterPortrait != null
                            && currentItem.iPosterPortrait.length() > 0) {
                        userAvatar.setTag(R.id.tag_first, currentItem.iPosterPortrait);
                        userAvatar.setTag(R.id.tag_second, MyApplication.enabledFlag);
                        ImageLoader.getInstance().loadImage(userAvatar, false);
                    }

                    redPushIcon.setImageDrawable(
                            ThemeManager.getDrawable(
                                    R.drawable.icon_bookdetail_book));
                    redPushIcon.setBorderColor(ThemeManager.getInstance().dayColors[4].iValue);
                    // Tapping the poster row opens the poster's profile for the current item.
                    findViewById(
                                    R.id.user_linear)
                            .setOnClickListener(new OpenPosterProfileClickListener(this, currentItem));

                    needRefresh = false;
                    // The item becomes the xzText tag only when all three checksums are present,
                    // because rapid upload needs them. Without them, save and download stop at
                    // their error toasts.
                    if (!StringUtil.isEmpty(currentItem.iContentMD5)
                            && !StringUtil.isEmpty(currentItem.iSliceMD5)
                            && !StringUtil.isEmpty(currentItem.iCRC32)) {
                        xzText.setTag(currentItem);
                    }
                }
                updateEmptyView();
                // After the topic reply come a book search by name within forumId and a task info
                // request for topicId. Their results come back through this callback.
                String searchName = bookName;
                BookStoreManager2.getInstance()
                        .searchBooks(0L, 0, searchName, forumId, this);
                BookShareAPI.getInstance()
                        .GetRemoteTaskInfo(topicId, this);
                // If a download flag is still set here and the item is not expired, a success
                // toast is shown and the flag is cleared.
                if (pendingDownload && !bookShareItem.iIsExpired) {
                    Toast.makeText(this, "购买成功", Toast.LENGTH_LONG).show();
                    pendingDownload = false;
                }
            } else {
                emptyView.showState(2);
            }
        } else if (Method == 54) {
            // Link reply: Data is the share link, and params carry the thumbnail URL, title and
            // description.
            final String url =  (String) Data;
            final String thumbUrl = (String) param[0];
            final String title = (String) param[1];
            final String description = (String) param[2];
            if (StringUtil.isNotEmpty(url)) {
                // Channels other than 1 and 2 share at once. Channels 1 and 2 need a bitmap: with
                // no thumbnail URL the app icon is used. Otherwise the thumbnail is downloaded to
                // a temporary path under request id 100, carrying link, title and description as
                // extra data for onComplete.
                if (shareType != 1 && shareType != 2) {
                    dismissDialog();
                    shareContent (url, thumbUrl, null, title, description);
                } else if (StringUtil.isEmpty(thumbUrl)) {
                    dismissDialog();
                    shareContent (url, null, ((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap(), title, description);
                } else {
                    final String tempPath2 =
                            StoragePaths.rootDir + "/.iBook_tmp123/wxshare";
                    HttpRequest request =
                            new HttpRequest(
                                    100,
                                    thumbUrl,
                                    HttpMethod.METHOD_GET,
                                    this,
                                    new String[] {url, title, description});
                    request.setSavePath(tempPath2);
                    HttpManager2.getInstance().execute(request);
                }

            } else {
                dismissDialog();
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }

        } else if (Method == 80) {
            // Topic share reply: Data is the link and param[0] the channel. The bitmap comes from
            // the themed default cover for the size; here the int cast applies before % 5.
            dismissDialog();
            if (nStatusCode == 0) {
                String url = (String) Data;
                int channel = (Integer) param[0];
                if (StringUtil.isNotEmpty(url)) {
                    Bitmap bitmap = null;
                    Drawable cover = ThemeManager.getDrawable((int) bookShareItem.iFileSize % 5, 10010);
                    if (cover != null) {
                        bitmap = ((BitmapDrawable) cover).getBitmap();
                    }
                    // Book-title brackets are stripped before wrapping, so both "《Tale》" and
                    // "Tale" become "《Tale》".
                    String title = "《" + bookName.replaceAll("《|》", "") + "》";
                    String description = "分享自帖子《" + topicName + "》";
                    switch (channel) {
                        case 0:
                            ShareManager.getInstance()
                                    .share(this, channel, title, title + description, url, null, bitmap, topicShareCallback);
                            break;
                        case 1:
                        case 2:
                            ShareManager.getInstance()
                                    .share(this, channel, title, description, url, null, bitmap, topicShareCallback);
                            break;
                        case 3:
                        case 4:
                            ShareManager.getInstance()
                                    .share(this, channel, title, description, url, null, bitmap, topicShareCallback);
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } else if (Method == 85) {
            if (nStatusCode == 0) {
                // The content task is stored only on success, so a failure keeps the previous
                // value.
                contentTask = (MBookContentTask) Data;
            }
        }
        return super.OnNewDataArrived(Method, nStatusCode, Data, param);
    }

    MBookContentTask contentTask;

    @Override
    public final void onScrollStateChanged(int scrollState) {}

    /**
     * Any downward scroll hides the top background. An upward scroll shows it only once the
     * position is below 40. For example, moving from 100 to 30 shows it, while moving from 100 to
     * 60 leaves it as it was.
     */
    @Override
    public final void onScrollChanged(int scrollY, int oldy) {
        if (oldy > scrollY) {
            if (oldy - scrollY > 0) {
                if (scrollY < 40) topBg.setVisibility(View.VISIBLE);
            }
        } else if (oldy < scrollY) {
            if (scrollY - oldy > 0) topBg.setVisibility(View.GONE);
        }
    }

    Animation fadeInFromBottomAnim;
    Animation fadeOutToBottomAnim;

    Animation dlgFadeInAnim;
    Animation dlgFadeOutAnim;

    /**
     * Binds every view, wires the listeners and the cover animation, reads the intent and starts
     * loading. The bookId extra must be a decimal string, because parseLong throws on null or
     * other text; posterId is optional. applyTheme runs only after all views are bound, and
     * loadBookDetail comes last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation because the field is static and would otherwise carry over from
        // an earlier instance.
        uploadedToCloud = false;
        setContentView(
                R.layout
                        .activity_shuba_active_localbook_detail);
        fromText =
                (AutoNightTextView)
                        findViewById(R.id.from_atntv);
        fromDesText =
                (AutoNightTextView)
                        findViewById(R.id.from_atntv_des);
        bookTitleText =
                (AutoNightTextView)
                        findViewById(
                                R.id.book_title_atntv);
        bookTitleDesText =
                (AutoNightTextView)
                        findViewById(
                                R.id.book_title_atntv_des);
        authorText =
                (AutoNightTextView)
                        findViewById(
                                R.id.author_atntv);
        sizeText =
                (AutoNightTextView)
                        findViewById(
                                R.id.size_atntv);
        sizeDesText =
                (AutoNightTextView)
                        findViewById(
                                R.id.size_atntv_des);
        coverImage =
                (AutoNightImageView)
                        findViewById(
                                R.id.cover_atnImv);
        floatNameText =
                (AlignedTextView)
                        findViewById(
                                R.id.floatname_alntv);

        floatNameText.setVerticalAlign(3);
        floatNameText.setSingleLineMode();
        floatNameText.setHorizontalAlign(4);

        stateText =
                (AlignedTextView)
                        findViewById(R.id.state_alntv);
        sourceText =
                (AutoNightTextView)
                        findViewById(
                                R.id.source_atntv);
        stateFormatText =
                (AutoNightTextView)
                        findViewById(
                                R.id.state_formatTv);
        stateFormatText2 =
                (AutoNightTextView)
                        findViewById(
                                R.id.state_formatTv_v2);
        stateFormatDesText =
                (AutoNightTextView)
                        findViewById(
                                R.id.state_formatTv_v2_des);

        coverAnimImage =
                (AutoNightImageView)
                        findViewById(
                                R.id.cover_anim_iv);
        shareImage =
                (ImageView)
                        findViewById(R.id.share_imv);

        // The animation listener is this activity, so onAnimationEnd hides the flying cover after
        // the 1000 ms run.
        coverAnim = new CoverFlyAnimation(coverAnimImage);
        coverAnim.setDuration(1000);
        coverAnim.setAnimationListener(this);

        floatNameText.setVisibility(View.INVISIBLE);
        rightAdd =
                (ImageView) findViewById(R.id.right_add);
        rightAdd2 =
                (ImageView) findViewById(R.id.right_add2);
        backButton =
                (ImageView)
                        findViewById(R.id.toolbar_left_btn);
        homeButton =
                (ImageView)
                        findViewById(R.id.toolbar_right_btn);

        topBg = findViewById(R.id.top_bg);
        titleText =
                (AlignedTextView)
                        findViewById(R.id.title_tv);
        titleText.setTitleStyle();
        titleText.setAlignMode(2);
        titleText.setOnClickListener(this);
        titleText.setAlignedText("百度网盘小说");
        userText =
                (AutoNightTextView)
                        findViewById(R.id.tv_user);
        userAvatar =
                (CircleImageView)
                        findViewById(R.id.iv_user);
        redPushIcon =
                (CircleImageView)
                        findViewById(R.id.iv_RedPush);
        redPushLayout =
                (LinearLayout)
                        findViewById(
                                R.id.redpush_linear);
        // The row with the red push icon opens its detail through a separate listener that holds
        // this activity.
        redPushLayout.setOnClickListener(new OpenActiveDetailClickListener(this));
        readCountText =
                (AutoNightTextView)
                        findViewById(R.id.tv_ReadCount);
        scrollView =
                (OverScrollView)
                        findViewById(
                                R.id.content_wrap);
        scrollView.setScrollListener(this);
        listView =
                (InnerNotScrollListView)
                        findViewById(R.id.listview);
        listView.setDividerHeight(DisplayUtil.dip2px(0f));
        listView.setOnItemClickListener(itemClickListener);
        emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        // Retry taps on the empty view come back to onClick on this activity.
        emptyView.setOnRetryListener(this);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showState(1);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        homeButton.setVisibility(View.VISIBLE);
        zcText =
                (AutoNightTextView)
                        findViewById(R.id.zc_tv);
        xzText =
                (AutoNightTextView)
                        findViewById(R.id.xz_tv);
        fxText =
                (AutoNightTextView)
                        findViewById(R.id.fx_tv);
        zcIcon =
                (AutoNightImageView)
                        findViewById(R.id.zc_iv);
        xzIcon =
                (AutoNightImageView)
                        findViewById(R.id.xz_iv);
        fxIcon =
                (AutoNightImageView)
                        findViewById(R.id.fx_iv);

        zcLayout =
                (LinearLayout)
                        findViewById(R.id.zc_ll);
        xzLayout =
                (LinearLayout)
                        findViewById(R.id.xz_ll);
        fxLayout =
                (LinearLayout)
                        findViewById(R.id.fx_ll);

        zcLayout.setOnClickListener(this);
        xzLayout.setOnClickListener(this);
        fxLayout.setOnClickListener(this);

        fadeInFromBottomAnim =
                AnimationUtils.loadAnimation(
                        this,
                        R.anim.translate_in_from_bottom);
        fadeOutToBottomAnim =
                AnimationUtils.loadAnimation(
                        this,
                        R.anim.translate_out_to_bottom);

        dlgFadeInAnim =
                AnimationUtils.loadAnimation(
                        this, R.anim.dlg_fade_in_anim);
        dlgFadeOutAnim =
                AnimationUtils.loadAnimation(
                        this,
                        R.anim.dlg_fade_out_anim);

        // Registered here, then cleared in onDestroy, and already in onPause when the activity is
        // finishing.
        BookSharePublishManager.getInstance()
                .setTopicPublicRefreshListener(this);

        bookId = Long.parseLong(getIntent().getStringExtra("bookId"));
        bookName = getIntent().getStringExtra("bookName");
        if (getIntent().getStringExtra("posterId") != null)
            posterId = Long.parseLong(getIntent().getStringExtra("posterId"));
        applyTheme();
        emptyView.showState(1);
        loadBookDetail();
    }

    /**
     * Read from the topic reply, which defaults it to 1 when absent.
     */
    int postType = -1;

    /**
     * A reused instance only hides the top background; it does not read the new intent's extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (topBg != null) topBg.setVisibility(View.GONE);
    }

    /**
     * Source of the fallback title and description in shareContent.
     */
    MBookTaskInfo bookTaskInfo = null;

    /**
     * Unregisters from the publish manager and the sync helper, the same steps onPause takes when
     * finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BookSharePublishManager.getInstance()
                .setTopicPublicRefreshListener(null);
        FileSynHelper.getInstance().removeDelegate(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    /**
     * Ends the fly effect started by startCloudDownload.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        coverAnimImage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            BookSharePublishManager.getInstance()
                    .setTopicPublicRefreshListener(null);
            FileSynHelper.getInstance().removeDelegate(this);
        }
    }

    /**
     * Registers as sync delegate on every resume, matching the removal on finish or destroy, and
     * scrolls back to the top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FileSynHelper.getInstance().addDelegate(this);
        if (scrollView != null) scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Passes every result to ActivityResultHandler first, then handles this screen's codes. Code
     * 200, the login started by the save and download buttons, continues with the cloud login or
     * reloads the detail. Code 201 reloads on success, 202 flags the personal center for refresh,
     * and 4000 opens the brief task detail for the returned taskId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHandler.dispatch(requestCode, resultCode, data);
        // 第三方登录
        if (requestCode == 200) {
            // Any result of that login returns the page to the top.
            scrollView.smoothScrollTo(0, 0);
            if (resultCode == RESULT_OK) {
                if (!FileSynHelper.getInstance().isLogin(this)) {
                    FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
                    FileSynHelper.getInstance().loginBaiduYun(this, false);
                } else {
                    MyApplication.getInstance();
                    PersonalCenterFragment.needRefresh = true;
                    loadBookDetail();
                    emptyView.showState(1);
                }
            }
        } else if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                loadBookDetail();
                emptyView.showState(1);
            }
        } else if (requestCode == 202) {
            MyApplication.getInstance();
            PersonalCenterFragment.needRefresh = true;
        } else if (requestCode == 4000) {
            if (data != null) {
                HideWebView.ShowBriefTaskDetail(this, data.getLongExtra("taskId", 0L));
            }
        } else if (requestCode == 207) {
            if (resultCode != RESULT_OK && data != null) {
                data.getBooleanExtra("force",  false);
            }
        }
    }

    @Override
    public void onDeleteFinish(boolean arg0, List<BookSynTask> arg1) {}

    @Override
    public void onGetYunBooksFinish(boolean sccess, List<BookSynTask> arg1) {}

    @Override
    public void onSearchFilesFinish(
            boolean sccess, List<BookSynTask> BookShareMetaList) {}

    @Override
    public void onMakeDirFinish(boolean arg0, Object arg1) {}

    /**
     * Any non-null list, even an empty one, counts as a name clash. It opens a dialog offering to
     * overwrite or skip, with the choice handled by DetailDialogResultListener. A null list goes
     * straight to rapid upload.
     */
    @Override
    public void onGetFileInfoFinish(String path, List<PCSFile> fileInfoList) {
        hasFileList = fileInfoList != null ? true : false;
        if (hasFileList) {
            DialogBuilder builder = DialogBuilder.create(this,true);
            builder.message("您要上传的书籍中含有与云书库同名的书籍，坚持上传则会覆盖原书籍")
                    .buttons("覆盖上传", "跳过同名书籍", new String[0])
                    .display()
                    .cancelable(true)
                    .cancelOnTouchOutside(true)
                    .onResult(new DetailDialogResultListener(this, builder));
        } else rapidUploadBook();
    }

    private boolean hasFileList = false;

    @Override
    public void onGetUserStorageInfo(long arg0, long arg1) {}

    /**
     * Setting -1 lets transferBook start a new attempt on the next click.
     */
    @Override
    public void onSynFail(BookSynTask synTask) {
        synState = -1;
        dismissDialog();
        Toast.makeText(Activity_StarShareLocalBookDetail.this, "转存失败！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the transfer done. With a pending download it skips the success toast and starts the
     * download from the transfer folder path, built the same way as in rapidUploadBook.
     * BookSetStore records bookId as saved either way.
     */
    @Override
    public void onSynFilish(BookSynTask BookShareMeta) {
        synState = 2;
        if (!pendingDownload)
            Toast.makeText(Activity_StarShareLocalBookDetail.this, "转存成功！", Toast.LENGTH_SHORT).show();
        dismissDialog();
        if (pendingDownload) {
            startCloudDownload("/apps/ibook/books/书吧转存/" + uploadArgs[4]);
        }
        BookSetStore.markSaved(bookId);
    }

    @Override
    public void onUpdate(
            int actions, int nCurItemIndex, int nTotalItemCount, Object data) {}

    @Override
    public void onUpdateProgress(BookSynTask BookShareMeta) {}

    /**
     * HTTP completion. Id 100 is the thumbnail download started by the link reply: its extra data
     * holds link, title and description, and arg2 names the saved file, which is decoded into the
     * share bitmap. Id 101 clears the item's expired flag on status 200. Both ids close the
     * progress dialog first.
     */
    @Override
    public void onComplete(int arg0, int arg1, Object arg2, Object arg3) {
        if (arg0 == 100) {
            dismissDialog();
            if (arg1 == 200) {
                Object[] params = (Object[]) arg3;
                String imgPath = (String) params[0];
                shareContent (imgPath, null, DisplayUtil.decodeBitmap((String) arg2, -1, -1), (String) params[1],(String) params[2]);
            }else{
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } else if (arg0 == 101) {
            dismissDialog();
            if (arg1 == 200) {
                bookShareItem.iIsExpired = false;
                Toast.makeText(this, "积分兑换成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "积分购买失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onComplete(long arg0) {}

    /**
     * Called after a cloud login that transferBook or the buttons asked for. If uploadArgs were
     * already prepared, the upload starts at once at state 1. On every success the personal center
     * is flagged and the detail reloads; a failed login does nothing.
     */
    @Override
    public void OnLogin(boolean sccess) {
        if (sccess) {

            if(uploadArgs!=null){

                synState = 1;
                rapidUploadBook();
            }
            MyApplication.getInstance();
            PersonalCenterFragment.needRefresh = true;
            loadBookDetail();
            emptyView.showState(1);
        }
    }

    @Override
    public void OnLogout() {}

    @Override
    public void onCancel() {}

}
