/*
 * Shows the details of one book from the book store and handles the three actions at the bottom of
 * the page: reading online, adding the book to the shelf, and sharing it. onCreate and onNewIntent
 * set bookId and bookStore, then loadBookAndComments sends the requests. Every reply comes back
 * through OnNewDataArrived, keyed by event id, and fills fields such as bookInfo, commentData,
 * commentStyles or sameReadStyles before updateViews redraws the page. A chapter request's reply
 * is written to a file by ChapterFileWriter and then handed to addBookAndRead or
 * onChapterContentReady, depending on chapterMode. Shelf state is cached in uniqueId, and
 * updateShelfButtons re-reads it only while shelfStateDirty is true.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.StoreStyleAdapter;
import com.fenneLin.anim.CoverFlyAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookRecord;
import com.fenneLin.bookstore.BookShelf;
import com.fenneLin.bookstore.BookSourceInfo;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.bookstore.OrderConfirmInfo;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.data.BookSetStore;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.helper.BookSetListener;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.share.ShareManager;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.image.ImageLoadedListener;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.ChapterFileWriter;
import com.fenneLin.model.ReadRecord;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.ActivityResultHandler;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.DrawableUtil;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.HideWebView;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NativeAdItem;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.ScrollListener;
import com.fenneLin.views.SkinRatingBar;
import com.fenneLin.views.TextViewStyler;
import com.lekan.reader.R;

import common.lang.util.text.StringUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens to its own cover-fly animation, so it can hide the overlay when the animation ends. It
 * also listens to image loads of the cover and to scroll changes of the content view.
 */
public class Ydx_BsBookDetail_v2 extends BookstoreYdxBase implements Animation.AnimationListener,ImageLoadedListener,ScrollListener{
    /**
     * Set in onCreate and cleared in finish, so getInstance returns null once this page has
     * finished. Only one page is tracked, and a later onCreate replaces the earlier instance.
     */
    private static Ydx_BsBookDetail_v2 sInstance=null;
    private ImageView rightAddView,rightAddView2;

    private Button readOnlineButton,addToShelfButton,addToListButton;//底部三个图标

    /**
     * One-second animation on thumbAnimView, built in onCreate with this page as listener;
     * onAnimationEnd hides the overlay again.
     */
    private CoverFlyAnimation coverAnimation;
    private CircleImageView portraitView, chapterIconView;
    private ImageView thumbView;// 书面缩略图
    private TextView replyView, commentCountView, chapterCountView;

    private InnerNotScrollListView commentListView;
    private AlignedTextView titleView, bookNameView, introView;
    private AutoNightTextView sourceView,authorView, wordCountView, wordCountTipsView, onlinePersonsView,
            onlinePersonsTipsView, fractionView;
    private SkinRatingBar ratingBar;
    private RelativeLayout bookInfoLayout;
    private View topBgView;
    private NetRequestEmptyView netEmptyView;
    OverScrollView contentScroll;
    /**
     * Overlay copy of the cover that flies when a book goes to the shelf; it is made visible just
     * before the animation starts.
     */
    private ImageView thumbAnimView;// 书面缩略图

    LinearLayout keyTagLayout;

    /**
     * Comment summary from event 88, read by key: count as an Integer, plus reply text and
     * portrait URL. loadBookAndComments resets it to null, so a new book never shows the previous
     * book's comments.
     */
    private Map<String, Object> commentData = null;
    /**
     * Native ad items from event 100123. updateViews copies this list before taking ads from it,
     * so each redraw places the same ads again.
     */
    private List<NativeAdItem> commentStyles = null;
    /** The books the server recommends for this one ("看过这本书的人还在看"), under their heading. */
    private List<BookMeta.MBookStoreStyle> sameReadStyles = new ArrayList<BookMeta.MBookStoreStyle>();
    BookMeta.MBookStoreStyle bookStoreStyle;
    /**
     * Detail of the current book from event 100001. It is null while loading, after a failed
     * reply, or after onNewIntent switches books; handleClick and readBook check it before acting.
     */
    BookMeta.MOnlineBookDetailInfo bookInfo;

    /**
     * Mode of the chapter request in flight. -1 makes OnNewDataArrived add the book to the shelf
     * through addBookAndRead; 0 opens it through onChapterContentReady. It is also passed as the
     * chapter id of the chapter file path.
     */
    private int chapterMode = 0;
    /**
     * Set by onNewIntent when the new book comes from a different store. updateViews then shows or
     * hides the read button and relabels the shelf button once for that store, and clears the
     * flag.
     */
    private boolean needsRefresh = false;
    private long storeGroupId, bookId;
    /**
     * Gate for updateShelfButtons: the shelf lookup runs only while this is true and clears it
     * afterwards. Actions that may change the shelf, or that leave this page, set it back so
     * onResume looks again.
     */
    private boolean shelfStateDirty = true;

    /**
     * Shelf record id of this book, -1 until looked up. Any value above 0 means the book is on the
     * shelf, and the read button then opens the local copy through openReaderAt.
     */
    long uniqueId = -1;
    /**
     * True when the lookup in updateShelfButtons wrote a non-zero value into its out array;
     * openReaderAt passes it on in the reader bundle.
     */
    private boolean hasUniqueId = false;
    /**
     * Integer.MAX_VALUE marks that the intent gave no shelf group. addBookAndRead,
     * addYdxBookToShelf and updateViews replace it only while it still holds that mark.
     */
    private int bookStore, groupId = Integer.MAX_VALUE;

    private int downloadState=0;//0为已下载，2为正在下载
    /**
     * Chooses the mode used when a chapter list arrives. True, set by the read button, loads the
     * first chapter with mode 0 to read only; false, set by readBook, uses -1 to add the book to
     * the shelf.
     */
    private boolean pendingChapterRead = false;

    /**
     * Title, text and URL handed to the share grid in handleClick. They start as null and are
     * passed on as they are.
     */
    private String shareUrl=null;
    private String shareContent=null;
    private String shareTitle=null;

    /**
     * True while the page is driven from an ad, through readFromAd or openReaderAt with its flag
     * set; onCreate and onNewIntent reset it. It skips the cover fly and the open and close
     * rectangles, and in addBookAndRead it replaces the success toast with shelfAddPending.
     */
    private boolean isAdMode = false;
    /**
     * Raised instead of a toast when a book is added to the shelf in ad mode; this class never
     * clears it.
     */
    public boolean shelfAddPending = false;


    /**
     * Passed to every ShareManager call in the 100110 branch, so share outcomes go to a
     * DetailActionCallback bound to this page.
     */
    BookSetListener shareCallback = new DetailActionCallback(this);

    /**
     * Starts at 10 and drops by one on each requestVideoAds call.
     */
    int retryCount = 10;
    /**
     * Selects the share form in the 100110 branch: 0, 1 or 2, 3 or 4, and 5 each build a different
     * share, and any other value shares nothing.
     */
    int shareMode;

    /**
     * Receives the push video ad list requested by requestVideoAds.
     */
    DataArrivedListener videoAdListener = new DetailDataListener(this);

    /**
     * 获取指定书籍类型的名称
     *
     * @param aBookType
     * @return
     */
    public static String getTypeLabel(int aBookType) {
        // Type codes 0 to 5 each pick their own label; any other code keeps the starting value.
        String readStr = "";
        if (aBookType == 0)
            readStr = "";
        else if (aBookType == 1)
            readStr = "";
        else if (aBookType == 2)
            readStr = "";
        else if (aBookType == 3)
            readStr = "";
        else if (aBookType == 4)
            readStr = "";
        else if (aBookType == 5)
            readStr = "";
        return readStr;
    }

    /**
     * @param aBookID : 书本id
     * @param aBookStoreType : 书城类型
     * @param aChapterID ：章节id
     * @param aBookName : 书名
     * @return
     */
    public static String getChapterFilePath(long aBookID, int aBookStoreType, int aChapterID, String aBookName) {
        // Store 3 keeps chapter files under OnlineC, and every other store under OnlineA. The rest
        // of the path is the same for both: book id, the book name after replaceAll with
        // underscores, then the chapter id and the trailing text shared by all chapters. For book
        // 42 in store 3, chapter 7, the path runs from the card root through
        // /.iBook_tmp123/Books/OnlineC/42/ and the rewritten name to /7. aBookName must not be
        // null, since replaceAll is called on it.
        if (aBookStoreType == 3) {
            return new StringBuilder(256).append(StoragePaths.sdcardRoot)
                    .append("/.iBook_tmp123/Books/OnlineC/")
                    .append(aBookID)
                    .append('/')
                    .append(aBookName.replaceAll("", "_"))
                    .append('/')
                    .append(aChapterID)
                    .append("").toString();
        } else {
            return new StringBuilder(256).append(StoragePaths.sdcardRoot)
                    .append("/.iBook_tmp123/Books/OnlineA/")
                    .append(aBookID)
                    .append('/')
                    .append(aBookName.replaceAll("", "_"))
                    .append('/')
                    .append(aChapterID)
                    .append("").toString();
        }
    }

    /**
     * Returns null for a null or empty name, so callers such as openReaderAt check the result
     * before using it. For stores other than 2 and books that are not epub, the result equals
     * getChapterFilePath for chapter 0, which is where chapter mode 0 writes its text.
     */
    public static String getBookFilePath(long aBookID, int aBookStoreType, String extname, String aBookName) {
        if (StringUtil.isEmpty(aBookName)) return null;
        String filepath = null;
        // Store 3 nests the file in its own folder under OnlineC/<id>/<name>/. An epub is named
        // <name>.ipub; anything else is named 0 with the same ending as a chapter file.
        if (aBookStoreType == 3) {
            StringBuilder fileNameSb = new StringBuilder(256);
            fileNameSb.append(StoragePaths.sdcardRoot + "/.iBook_tmp123/Books/OnlineC/").append(aBookID).append('/');
            // The rewritten name is stored back in aBookName, so the epub file name below uses it
            // too.
            aBookName = aBookName.replaceAll("", "_");
            fileNameSb.append(aBookName).append('/');
            if ("epub".equalsIgnoreCase(extname)) fileNameSb.append(aBookName).append(".ipub");
            else fileNameSb.append(0).append("");
            filepath = fileNameSb.toString();
        } else {
            // Store 2 puts the file directly under OnlineD/<id>/ and picks the extension from
            // extname: .ipub for epub and .iobi for mobi.
            if (aBookStoreType == 2) {
                StringBuilder fileNameSb = new StringBuilder(256);
                fileNameSb.append(StoragePaths.sdcardRoot + "/.iBook_tmp123/Books/OnlineD/").append(aBookID).append('/');
                aBookName = aBookName.replaceAll("", "_");
                fileNameSb.append(aBookName);
                if ("".equalsIgnoreCase(extname)) fileNameSb.append("");
                else if ("epub".equalsIgnoreCase(extname)) fileNameSb.append(".ipub");
                else if ("mobi".equalsIgnoreCase(extname)) fileNameSb.append(".iobi");
                else if (StringUtil.isNotEmpty(extname) && extname.toLowerCase().startsWith("")) fileNameSb.append("");
                else fileNameSb.append("");
                filepath = fileNameSb.toString();
            } else {
                // Every other store uses OnlineA/<id>/<name>/0, the same path as its chapter 0
                // file.
                filepath = new StringBuilder(256).append(StoragePaths.sdcardRoot)
                        .append("/.iBook_tmp123/Books/OnlineA/")
                        .append(aBookID)
                        .append('/')
                        .append(aBookName.replaceAll("", "_"))
                        .append('/')
                        .append(0)
                        .append("").toString();
            }
        }
        return filepath;
    }

    // aAction为-1时加入书架并阅读，否则直接阅读
    private void loadChapter(int aBookStoreID, int aChapterID, String aChapterName, int aAction) {
        // chapterMode must be set before the request goes out, because the reply reads it to
        // choose between shelving and reading. Store 3 goes to BookStoreManager2 with the long id;
        // store 1 goes to BookStoreManager with the id cast to int.
        chapterMode = aAction;
        if (aBookStoreID == 3) {
            BookStoreManager2.getInstance().getChapterContent(bookId, aChapterID, aChapterName, false, this);
        } else if (aBookStoreID == 1) {
            BookStoreManager.getInstance().getChapterContent((int) bookId, aChapterID, aChapterName, false, this);
        }
        showProgress(new String[]{"正在获取章节..."});
    }
    /**
     * Hands a snapshot of the cover to the reader so it can animate from it. The drawing cache of
     * thumbView is cut by its padding, copied, and stored in MyApplication, and the on-screen
     * rectangle of that area is put in the bundle.
     */
    private void openReader(Bundle aExtras) {
        int top = thumbView.getPaddingLeft(), left = thumbView.getPaddingTop();
        int right = thumbView.getPaddingRight(), bottom = thumbView.getPaddingBottom();

        int[] outxyLoc = new int[2];
        thumbView.getLocationInWindow(outxyLoc);

        Bitmap cacth = null;
        // buildDrawingCache must come before getDrawingCache, and destroyDrawingCache after the
        // copy, because createBitmap reads from that cache.
        thumbView.buildDrawingCache();
        cacth = Bitmap.createBitmap(thumbView.getDrawingCache(), top, left, thumbView.getWidth() - right - top, thumbView.getHeight()
                - bottom - left);
        Bitmap scaled = Bitmap.createScaledBitmap(cacth, cacth.getWidth(), cacth.getHeight(), false);
        MyApplication.getInstance().setCachedBitmap(scaled);
        thumbView.destroyDrawingCache();
        // Scaling to the same size may hand back the same bitmap, which the cache now holds.
        if (!cacth.isRecycled() && scaled != cacth)
            cacth.recycle();

        // For a cover at window position (100, 200) that is 120 by 160 pixels with no padding, the
        // rectangle is (100, 200, 220, 360).
        Rect startRect = new Rect();
        startRect.set(top + outxyLoc[0], left + outxyLoc[1], outxyLoc[0] + thumbView.getWidth() - right, outxyLoc[1]
                + thumbView.getHeight() - bottom);
        // The reader gets the open and close rectangles only below API 26, in portrait, and
        // outside ad mode; otherwise it opens without them.
        if(Build.VERSION.SDK_INT < 26) {
            if (!isAdMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                aExtras.putParcelable("openrect", startRect);
                aExtras.putParcelable("closerect", startRect);
            }
        }
        // Chapter replies arrive asynchronously, so the reader is not started once this page is
        // finishing.
        if(!isFinishing())
            TextReader.openReader(aExtras);
    }
    /**
     * Does nothing unless shelfStateDirty is set and aBookInfo is non-null, so the repeated calls
     * from onResume and updateViews are cheap until something marks the state stale.
     */
    private void updateShelfButtons(BookMeta.MBookSimpleInfo aBookInfo) {
        if (shelfStateDirty && aBookInfo != null) {
            int[] pushType = new int[]{0};
            // pushType is an out array the lookup may fill; a uniqueId above 0 means the shelf
            // already holds this book.
            uniqueId = Config.getUniqueIdByBid(aBookInfo.bookId, aBookInfo.bookStore, pushType);
            hasUniqueId = pushType[0] != 0;
            readOnlineButton.setText(uniqueId > 0 ? "" : "");
            // On the shelf, only the read button remains; the shelf button and its divider are
            // hidden.
            if (uniqueId > 0) {
                ((View) readOnlineButton.getParent()).setVisibility(View.VISIBLE);
                ((View) addToShelfButton.getParent()).setVisibility(View.GONE);
                findViewById(R.id.vline1).setVisibility(View.GONE);
            } else {
                // The epub test casts aBookInfo to MOnlineBookDetailInfo and MYdxBookDetailInfo,
                // so an epub book must arrive as MYdxBookDetailInfo. Short-circuiting means the
                // casts run only when fileExt is epub and, for the second cast, only when fileUrl
                // is also set.
                if("epub".equalsIgnoreCase(aBookInfo.fileExt) && StringUtil.isNotEmpty(((BookMeta.MOnlineBookDetailInfo)aBookInfo).fileUrl) && StringUtil.isEmpty(((BookMeta.MYdxBookDetailInfo)aBookInfo).downloadUrl)) {
                    addToShelfButton.setText("");
                }else if(bookStore==2){
                    addToShelfButton.setText("");
                }else{
                    addToShelfButton.setText("");
                }
                ((View) addToShelfButton.getParent()).setVisibility(View.VISIBLE);
                findViewById(R.id.vline1).setVisibility(View.VISIBLE);
            }
            shelfStateDirty = false;
        }
    }
    /**
     * Used for epub previews. It always reads without shelving, because chapterMode is set to 0
     * before the request.
     */
    private void loadChapterByUrl(String aUrl){
        chapterMode = 0;
        BookStoreManager2.getInstance().getChapterByUrl(aUrl, false, this);
        showProgress(new String[]{"正在获取章节..."});
    }
    /**
     * Reached only when chapterMode is 0, so the text is written to the chapter 0 file of the
     * book. A null result from ChapterFileWriter means the write failed, and only a toast is
     * shown.
     */
    private void onChapterContentReady(StringBuilder aContent){
        BookMeta.MOnlineBookDetailInfo bookInfo = this.bookInfo;
        String content = ChapterFileWriter.write(getChapterFilePath(bookInfo.bookId, bookInfo.bookStore, chapterMode, bookInfo.bookName), aContent);
        if (content == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            int bookType = bookInfo.status.contains("") ? 5 : 4;
            // Stores the chapter list and count for this book under type 5 or 4, chosen from the
            // status text.
            Config.SaveOnlineContents(bookInfo.bookName.replaceAll("", "_"), bookInfo.contents, bookInfo.chapterCount, bookId, bookType, bookInfo.bookStore);
            saveCoverToFile(bookInfo);
            // bookInfo travels to the reader as a parcel, so the intro as shown, the page's bookId
            // and storeGroupId are copied into it first.
            bookInfo.intro = introView.getContent();
            bookInfo.bookId = bookId;
            bookInfo.storeGroupId = storeGroupId;
            Bundle dlg = new Bundle();
            dlg.putString("filename", content);
            // tryread is true here, unlike openReaderAt, which opens the shelf copy; no read
            // record is created on this path.
            dlg.putBoolean("tryread", true);
            dlg.putInt("groupid", groupId);
            dlg.putParcelable("bookinfo", bookInfo);
            dlg.putInt("onlinetype", bookInfo.bookStore);
            dlg.putString("", String.valueOf(bookInfo.bookId));
            openReader(dlg);
            // Marked stale so onResume re-checks the shelf when the reader returns.
            shelfStateDirty = true;
        }
    }
    /**
     * Runs when a chapter was requested with mode -1. It writes that chapter to the chapter 0
     * file, creates a read record on the shelf, and refreshes the buttons; it does not open the
     * reader itself.
     */
    private void addBookAndRead(StringBuilder aContent) {
        if(!isAdMode){
            // Flies a copy of the cover towards the shelf; this is skipped in ad mode.
            thumbAnimView.setVisibility(View.VISIBLE);
            thumbAnimView.setImageDrawable(thumbView.getDrawable());
            thumbAnimView.clearAnimation();
            thumbAnimView.startAnimation(coverAnimation);
        }

        BookMeta.MOnlineBookDetailInfo bookInfo = this.bookInfo;
        String content = ChapterFileWriter.write(getChapterFilePath(bookInfo.bookId, bookInfo.bookStore, chapterMode, bookInfo.bookName), aContent);
        if (content == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            String bookname = bookInfo.bookName.replaceAll("", "_");
            int filetype = 4;
            if (bookInfo.status.contains(""))
                filetype = 5;
            Config.SaveOnlineContents(bookname, bookInfo.contents, bookInfo.chapterCount, bookId, filetype, bookInfo.bookStore);
            // With no group given, store 1 books get group -2147483647 when AddBookshelfForCmcc
            // returns 0. In every other case Integer.MAX_VALUE is passed on unchanged.
            if (groupId == Integer.MAX_VALUE && bookInfo.bookStore == 1 && Config.AddBookshelfForCmcc() == 0) {
                groupId = -2147483647;
            }
            ReadRecord record = new ReadRecord();
            record.isPinned = false;
            record.isFinished = false;
            record.groupId = groupId;
            record.fileType = filetype;
            record.filePath = content;
            record.progress = 0.0;
            record.bookStore = bookInfo.bookStore;
            record.fileSize = "";
            saveCoverToFile(bookInfo);
            bookInfo.intro = introView.getContent();
            bookInfo.bookId = bookId;
            bookInfo.storeGroupId = storeGroupId;
            // AddReadRecord answers in element 0: -10 for a newly added record, 0 or more when the
            // book was already on the shelf. Any other negative value shows no toast.
            long[] resetid = Config.AddReadRecord(-1L, record, bookInfo);
            if (resetid[0] == -10L) {
                MyApplication.getInstance();
                MyApplication.refreshBookshelf();
                if (!isAdMode) {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                } else {
                    // In ad mode, shelfAddPending replaces the success toast.
                    shelfAddPending = true;
                }
                shelfStateDirty = true;
            } else if (resetid[0] >= 0L) {
                Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
            }
            // BookSetStore.save and the button update run whatever AddReadRecord answered,
            // including when the book was already on the shelf.
            BookSetStore.save(bookInfo.bookId, bookInfo.bookStore, bookInfo.bookName, bookInfo.author);
            updateShelfButtons(bookInfo);
        }
    }

    /**
     * Lays the keyword tags out on one row and stops at the first tag that would not fit. Each tag
     * costs its text width plus the right margin and twice 3dp of padding. At density 2 that
     * overhead is 24px, so on a 300px row tags of 80, 90 and 100px add up to 104, 218 and 342, and
     * only the first two are added. Before layout the width is 0, and no tag is added.
     */
    static void fillKeyTags(Ydx_BsBookDetail_v2 detail) {
        detail.keyTagLayout.removeAllViews();
        if (StringUtil.isNotEmpty(detail.bookInfo.keywords)) {
            int width = detail.keyTagLayout.getWidth();
            int margin = DisplayUtil.dip2px(6.0F);
            int padding = DisplayUtil.dip2px(3.0F);
            String[] tags = detail.bookInfo.keywords.split("");
            int usedWidth = 0;
            for (String tag : tags) {
                AutoNightTextView tagView = new AutoNightTextView(detail);
                // The size is set before measureText, so the width is measured at the size the tag
                // will be drawn.
                tagView.setTextSize(12.0F);
                usedWidth = (int) (usedWidth + tagView.getPaint().measureText(tag)) + margin + DisplayUtil.dip2px(3.0F) * 2;
                // 一行放不下时不再添加标签
                if (usedWidth >= width) {
                    return;
                }
                tagView.setBackgroundDrawable(ThemeManager.getSkinDrawable(ThemeManager.getInstance().getTagBgRes(), new Object[0]));
                tagView.setPadding(padding, 0, padding, 0);
                tagView.setThemeColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
                tagView.setGravity(Gravity.CENTER);
                tagView.setSingleLine();
                tagView.setText(tag);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = margin;
                detail.keyTagLayout.addView(tagView, params);
            }
            return;
        }
        // Without keywords the whole row is hidden.
        detail.keyTagLayout.setVisibility(View.GONE);
    }

    /**
     * Null before onCreate and after finish.
     */
    public static Ydx_BsBookDetail_v2 getInstance(){
        return sInstance;
    }

    /**
     * Static helper that takes the page explicitly. Each call uses up one of retryCount and sends
     * the request with videoAdListener as its callback.
     */
    static void requestVideoAds(Ydx_BsBookDetail_v2 detail) {
        detail.retryCount--;
        BookShareAPI.getInstance().GetBookStorePushVideoAdLists("", detail.videoAdListener);
    }

    /**
     * Starts the three requests for a book: its detail, its comment count, and the books read
     * alongside it, all keyed by bookId and bookStore, which must already be set. Comments and ads
     * are cleared first, so the next redraw never shows the previous book's.
     */
    private void loadBookAndComments() {
        commentData = null;
        commentStyles = null;

        BookStoreManager2.getInstance().getBookDetail(bookId, bookStore,this);
        BookShareAPI.getInstance().GetBookCommentCount(bookId, bookStore, this);
        BookStoreManager.getInstance().requestRecommend(bookId, null, this);
    }
    /**
     * Asks for page 1 of the chapter list; only stores 3 and 1 send a request.
     */
    private void loadChapterList(){
        if(bookStore==3)
            BookStoreManager2.getInstance().getChapterList(bookId, 1, false, true, this);
        else if(bookStore==1)
            BookStoreManager.getInstance().getChapterList(((int)bookId), 1, false, true, this);
    }
    /**
     * Action of the shelf button. Epub books and store 2 books are downloaded whole through
     * addYdxBookToShelf. Other books fetch their first chapter with mode -1, so the reply adds the
     * book to the shelf. Without a chapter list it asks for one, and pendingChapterRead false
     * makes the list reply use mode -1 as well.
     */
    private void readBook(){
        if(bookInfo!=null) {
            BookMeta.MOnlineBookDetailInfo bookInfo = this.bookInfo;
            if ("epub".equalsIgnoreCase(bookInfo.fileExt) || bookStore==2) {
                addYdxBookToShelf();
            } else {
                if(bookInfo.contents!=null && bookInfo.contents.size()>0){
                    BookMeta.MBookContent bc = bookInfo.contents.get(0);
                    loadChapter(bookInfo.bookStore, bc.chapterId, bc.chapterName,-1/*-1为自动在线阅读*/);
                }else{
                    loadChapterList();
                    pendingChapterRead = false;
                }
            }
        }

    }
    /**
     * Redraws the whole page from bookInfo, commentData, commentStyles and sameReadStyles. It runs
     * again after each reply that changes them and builds a new list adapter every time. It is
     * synchronized so two redraws cannot interleave.
     */
    synchronized void  updateViews(){
        // With no detail, the content stays hidden and the empty view goes to state 2, not the
        // state 1 set while a request is going out.
        if(bookInfo==null)
            netEmptyView.setState(2, new String[0]);
        else{
            contentScroll.setVisibility(View.VISIBLE);
            ((View)netEmptyView.getParent()).setVisibility(View.GONE);
            // Once commentData is set, count must be present as an Integer. The row shows the
            // latest reply, the count, and the portrait, but only when the portrait is an http or
            // https URL; otherwise a default image is used.
            if(commentData!=null&&(Integer)commentData.get("count")>0){
                int commentCount=0;
                String content = "";
                String portraitpath="";
                commentCount = (Integer)commentData.get("count");
                content = (String)commentData.get("reply");
                portraitpath = (String)commentData.get("portrait");
                if(StringUtil.isNotEmpty(portraitpath)&&
                        (portraitpath.startsWith("http://")||portraitpath.startsWith("https://"))){
                    portraitView.setTag(R.id.tag_first, portraitpath);
                    ImageLoader.getInstance().load(portraitView, false);
                }else{
                    portraitView.setImageDrawable(ThemeManager.getDrawable(R.drawable.portrait_small_bg, new int[0]));
                }
                replyView.setText(content);
                commentCountView.setText(String.format("", commentCount));
            }else{
                // Without comments, the comment icon is given a border, which applyTheme later
                // recolours because its border is then non-zero.
                portraitView.setImageDrawable(ThemeManager.getDrawable(R.drawable.icon_bookdetail_commet, new int[0]));
                portraitView.setBorderColor(ThemeManager.getInstance().dayColors[4].iValue);
                replyView.setText("这本书暂时还没有评论");
                commentCountView.setText("");
            }
            chapterIconView.setImageDrawable(ThemeManager.getDrawable(R.drawable.icon_bookdetail_contents, new int[0]));
            chapterIconView.setBorderColor(ThemeManager.getInstance().dayColors[4].iValue);
            int chapterCount = bookInfo.chapterCount;
            chapterCountView.setText(""+chapterCount+"");
            // The book may have changed, so the shelf lookup below is forced.
            shelfStateDirty = true;
            if (needsRefresh) {
                if(bookStore==2){
                    ((View) readOnlineButton.getParent()).setVisibility(View.GONE);
                    findViewById(R.id.vline2).setVisibility(View.GONE);
                    addToShelfButton.setText("");
                }else{
                    ((View) readOnlineButton.getParent()).setVisibility(View.VISIBLE);
                    findViewById(R.id.vline2).setVisibility(View.VISIBLE);
                    addToShelfButton.setText("");
                }
                needsRefresh = false;
            }

            bookNameView.setContent(bookInfo.bookName);
            authorView.setText(String.format("", bookInfo.author));
            String intro = bookInfo.intro;
            if (!TextUtils.isEmpty(intro)){
                // Newlines become spaces, so the intro is shown as one paragraph.
                intro=intro.replace('\n', ' ');
                introView.setContent(intro);
            }

            // Store 2 books show their file size instead of a word count.
            if(bookStore==2){
                wordCountView.setText(String.format("", BookFileUtil.formatSize(bookInfo.size)));
                wordCountTipsView.setText("");
            }else{
                wordCountView.setText(String.format("", bookInfo.wordCount));
                wordCountTipsView.setText("");
            }

            if(StringUtil.isNotEmpty(bookInfo.status)){
                if(bookInfo.status.contains("")){
                    titleView.setContent("");
                }else if(bookInfo.status.contains("")||bookInfo.status.contains("")){
                    titleView.setContent("");
                }else{
                    titleView.setContent("");
                }
            }
            else
                titleView.setContent("");

            this.onlinePersonsView.setText(bookInfo.onlineCount + "");
            this.fractionView.setText(bookInfo.rating + "");
            ratingBar.setRating(bookInfo.rating);

            if(bookInfo.bookStore == 1)
                sourceView.setText("");
            else
                sourceView.setText(""+bookInfo.source);

            // Posted rather than run now, so it runs on a later turn of the UI thread after this
            // redraw.
            keyTagLayout.post(new ScrollToTopRunnable(this));

            updateShelfButtons(this.bookInfo);

            ArrayList<BookMeta.MBookStoreStyle> data = new ArrayList<BookMeta.MBookStoreStyle>();
            // A copy of the ads, so that taking the first one for the comments keeps it for the next refresh.
            List<NativeAdItem> commentStyles = this.commentStyles == null ? null : new ArrayList<NativeAdItem>(this.commentStyles);
            if (bookInfo.styles != null && bookInfo.styles.size()>0) {
                int len = bookInfo.styles.size();
                // These changes are written into bookInfo.styles itself: the last style gets flag
                // -1, and type 12 becomes 49, which leaves later redraws with nothing to convert.
                bookInfo.styles.get(len-1).flag = -1;
                // For styles A, B of type 12 and C of type 49, with ads x (has ad data), y (source
                // 1) and z, the list becomes: A, x as 47, B as 49, y as 48, C, then z as 51 after
                // the loop, then the read-alike books.
                for (int i = 0; i < len; i++) {
                    if(bookInfo.styles.get(i).type == 12)
                        bookInfo.styles.get(i).type = 49;
                    // 在评论样式前插入一条广告
                    if(bookInfo.styles.get(i).type == 49 &&commentStyles!=null
                            && commentStyles.size()>0
                            ){
                        // Ad style type: 47 when the item carries ad data, otherwise 48 for ad
                        // source 1 and 51 for any other source. The same rule applies to the
                        // leftover ads below.
                        BookMeta.MBookStoreStyle addStyle = new BookMeta.MBookStoreStyle();
                        if(commentStyles.get(0).getAdData() != null){
                            addStyle.type = 47;
                        }else{
                            if(commentStyles.get(0).adSource == 1){
                                addStyle.type = 48;
                            }else{
                                addStyle.type = 51;
                            }
                        }
                        addStyle.adItem = commentStyles.remove(0);
                        data.add(addStyle);
                    }
                    data.add(bookInfo.styles.get(i));
                }

                // Ads left over after every type 49 style has taken one go to the end. When the
                // book has no styles at all, no ads are shown.
                if(commentStyles!=null&&commentStyles.size()>0){
                    int count = commentStyles.size();
                    for (int i = 0; i < count; i++) {
                        BookMeta.MBookStoreStyle item = new BookMeta.MBookStoreStyle();
                        if(commentStyles.get(i).getAdData() != null){
                            item.type = 47;
                        }else{
                            if(commentStyles.get(i).adSource == 1){
                                item.type = 48;
                            }else{
                                item.type = 51;
                            }
                        }

                        item.adItem = commentStyles.get(i);
                        data.add(item);
                    }
                }
            }

            // Recommendations always come last, and they are shown even when the book has no
            // styles.
            data.addAll(sameReadStyles);
            BookBarItemAdapter bookbarStyleAdapter = new BookBarItemAdapter(this, data);
            StoreStyleAdapter commentAdapter = new StoreStyleAdapter(bookbarStyleAdapter);
            commentListView.setAdapter(commentAdapter);
            // tag_first carries the cover URL, and tag_third carries this page, which implements
            // ImageLoadedListener.
            thumbView.setTag(R.id.tag_first,bookInfo.coverUrl);
            thumbView.setTag(R.id.tag_third,this);
            ImageLoader.getInstance().load(thumbView, false);
            contentScroll.postDelayed(new UpdateBookOrderRunnable(this), 100L);

             // Only a missing group is replaced from the monthly package ids, and extInfo must not
             // be null here.
             if(groupId == Integer.MAX_VALUE && bookInfo.extInfo.monthPkgIds != null)
                 groupId =  Config.getBookShelfIdByMonthPkgIds(bookInfo.extInfo.monthPkgIds);

            topBgView.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Adds a whole-file book to the shelf and queues its download. When no download URL is known
     * but an order id is, it asks for order info instead. The 100014 branch of OnNewDataArrived
     * then stores a URL and calls this method again, which takes the first branch.
     */
    private void addYdxBookToShelf(){
        BookMeta.MYdxBookDetailInfo ydxbook = (BookMeta.MYdxBookDetailInfo)this.bookInfo;
        if(StringUtil.isNotEmpty(ydxbook.downloadUrl)){
            String bookName = ydxbook.bookName.replaceAll("", "_");
            int type = BookFileUtil.getFileType(ydxbook.fileExt);
            // Same group rule as in addBookAndRead.
            if (groupId == Integer.MAX_VALUE && ydxbook.bookStore == 1 && Config.AddBookshelfForCmcc() == 0)
                groupId = -2147483647;

            String fileName = getBookFilePath(ydxbook.bookId, ydxbook.bookStore, ydxbook.fileExt, bookName);
            ReadRecord record = new ReadRecord();
            record.isPinned = false;
            record.isFinished = false;
            record.groupId = groupId;
            record.fileType = type;
            record.filePath = fileName;
            record.progress = 0.0;
            record.bookStore = ydxbook.bookStore;
            record.fileSize = BookFileUtil.formatSize(ydxbook.size);
            // The record starts in download state 2. The read button reads this state back from
            // the shelf record before it opens the file.
            record.downloadState = 2;
            saveCoverToFile(ydxbook);
            long[] resetid = Config.AddReadRecord(-1L, record, ydxbook);
            // -10 means a new record, and element 2 carries its unique id, which the download
            // record below needs.
            if (resetid[0] == -10L) {
                MyApplication.getInstance();
                MyApplication.refreshBookshelf();
                Toast.makeText(getApplicationContext(), "书籍成功加入书架", Toast.LENGTH_SHORT).show();
                shelfStateDirty = true;
                uniqueId = resetid[2];
                downloadState=2;
                updateShelfButtons(ydxbook);
            } else if (resetid[0] >= 0L) {
                // Already on the shelf: the id is kept and the method returns without starting a
                // second download.
                Toast.makeText(getApplicationContext(), "此书已经在书架上", Toast.LENGTH_SHORT).show();
                uniqueId = resetid[2];
                downloadState=0;
                updateShelfButtons(ydxbook);
                return;
            }
            BookSetStore.save(ydxbook.bookId, ydxbook.bookStore, ydxbook.bookName, ydxbook.author);

            //构造书籍信息，之后开始下载
            BookMeta.MBookDetailInfo bookinfo = new BookMeta.MBookDetailInfo();
            bookinfo.bookId = ydxbook.bookId;
            bookinfo.bookStore = ydxbook.bookStore;
            bookinfo.bookName = ydxbook.bookName;
            bookinfo.coverUrl = ydxbook.coverUrl;
            BookSourceInfo source = new BookSourceInfo();
            source.url = ydxbook.downloadUrl;
            source.size = BookFileUtil.formatSize(ydxbook.size);
            bookinfo.source = source;
            // The cover animation and the download start only when BookShelf does not already have
            // this record queued.
            BookRecord r = BookShelf.createRecord(bookinfo, ydxbook.fileExt, fileName, "");
            r.uniqueId = uniqueId;
            if (!BookShelf.isQueued(r)) {
                thumbAnimView.setVisibility(View.VISIBLE);
                thumbAnimView.setImageDrawable(thumbView.getDrawable());
                thumbAnimView.clearAnimation();
                thumbAnimView.startAnimation(coverAnimation);
                BookShelf.startDownload(r);
            }
        }
        else if(StringUtil.isNotEmpty(ydxbook.orderId)){
            BookStoreManager2.getInstance().getOrderInfo(ydxbook.orderId, this);
            showProgress(new String[]{"正在获取订购信息..."});
        }
    }

    /**
     * Single dispatcher for every reply, keyed by iEventID. The progress dialog is dismissed first
     * whatever the event, and the method always returns true.
     */
    @Override
    public boolean OnNewDataArrived(int iEventID, final int iEventResult,
                                    Object oData, Object... oParams) {
        dismissProgress();
        if(iEventID==564) {
            // type comes from the second extra parameter. A missing or non-numeric value leaves it
            // at 0, because the catch swallows both index and parse errors.
            int type = 0;
            try {
                if (oParams != null) {
                    if (oParams[1] != null)
                        type = Integer.parseInt(oParams[1].toString());
                }
            } catch (Exception e) {

            }
            if (oData != null) {
                List<BookMeta.MBookStoreStyle> data = (List<BookMeta.MBookStoreStyle>) oData;
                if(type == 1 ){
                    // Both results are posted to topBgView, so they run later on the UI thread.
                    topBgView.post(new ShareTextRunnable(this, data));
                }else if(data.size()>0&&data.get(0).items!=null&&data.get(0).items.size()>0){
                    topBgView.post(new BookStyleRunnable(this, data));
                }
            } else {
                BookShelf.refreshFlag = 0;
            }

        }else if (iEventID==100001){
            // A failed detail clears bookInfo, so updateViews shows the empty view instead of
            // stale data.
            if (iEventResult != 0)
                this.bookInfo = null;
            else
                this.bookInfo = (BookMeta.MOnlineBookDetailInfo)oData;
            updateViews();
            // Native ads are requested after every detail reply, failed or not, except on channels
            // 12 and 13. The request asks for nine ads for this book and store.
            int i = ChannelManager.getInstance().getChannelId();
            if(i != 12 && i != 13)
                BookStoreManager2.getInstance().getNativeAd(String.format("/api/ad/ad/getNativeAd?ad_channal_code=%s&num=%d&book_id=%d&book_store=%d", "", 9, bookId, bookStore), this);

        } else if(iEventID == 6 || iEventID == 100003){
            // -2147483647 means the book has been taken down. 0 carries the text in the first
            // StringBuilder of the list.
            if (iEventResult == -2147483647){
                Toast.makeText(this, "此书已经下架", Toast.LENGTH_SHORT).show();
            }
            else if (iEventResult == 0){
                StringBuilder orderStrBuilder = ((List<StringBuilder>)oData).get(0);
                // When the third extra parameter is 1, the text is a chapter URL, so one more
                // request fetches the real chapter. chapterMode stays as it is for that reply.
                if((Integer)oParams[2] == 1){
                    String url = orderStrBuilder.toString();
                    BookStoreManager2.getInstance().getRealChapter(url, false, this);
                    showProgress(new String[]{"正在获取章节..."});
                }else{
                    // Mode -1 is used up here. It is reset to 0 before addBookAndRead, so the
                    // chapter file path uses chapter 0.
                    if (chapterMode == -1) {
                        chapterMode = 0;
                        addBookAndRead(orderStrBuilder);
                    } else {
                        onChapterContentReady(orderStrBuilder);
                    }
                }
            }else
                Toast.makeText(this,"",Toast.LENGTH_SHORT).show();

        } else if (iEventID == 100109) {
            if (iEventResult != 0) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            } else {
                StringBuilder orderStrBuilder = ((List<StringBuilder>) oData).get(0);
                if (chapterMode == -1) {
                    chapterMode = 0;
                    addBookAndRead(orderStrBuilder);
                } else {
                    onChapterContentReady(orderStrBuilder);
                }
            }
        } else if (iEventID== 100017 && iEventResult != 0){
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else if (iEventID== 100017){
            // Chapter text for a whole-file book. It is written and opened like
            // onChapterContentReady, but with type 4, chapterCount taken from the contents, and
            // one more flag in the bundle.
            StringBuilder orderStrBuilder = ((List<StringBuilder>)oData).get(0);
            BookMeta.MYdxBookDetailInfo ydxbookinfo = (BookMeta.MYdxBookDetailInfo)bookInfo;
            String content = ChapterFileWriter.write(getChapterFilePath(ydxbookinfo.bookId, ydxbookinfo.bookStore, chapterMode, ydxbookinfo.bookName), orderStrBuilder);
            if (content == null) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            } else {
                Config.SaveOnlineContents(ydxbookinfo.bookName.replaceAll("", "_"), ydxbookinfo.contents, ydxbookinfo.chapterCount, bookId, 4, ydxbookinfo.bookStore);
                saveCoverToFile(ydxbookinfo);
                ydxbookinfo.intro = introView.getContent();
                ydxbookinfo.bookId = bookId;
                ydxbookinfo.storeGroupId = storeGroupId;

                // contents must be non-null here, and its size replaces chapterCount.
                ydxbookinfo.chapterCount = ydxbookinfo.contents.size();
                Bundle dlg = new Bundle();
                dlg.putString("filename", content);
                dlg.putBoolean("tryread", true);
                dlg.putInt("groupid", groupId);
                dlg.putParcelable("bookinfo", ydxbookinfo);
                dlg.putInt("onlinetype", ydxbookinfo.bookStore);
                dlg.putString("", String.valueOf(ydxbookinfo.bookId));
                dlg.putBoolean("", true);
                openReader(dlg);
                shelfStateDirty = true;
            }

        } else if (iEventID==7 || iEventID==100002) {
            if (iEventResult != 0) {
                Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
            } else {
                // The chapter list replaces bookInfo.contents only when it is non-empty.
                final BookMeta.MOnlineBookDetailInfo bookdetail = ((BookMeta.MOnlineBookDetailInfo) oData);
                if(bookdetail.contents!=null && bookdetail.contents.size()>0){
                    bookInfo.contents = bookdetail.contents;
                    //章节数为0但章节列表不为空时不覆盖
                    if(bookdetail.chapterCount > 0){
                        bookInfo.chapterCount = bookdetail.chapterCount;
                    }
                    BookMeta.MBookContent bc = bookInfo.contents.get(0);
                    if("epub".equalsIgnoreCase(bookInfo.fileExt)){
                        if(StringUtil.isEmpty(bc.previewKey)){
                            Toast.makeText(this,"本书不支持预览,请先加入书架",Toast.LENGTH_SHORT).show();
                        }else{
                            loadChapterByUrl(bc.url);
                        }
                    }else{
                        // The first chapter is loaded in the mode pendingChapterRead chose: 0 from
                        // the read button, -1 from the shelf button.
                        loadChapter(bookInfo.bookStore, bc.chapterId, bc.chapterName, pendingChapterRead?0:-1/*-1为自动在线阅读*/);
                    }
                }else{
                    Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
                }

            }
        }else if(iEventID == 100014){

            // 0 carries the download URL. MAX_VALUE asks the user to confirm an order. MAX_VALUE -
            // 1 asks the same with a login listener and an optional extra tip. MIN_VALUE starts a
            // login with request code 100, which onActivityResult answers by asking for the order
            // info again.
            if (iEventResult == 0) {
                ((BookMeta.MYdxBookDetailInfo) bookInfo).downloadUrl = (String) oData;
                addYdxBookToShelf();
            }
            else if (iEventResult == Integer.MAX_VALUE) {
                AnimatedDialog dlg = DialogBuilder.create(this, R.layout.cmcc_dialog_orderconfirm, true).setTexts(OrderConfirmInfo.title, OrderConfirmInfo.message, new String[0])
                        .setButtonColors(DisplayUtil.getColor(R.color.popdlg_color_btn_e1), DisplayUtil.getColor(R.color.popdlg_color_btn_e1_night))
                        .setDefaultButtons().setCancelable(true).setOnButtonClickListener(new DetailDialogListener(this)).show();
                TextView lgnView = ((TextView) dlg.findViewById(R.id.account_tv));
                lgnView.setTextColor(DisplayUtil.getColor(R.color.popdlg_color_fucus));
                lgnView.setText(InforSyn.getInstance().getUser().getNickName());
                ((AlignedTextView) dlg.findViewById(R.id.tip_tv)).setContent(OrderConfirmInfo.tip);
                ((TextView) dlg.findViewById(R.id.exttip_tv)).setVisibility(View.GONE);
            } else if (iEventResult == Integer.MAX_VALUE - 1) {
                AnimatedDialog dlg = DialogBuilder.create(this, R.layout.cmcc_dialog_orderconfirm, true).setTexts(OrderConfirmInfo.title, OrderConfirmInfo.message, new String[0])
                        .setButtonColors(DisplayUtil.getColor(R.color.popdlg_color_btn_e1), DisplayUtil.getColor(R.color.popdlg_color_btn_e1_night))
                        .setDefaultButtons().setOnButtonClickListener(new DetailLoginListener(this)).show();
                TextView lgnView = ((TextView) dlg.findViewById(R.id.account_tv));
                lgnView.setTextColor(DisplayUtil.getColor(R.color.popdlg_color_fucus));
                lgnView.setText(InforSyn.getInstance().getUser().getNickName());
                ((AlignedTextView) dlg.findViewById(R.id.tip_tv)).setContent(OrderConfirmInfo.tip);
                TextView subVew = ((TextView) dlg.findViewById(R.id.exttip_tv));
                if (StringUtil.isEmpty(OrderConfirmInfo.extraTip)) {
                    subVew.setVisibility(View.GONE);
                } else {
                    subVew.setText(OrderConfirmInfo.extraTip);
                }
            } else if (iEventResult == Integer.MIN_VALUE) { // 令牌失效
                FileSynHelper.getInstance().login(this, "all", 100);
            }
        }else if(iEventID == 100110){
            if (iEventResult == 0) {
                // oData is the URL every share form needs, so an empty one only shows a toast.
                String iMemberSexUrl = (String) oData;
                if (StringUtil.isNotEmpty(iMemberSexUrl)) {
                    String Sex = InforSyn.getInstance().getUser().getNickName();
                    try {
                        Pattern p = Pattern.compile("");
                        Matcher m = p.matcher(Sex);
                        if (m.matches()) {//匹配时隐藏昵称中间四位
                            // Keeps the first three characters and everything from index 7, so the
                            // eleven-character name abcdefghijk becomes abc****hijk. A shorter
                            // name throws inside the try and stays unchanged.
                            Sex = Sex.substring(0, 3) + "****" + Sex.substring(7, Sex.length());
                        }
                    } catch (Exception e) {

                    }

                    // %d takes extInfo.readerCount, so extInfo must be non-null for every share
                    // form.
                    String readmessage=String.format("(%d位书友正在阅读)", bookInfo.extInfo.readerCount);
                    switch (shareMode) {
                        case 0:
                            ShareManager.getInstance().share(this, shareMode, bookInfo.bookName + readmessage, bookInfo.bookName + readmessage+"--" + bookInfo.intro, iMemberSexUrl, bookInfo.coverUrl, null, shareCallback);
                            break;
                        case 1:
                        case 2:

                            // Modes 1 and 2 share the cover bitmap itself, so thumbView must hold
                            // a BitmapDrawable by now.
                            Bitmap bmp=((BitmapDrawable)thumbView.getDrawable()).getBitmap();
                            ShareManager.getInstance().share(this, shareMode, "这里看小说不花钱，还能领红包哦！", Sex + "@你一起免费看小说《" + bookInfo.bookName + "", iMemberSexUrl, null, bmp, shareCallback);
                            break;
                        case 3:
                        case 4:
                            ShareManager.getInstance().share(this, shareMode, bookInfo.bookName + readmessage, bookInfo.intro, iMemberSexUrl, bookInfo.coverUrl, null, shareCallback);
                            break;
                        case 5:
                            // Mode 5 publishes the book to the book bar instead of using an
                            // outside share, tagged with the shelf id uniqueId.
                            BookShareMeta.MBookBarPublishArgs old = new BookShareMeta.MBookBarPublishArgs();
                            old.iBid = bookInfo.bookId;
                            old.iBookStore = bookInfo.bookStore;
                            old.iBookName = bookInfo.bookName;
                            old.iAttachmentChanged = false; //不需要修改attachment
                            old.iTypeStr = "";
                            old.iStrColor = ThemeManager.getInstance().dayColors[20].iValue;
                            old.iType = 2;
                            old.iBookUniqueId = uniqueId;
                            ShareManager.getInstance().publish(this, old, false, shareCallback);
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }else if(iEventID == 88){
            if(iEventResult == 0){
                // A failed count leaves commentData as it was, which loadBookAndComments had set
                // to null.
                commentData = (Map<String, Object>)oData;
            }
            // Same comment row as in updateViews, redrawn here alone so the count can show without
            // a full redraw.
            if(commentData!=null&&(Integer)commentData.get("count")>0){
                int commentCount=0;
                String content = "";
                String portraitpath="";
                commentCount = (Integer)commentData.get("count");
                content = (String)commentData.get("reply");
                portraitpath = (String)commentData.get("portrait");
                if(StringUtil.isNotEmpty(portraitpath)&&
                        (portraitpath.startsWith("http://")||portraitpath.startsWith("https://"))){
                    portraitView.setTag(R.id.tag_first, portraitpath);
                    ImageLoader.getInstance().load(portraitView, false);
                }else{
                    portraitView.setImageDrawable(ThemeManager.getDrawable(R.drawable.portrait_small_bg, new int[0]));
                }
                replyView.setText(content);
                commentCountView.setText(String.format("", commentCount));
            }else{
                portraitView.setImageDrawable(ThemeManager.getDrawable(R.drawable.icon_bookdetail_commet, new int[0]));
                portraitView.setBorderColor(ThemeManager.getInstance().dayColors[4].iValue);
                replyView.setText("这本书暂时还没有评论");
                commentCountView.setText("");
            }
        } else if (iEventID == 566) {
            // oParams[0] is the heading title, and the new list replaces any earlier one.
            if (oData != null && !((List) oData).isEmpty()) {
                BookMeta.MBookStoreStyle heading = new BookMeta.MBookStoreStyle();
                heading.title = (String) oParams[0];
                sameReadStyles.clear();
                sameReadStyles.add(heading);
                sameReadStyles.addAll((List<BookMeta.MBookStoreStyle>) oData);
                // Redraws only once a detail is in, because updateViews with no detail would show
                // the empty view.
                if (bookInfo != null) updateViews();
            }
        } else if (iEventID == 100123) {
            // A failed ad request keeps the earlier ads; the page is redrawn either way.
            if (iEventResult == 0) {
                commentStyles = (List<NativeAdItem>) oData;
            }
            updateViews();
        }
        return true;
    }


    /**
     * Reapplies every themed drawable and colour. It touches every view field, so onCreate calls
     * it only after all views are found.
     */
    @Override
    public final void applyTheme() {
        super.applyTheme();
        bookInfoLayout.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.header_detail, new int[]{0}));
        topBgView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.header_detail, new int[]{0}));
        bookshelfButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_bookshelf, new int[0]));
        bookNameView.setThemeColors(ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);
        authorView.setThemeColors(ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);
        wordCountView.setThemeColors(ThemeManager.getInstance().dayColors[2], ThemeManager.getInstance().nightColors[2]);
        wordCountTipsView.setThemeColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        onlinePersonsView.setThemeColors(ThemeManager.getInstance().dayColors[2], ThemeManager.getInstance().nightColors[2]);
        onlinePersonsTipsView.setThemeColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        fractionView.setThemeColors(ThemeManager.getInstance().dayColors[2], ThemeManager.getInstance().nightColors[2]);
        addToShelfButton.setTextColor(ThemeManager.getInstance().dayColors[10].iValue);
        addToShelfButton.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getTintedDrawable(R.drawable.icon_bookdetail_shujia, ThemeManager.getInstance().dayColors[10].iValue), null, null, null);
        readOnlineButton.setTextColor(ThemeManager.getInstance().dayColors[10].iValue);
        readOnlineButton.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getTintedDrawable(R.drawable.icon_bookdetail_read, ThemeManager.getInstance().dayColors[10].iValue), null, null, null);
        addToListButton.setTextColor(ThemeManager.getInstance().dayColors[10].iValue);
        addToListButton.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getTintedDrawable(R.drawable.icon_bookdetail_share, ThemeManager.getInstance().dayColors[10].iValue), null, null, null);
        
        findViewById(R.id.vline1).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider_vertical, new int[]{0}));
        findViewById(R.id.vline2).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider_vertical, new int[]{0}));

        sourceView.setThemeColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
    	findViewById(R.id.line0).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, new int[]{0}));
    	findViewById(R.id.line1).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, new int[]{0}));
    	findViewById(R.id.line2).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, new int[]{0}));

       introView.setThemeColors(ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);

        TextViewStyler.apply(bookNameView);
        introView.setContentColor(ThemeManager.getInstance().dayColors[0].iValue);
        TextViewStyler.apply(introView);
        commentCountView.setTextColor(ThemeManager.getInstance().dayColors[3].iValue);
        replyView.setTextColor(ThemeManager.getInstance().dayColors[2].iValue);
        // Only icons that were given a border get the new border colour, so 0 keeps meaning no
        // border.
        if(portraitView.getBorderColor() != 0)
            portraitView.setBorderColor(ThemeManager.getInstance().dayColors[4].iValue);
        chapterCountView.setTextColor(ThemeManager.getInstance().dayColors[2].iValue);
        if(chapterIconView.getBorderColor() != 0)
            chapterIconView.setBorderColor(ThemeManager.getInstance().dayColors[4].iValue);

        // Each child is cast to AutoNightTextView, which holds because fillKeyTags adds only those
        // views to this row.
        int len = keyTagLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            ((AutoNightTextView) keyTagLayout.getChildAt(i)).setBackgroundDrawable(ThemeManager.getSkinDrawable(ThemeManager
                    .getInstance().getTagBgRes(), new Object[0]));
        }

        commentListView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[0]));

        // The add icons are tinted with colour index 3 of the night or day set, following the
        // current mode.
        if (Config.ReaderSec.iNightmode){
            rightAddView.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[3].iValue));
            rightAddView2.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[3].iValue));
        }
        else {
            rightAddView.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().dayColors[3].iValue));
            rightAddView2.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().dayColors[3].iValue));
        }
    }

    /**
     * The top background shows again when t is above l and l is under 40, and hides when t is
     * below l; equal values change nothing. For l = 10 and t = 25 it shows; for l = 80 and t = 25
     * it hides.
     */
    @Override
    public final void onScrollChanged(int l, int t) {
        if (t > l && t - l > 0) {
            if (l < 40) {
                topBgView.setVisibility(View.VISIBLE);
            }
        } else if (t < l && l - t > 0) {
            topBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the shelf copy of the book: on channel 12 in the native reader, otherwise in the web
     * reader at a chapter URL. flesh turns ad mode on and makes the web reader open at entryType;
     * with flesh false it opens at the last chapter read.
     */
    public final void openReaderAt(int entryType, boolean flesh){
        isAdMode = flesh;
        String fileName = null;
        fileName=getBookFilePath(bookInfo.bookId, bookInfo.bookStore, bookInfo.fileExt, bookInfo.bookName);
        // An empty book name makes getBookFilePath return null, and then nothing opens.
        if(StringUtil.isNotEmpty(fileName)){
            bookInfo.bookId = bookId;
            bookInfo.storeGroupId = storeGroupId;

            Bundle dlg = new Bundle();
            dlg.putLong("uniqueid", uniqueId);
            dlg.putBoolean("", hasUniqueId);
            dlg.putString("filename", fileName);
            dlg.putString("", String.valueOf(bookInfo.bookId));
            dlg.putInt("onlinetype", bookInfo.bookStore);
            dlg.putParcelable("bookinfo", bookInfo);
            dlg.putBoolean("not_needs_delayed",true);
            if(flesh){
                dlg.putInt("go_charpter", entryType);
                dlg.putBoolean("is_go_charpter",flesh);
            }
            if(ChannelManager.getInstance().getChannelId() == 12){
                openReader(dlg);
            }else{
                BookmarkContent initialMark = new BookmarkContent();
                Config.GetLastReadInfo(uniqueId, initialMark);
                // chapterIndex counts from 0 while the URL counts from 1, so a last index of 4
                // opens chapter 5. In ad mode, entryType 2 opens chapter 3, and any result of 0 or
                // less becomes 1.
                int charpter = initialMark.chapterIndex+1;
                if(isAdMode)charpter = entryType+1;
                if(charpter<=0)charpter=1;
                String url = DisplayUtil.getServerHost()+"/app/reader/"+bookInfo.bookId+"/"+charpter+"?channel="+OnlineParams.KOldChannelKey
                        +"&bookStore="+bookInfo.bookStore+"&localId="+uniqueId;

                if(!TextUtils.isEmpty(OnlineParams.iQueryParameters))
                    url += '&' + OnlineParams.iQueryParameters;

                Intent intent = new Intent(this,ReadH5WebView.class);
                // Logged-in users get the iState and tState flags in two cases: continue_read is 0
                // and task_status_time_v3 falls today, or task_status_time falls today and
                // task_status is 0.
                if(InforSyn.getInstance().isLogin(this)){
                    boolean isAfterSplash = DisplayUtil.isToday(Config.GetLong("task_status_time_v3", 0L));
                    if(Config.GetInt("continue_read", 1) == 0 && isAfterSplash){
                        url+="&iState=1"+"&tState=1";
                        intent.putExtra("",1);
                    }else if(DisplayUtil.isToday(Config.GetLong("task_status_time", 0L)) && Config.GetInt("task_status", 1) == 0){
                        url+="&iState=1"+"&tState=1";
                        intent.putExtra("",1);
                    }
                }

                intent.putExtra("url", url);
                intent.putExtra("iBookCharpterCount",bookInfo.chapterCount);
                intent.putExtra("file_name", bookInfo.bookName);
                intent.putExtra("BookName", bookInfo.bookName);
                intent.putExtra("CoverPath", bookInfo.coverUrl);
                intent.putExtra("BookStore", bookInfo.bookStore);
                startActivity(intent);
                // UpdateBookOrderRunnable is posted 1.5 s after the web reader starts, compared
                // with 100 ms after a redraw in updateViews.
                if(contentScroll!=null)
                    contentScroll.postDelayed(new UpdateBookOrderRunnable(this), 1500L);
            }
        }
    }

    /**
     * tag_six holds an optional Boolean, and when it is absent a successful load counts as needing
     * the mark. The plain tag 2 then records a loaded cover, which saveCoverToFile checks before
     * writing.
     */
    @Override
    public final void onImageLoaded(ImageView aImageView, boolean aSuc,
                                    String aURL) {
        Object val = aImageView.getTag(R.id.tag_six);
        boolean needAnim = (val != null) ? ((Boolean) val).booleanValue() : true;
        if (aSuc && needAnim){
            aImageView.setTag(Integer.valueOf(2));
        }
    }
    /**
     * Writes the shown cover as a quality-100 JPEG to the ImageLoader cover cache path for
     * aBI.coverUrl. It does nothing until thumbView has a plain tag: 1 for a cached cover set in
     * onCreate, or 2 after a load. The drawable must be a BitmapDrawable, and write errors are
     * only printed.
     */
    public final void saveCoverToFile(BookMeta.MOnlineBookDetailInfo aBI) {
        Bitmap bmp = null;
        if (thumbView.getTag()!=null) {
            BitmapDrawable drawable = (BitmapDrawable) thumbView.getDrawable();
            if (drawable != null)
                bmp = drawable.getBitmap();
        }
        if (bmp != null) {
            String coverPath = ImageLoader.getInstance().getCachePath(aBI.coverUrl, ImageLoader.COVER);
            try {
                FileOutputStream fos = new FileOutputStream(coverPath);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean handleClick(View aV) {
        // The base class gets each click first, and only clicks it does not take are handled here;
        // every path returns true.
        if (!super.handleClick(aV)) {
            if (aV == bookshelfButton) {
                // Sets firstRunFlag and goes back to MainSlidingActivity by popping the stack.
                MyApplication.firstRunFlag = true;
                ActivityStack.getInstance();
                ActivityStack.popTo(MainSlidingActivity.class);
            }else if(aV == chapterCountView.getParent()){
                if(bookInfo != null){
                    Bundle dlg = new Bundle();
                    dlg.putParcelable("default_intent_key", bookInfo);
                    dlg.putInt("groupid", groupId);
                    ActivityStack.getInstance();
                    ActivityStack.startActivity(Detail_BookContents.class, dlg);
                    // Marked stale so onResume re-reads the shelf on return.
                    shelfStateDirty = true;
                }
            } else if (aV == readOnlineButton.getParent() ) {
                if(bookInfo != null){
                    if(uniqueId > 0){
                        // The shelf's record tells whether the file has come whole since it was added.
                        Map<String, Object> record = Config.getBookInfoByUniqueId(uniqueId);
                        if (record != null) downloadState = (Integer) record.get("download_state");
                        // download_state must be an Integer in the record. With no record, the
                        // last known downloadState is kept, and any non-zero value blocks opening.
                        if(downloadState != 0){
                            Toast.makeText(this, "~书籍正在下载~", Toast.LENGTH_SHORT).show();
                        } else {
                            openReaderAt(-1, false);
                        }

                    } else{
                        BookMeta.MOnlineBookDetailInfo bookInfo = this.bookInfo;
                        if(bookInfo.contents!=null && bookInfo.contents.size()>0){
                            BookMeta.MBookContent bc = bookInfo.contents.get(0);
                            if("epub".equalsIgnoreCase(bookInfo.fileExt)){
                                if(StringUtil.isEmpty(bc.previewKey)){
                                    Toast.makeText(this,"本书不支持预览,请先加入书架",Toast.LENGTH_SHORT).show();
                                }else{
                                    loadChapterByUrl(bc.url);
                                }
                            }else{
                                // Mode 0 opens the chapter for reading without shelving it.
                                loadChapter(bookInfo.bookStore, bc.chapterId, bc.chapterName,0/*-1为自动在线阅读*/);
                            }
                        }else{
                            loadChapterList();
                            pendingChapterRead = true;
                        }
                    }
                }

            } else if (aV == addToShelfButton.getParent()) {
                readBook();

            } else if (aV == netEmptyView) {
                // Retrying from the empty view repeats the three requests and puts the view back
                // in state 1.
                loadBookAndComments();
                netEmptyView.setState(1, new String[0]);
            }else if(aV==commentCountView.getParent()) {
                if(bookInfo!=null) {
                    Intent it = new Intent(this, Activity_BookRelatedCommentTopics.class);
                    it.putExtra("BookStore", String.valueOf(bookInfo.bookStore));
                    it.putExtra("", String.valueOf(bookInfo.bookId));
                    it.putExtra("BookName", bookInfo.bookName);
                    it.putExtra("Author", bookInfo.author);
                    it.putExtra("Status", String.format("", bookInfo.wordCount, bookInfo.status));
                    it.putExtra("Intro", bookInfo.intro);
                    it.putExtra("Thumb", bookInfo.coverUrl);
                    ActivityStack.getInstance();
                    ActivityStack.startIntent(it);
                }
            }else if(aV == addToListButton.getParent()){
                //加入自定义分享
                if(bookInfo != null){

                    AnimatedDialog dlg = new AnimatedDialog(this, R.layout.custom_share_activity);
                    dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
                    // The share sheet is laid out at the bottom of the window, sized by the height
                    // of the content area.
                    int height = getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
                    dlg.layoutWindow(Gravity.BOTTOM, 0, height + 0, true);
                    dlg.show();
                    dlg.dimMask();

                    dlg.setBackground(DrawableUtil.getDrawable(R.drawable.bottomdlg_bg));
                    ArrayList<Map<String, Object>> shareContents = new ArrayList<Map<String, Object>>();
                    new HashMap<String, Object>();
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("name", "");
                    item.put("image", R.drawable.share_icon_3);
                    shareContents.add(item);

                    Map<String, Object> item2 = new HashMap<String, Object>();
                    item2.put("name", "");
                    item2.put("image", R.drawable.share_icon_2);
                    shareContents.add(item2);

                    GridViewContainer container = (GridViewContainer)dlg.getContentView();
                    // Two share items in two columns; the container also gets the share title,
                    // text and URL, which start as null.
                    container.setColumnCount(2);
                    container.setItems(shareContents);
                    container.setShareInfo(shareTitle, shareContent, shareUrl);
                    container.setOnShareItemClickListener(new ShareOptionClickListener(this,dlg));
                }

            } else if (aV.getId() == R.id.title_tv) {
                // Tapping the title scrolls the page back to the top.
                contentScroll.smoothScrollTo(0, 0);
            }
        }

        return true;
    }
    @Override
    protected final void exitPage() {
        // The back key routes here too, so leaving this page always reports RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after finishing, so getInstance no longer returns a closing page.
        sInstance = null;
    }

    /**
     * Shelf action started from an ad. Ad mode skips the cover fly and replaces the success toast
     * in addBookAndRead.
     */
    public final void readFromAd() {
        isAdMode = true;
        readBook();
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);
        ActivityResultHandler.handle(aRequestCode, aResultCode, aData);
        // Code 100 is the login started for an expired token in the 100014 branch; on success the
        // order info is fetched again with the saved order id. Code 4000 returns a task id, 0 when
        // absent, and its brief detail is shown.
        if (aRequestCode == 100) {
            if (aResultCode == RESULT_OK) {
                BookStoreManager2.getInstance().getOrderInfo(OrderConfirmInfo.orderId, this);
            }
        }else if(aRequestCode == 4000){
            if(aData != null){
                long iTaskID = aData.getLongExtra("taskId", 0L);
                HideWebView.ShowBriefTaskDetail(this, iTaskID );
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // The flying cover copy is hidden once it lands.
        thumbAnimView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog drops every pending request of HttpManager2; both
        // branches end in the same cancelAll.
        dismissProgress();
        // 取消进行中的网络请求
        if (bookStore == 3) {
            BookStoreManager2.getInstance();
            HttpManager2.getInstance().cancelAll();
        } else {
            BookStoreManager.getInstance();
            HttpManager2.getInstance().cancelAll();
        }
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.cmcc_bookdetail);
        sInstance = this;
        Bundle dlgInfo = getIntent().getExtras();
        // default_intent_key reads as 0 when absent, so only an explicit Integer.MAX_VALUE skips
        // the cached cover below.
        int infoType = dlgInfo.getInt("default_intent_key");
        groupId = dlgInfo.getInt("groupid", Integer.MAX_VALUE);

        // The bookinfo extra is required: its store is read at once, and its id becomes bookId
        // before the first request.
        BookMeta.MBookSimpleInfo iBookInfo = (BookMeta.MBookSimpleInfo) dlgInfo.getParcelable("bookinfo");
        bookStore = iBookInfo.bookStore;

        titleView = (AlignedTextView) findViewById(R.id.title_tv);
        titleView.setBoldStyle();
        titleView.setMaxLineCount(2);
        titleView.setOnClickListener(this);

        keyTagLayout = (LinearLayout) findViewById(R.id.keytag_ll);

        bookNameView = (AlignedTextView) findViewById(R.id.bookname_tv);
        bookNameView.setBoldStyle();
        authorView = (AutoNightTextView) findViewById(R.id.bookauthor_tv);
        wordCountView = (AutoNightTextView) findViewById(R.id.wordcount_tv);
        wordCountTipsView = (AutoNightTextView) findViewById(R.id.wordcount_tips_tv);
        wordCountTipsView.setText("");
        onlinePersonsView = (AutoNightTextView) findViewById(R.id.online_persons_tv);
        onlinePersonsTipsView = (AutoNightTextView) findViewById(R.id.online_persons_tips_tv);
        onlinePersonsTipsView.setText("");
        fractionView = (AutoNightTextView) findViewById(R.id.fraction_tv);
        ratingBar = (SkinRatingBar) findViewById(R.id.rating_rb);
        bookInfoLayout = (RelativeLayout) findViewById(R.id.bookinfo_rl);
        topBgView = findViewById(R.id.top_bg);
        introView = (AlignedTextView) findViewById(R.id.intro_tv);
        introView.setClickable(true);
        introView.enableExpandable();

        introView.setCollapsedLineCount(3);
        introView.setParagraphSpacing(0);
        introView.setFirstLineIndent(DisplayUtil.dip2px(4.0F));
        sourceView = (AutoNightTextView) findViewById(R.id.source_tv);

        portraitView = (CircleImageView) findViewById(R.id.portrait_iv);
        replyView = (TextView) findViewById(R.id.reply_tv);
        commentCountView = (TextView) findViewById(R.id.count_tv);
        chapterIconView = (CircleImageView) findViewById(R.id.chapter_iv);
        chapterCountView = (TextView) findViewById(R.id.chapter_tv);
        ((View)chapterCountView.getParent()).setOnClickListener(this);
        ((View)commentCountView.getParent()).setOnClickListener(this);

        thumbView = (ImageView) findViewById(R.id.bookthumb_iv);
        if(infoType!=Integer.MAX_VALUE){
            int iTag[]=new int[]{0};
            // When the cache held the cover, iTag comes back as 1. The plain tag 1 then lets
            // saveCoverToFile write it.
            thumbView.setImageBitmap(ImageLoader.getInstance().getCachedBitmap(iBookInfo.coverUrl, iBookInfo.thumbType, iTag));
            if(iTag[0]==1)thumbView.setTag(Integer.valueOf(1));
        }
        thumbAnimView = (ImageView) findViewById(R.id.bookthumb_anim_iv);
        commentListView = (InnerNotScrollListView) findViewById(R.id.listview);
        commentListView.setOnItemClickListener(new DetailItemClickListener(this));

        // The footer is optional; if inflating fails, the list has no footer.
        try{
            View v = LayoutInflater.from(this).inflate(R.layout.sameread_foot_tips, null);
            ((AutoNightTextView)v.findViewById(R.id.title_tv)).setThemeColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
            ((AutoNightTextView)v.findViewById(R.id.des_tv)).setThemeColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
            commentListView.addFooterView(v, null, false);
        }catch (Exception e){}

        readOnlineButton = (Button) findViewById(R.id.readonline_btn);
        ((View) readOnlineButton.getParent()).setOnClickListener(this);
        readOnlineButton.setText("");
        // Store 2 books start without the read button and its divider.
        if(bookStore==2){
            ((View)readOnlineButton.getParent()).setVisibility(View.GONE);
            findViewById(R.id.vline2).setVisibility(View.GONE);
        }

        addToShelfButton = (Button) findViewById(R.id.addtobookshelf_btn);
        ((View) addToShelfButton.getParent()).setOnClickListener(this);
        if(bookStore==2){
            addToShelfButton.setText("");
        }else{
            addToShelfButton.setText("");
        }
        rightAddView = (ImageView) findViewById(R.id.right_add);
        rightAddView2 = (ImageView) findViewById(R.id.right_add2);
        addToListButton = (Button) findViewById(R.id.addtobooklist_btn);
        ((View) addToListButton.getParent()).setOnClickListener(this);
        addToListButton.setText("");

        contentScroll = (OverScrollView) findViewById(R.id.content_wrap);
        // The content stays hidden until a detail arrives, and the empty view shows state 1
        // meanwhile.
        contentScroll.setVisibility(View.GONE);
        contentScroll.setScrollListener(this);
        netEmptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        netEmptyView.setRetryListener(this);
        netEmptyView.setVisibility(View.VISIBLE);
        netEmptyView.setState(1, new String[0]);

        coverAnimation = new CoverFlyAnimation(thumbAnimView);
        coverAnimation.setDuration(1000L);
        coverAnimation.setAnimationListener(this);

        initTitleBar();
        bookshelfButton.setVisibility(View.VISIBLE);
        // applyTheme reads every view field set above, including bookshelfButton after
        // initTitleBar, so it must run here.
        applyTheme();

        // bookId and storeGroupId are set before loadBookAndComments, which sends its requests
        // with bookId.
        bookId = iBookInfo.bookId;
        storeGroupId = iBookInfo.storeGroupId;

        loadBookAndComments();

        isAdMode = false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The top background stays hidden until scrolling or a redraw shows it again.
        if(topBgView != null)   topBgView.setVisibility(View.GONE);
        Bundle extra = intent.getExtras();
        // groupId is taken from every new intent, even when the book stays the same.
        groupId = extra.getInt("groupid", Integer.MAX_VALUE);
        BookMeta.MBookSimpleInfo iBookInfo = (BookMeta.MBookSimpleInfo) extra.getParcelable("bookinfo");
        if(iBookInfo != null) {
            // The id is compared as an int; an equal id keeps the loaded page as it is.
            int bid = (int) iBookInfo.bookId;
            if (bookId != bid) {
                bookInfo = null;
                // needsRefresh is set only when the store changes, so updateViews reconfigures the
                // buttons once.
                needsRefresh = bookStore != iBookInfo.bookStore;
                shelfStateDirty = true;
                bookStore = iBookInfo.bookStore;
                storeGroupId = iBookInfo.storeGroupId;
                bookId = bid;
                contentScroll.setVisibility(View.GONE);
                ((View)netEmptyView.getParent()).setVisibility(View.VISIBLE);
                netEmptyView.setState(1, new String[0]);
                loadBookAndComments();
            }
        }
        isAdMode = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up shelf changes made while the page was away; does nothing unless shelfStateDirty
        // was set.
        if (bookInfo != null)
            updateShelfButtons(bookInfo);
        if(contentScroll!=null)
            contentScroll.smoothScrollTo(0, 0);

        // Returning from the web reader syncs reading progress once and clears its flag; any other
        // resume resets BookShelf.refreshFlag to 0.
        if(ReadH5WebView.isActive){
            ReadH5WebView.isActive=false;
            BookStoreManager.getInstance().syncReadProgress(this);
        }else
            BookShelf.refreshFlag = 0;
    }
}
