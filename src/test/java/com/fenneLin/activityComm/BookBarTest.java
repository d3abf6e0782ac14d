/*
 * Drives the book-bar screens under Robolectric against a ReaderServer that is started before and
 * stopped after every test. Results are read from views, toasts, started intents and the server's
 * stored data. Screens are built either from the intent the previous screen started (next) or from
 * an intent made here (open), and settle lets the server's answers land before anything is
 * asserted. Taps and drags are sent as a user would make them, through performClick,
 * performItemClick and synthetic touch events. The signed-in user, the books database and the
 * share sort are process-wide state, so stop resets them for the next test.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenneLin.activityComm.SignedInServer.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.User;
import com.fenneLin.layout.Remark;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.views.GridViewContainer;
import com.google.gson.JsonObject;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The book bars against the stand-in server: the bar page, its shares and paging, a shared book's
 * page, topics with the head of their kind, pictures, complaints; sharing a note into a picked bar,
 * where it is listed first and takes a comment; signed out, sharing signs in first.
 */
@RunWith(RobolectricTestRunner.class)
public class BookBarTest {
    private ReaderServer server;

    @Before
    public void start() throws Exception {
        // The server comes up first and ServerApiUtil is released after it, the same order
        // StartApp uses.
        server = ReaderServer.startForApp();
        com.fenneLin.http.ServerApiUtil.release();
    }

    /**
     * Undoes the shared state a test may leave behind: the signed-in user, the database, and the
     * share sort that the list-head test switches to 1.
     */
    @After
    public void stop() {
        server.stop();
        InforSyn.getInstance().setUser(null);
        BooksDatabase.Destroy();
        Config.SystemSec.iShareBookSort = 0;
    }

    /**
     * Puts a user with id 1 and a session key on the InforSyn singleton. Tests that publish or
     * reply call this first, and the download test later swaps in a user with id 2.
     */
    private static void signIn() {
        User user = new User();
        user.setUserId(1);
        user.setNickName("书友一号");
        user.setSessionKey("token-1");
        InforSyn.getInstance().setUser(user);
    }

    /** The screen that the last started intent names, created and shown. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        // Each call takes one intent off Robolectric's queue of started activities. The class-name
        // check fails the test if a different screen was opened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the screen from creation to resumed, and settle then lets the server answers
        // it asked for arrive.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    private <T extends Activity> T open(Class<T> type, String key, Object value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The extra's type follows the value's class: Integer and Long stay numeric, and anything
        // else is cast to String, so other types would fail the cast. A null value adds no extra,
        // and 1002L reaches the screen as a long.
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else if (value instanceof Long) intent.putExtra(key, (Long) value);
        else if (value != null) intent.putExtra(key, (String) value);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** Taps the list's row showing the item that matches, as a finger does. */
    static void tapRow(ListView list, Object item) {
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by identity, not by equals. A row outside the visible range is
            // brought on screen with setSelection and an idle pass, so the list lays out its child
            // for it.
            if (list.getItemAtPosition(i) == item && (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition())) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows adapter position first-visible + i, header rows included, so
            // performItemClick gets the same view and position a finger tap would give.
            int position = list.getFirstVisiblePosition() + i;
            if (list.getItemAtPosition(position) == item) {
                list.performItemClick(list.getChildAt(i), position, 0);
                return;
            }
        }
        throw new AssertionError("row not shown: " + item + " children " + list.getChildCount() + " h " + list.getHeight() + " n " + list.getCount() + " first " + list.getFirstVisiblePosition());
    }

    /**
     * Finds the share row with the given topic id; rows of other item types are skipped, and a
     * missing id fails the test.
     */
    private static BookShareMeta.MBookBarShareItem topic(ListAdapter rows, long id) {
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof BookShareMeta.MBookBarShareItem && ((BookShareMeta.MBookBarShareItem) row).iTopicId == id) {
                return (BookShareMeta.MBookBarShareItem) row;
            }
        }
        throw new AssertionError("no topic " + id);
    }

    /**
     * Collects the names of the share rows only, so counts such as 20 and 24 ignore the ad and
     * head rows mixed into the list.
     */
    private static List<String> sharedBooks(ListAdapter rows) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof BookShareMeta.MBookBarShareItem) names.add(((BookShareMeta.MBookBarShareItem) rows.getItem(i)).iBookName);
        }
        return names;
    }

    /**
     * Makes a vertical swipe at the view's horizontal centre: a down, ten moves 100 ms apart and
     * evenly spaced, then a still move and an up. For example, from 600 to 300 each step moves 30
     * px.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // The finger rests a moment before it lifts, so the list does not fling on.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_MOVE, x, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void theBarPageShowsItsForumsAsTabsAndScrollingLoadsTheNextPage() throws Exception {
        // Built with no extras, the bar page shows two tabs in its hot row and, on the current
        // tab, a first page of 20 shares.
        Activity_ShuBar_Share page = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        settle();
        assertEquals(2, page.hotLayout.getChildCount());
        assertEquals("最新分享", ((TextView) page.hotLayout.getChildAt(0)).getText().toString());
        ShuBarShareFragment shares = page.pagerAdapter.getCurrentFragment();
        com.fenneLin.views.PullToRefreshListView list = shares.getListView();
        ListAdapter rows = list.getInnerAdapter();
        assertEquals(20, sharedBooks(rows).size());
        // The first ad row shows the ad's picture.
        int ad = 0;
        while (!(((BookShareMeta.MbookBarBaseStyleItem) rows.getItem(ad)).iOthers instanceof com.fenneLin.views.NativeAdItem)) ad++;
        // The loop above stops at the first row whose iOthers is a NativeAdItem. That row's view
        // is built apart from the list only to check that its picture loads.
        final android.widget.ImageView picture = (android.widget.ImageView) rows.getView(ad, null, list).findViewById(R.id.bookbar_row_iv);
        // The picture is set some time after the row view exists, so the test waits for a drawable
        // before asserting.
        StoreJobsTest.waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
        // At the last row, a drag upward from 60% to 30% of the height pulls past the end and
        // loads the next page, so 20 shares become 24.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, list.getHeight() * 0.6f, list.getHeight() * 0.3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
        assertEquals(24, sharedBooks(rows).size());
        assertEquals("落日余晖", sharedBooks(rows).get(23));
        int toasts = ShadowToast.shownToastCount();
        // Drags until the last row is on screen, at most ten times. The asserts after it show that
        // the past-the-end request is reported once with a toast and adds no rows.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() * 0.6f, list.getHeight() * 0.3f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals("~没有更多数据~", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(24, sharedBooks(rows).size());
    }

    /** 云分享's banner shows the server's recommended groups, and a tap opens that group's book list. */
    @Test
    public void theBannerShowsTheRecommendedGroupsAndATapOpensOne() throws Exception {
        Activity_ShuBar_Share page = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        settle();
        ViewGroup banner = (ViewGroup) page.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is the pager of groups; a tap on that pager's first child must
        // start the group list with id 31.
        android.support.v4.view.ViewPager groups = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        assertEquals(2, groups.getAdapter().getCount());
        groups.getChildAt(0).performClick();
        Intent group = shadowOf(page).getNextStartedActivity();
        assertEquals(Activity_ShuBar_BookListComment_Detail.class.getName(), group.getComponent().getClassName());
        assertEquals(31, group.getIntExtra("default_intent_key", 0));
    }

    @Test
    public void theListsHeadSwitchesToTheMostRepliedShares() throws Exception {
        Activity_ShuBar_Share page = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        settle();
        com.fenneLin.views.PullToRefreshListView list = page.pagerAdapter.getCurrentFragment().getListView();
        // Row 0 is the list head. Tapping it sets the share sort to 1 and reloads the rows, now
        // headed by the most-replied subtitle.
        tapRow(list, list.getInnerAdapter().getItem(0));
        settle();
        assertEquals(1, Config.SystemSec.iShareBookSort);
        ListAdapter rows = list.getInnerAdapter();
        assertEquals("最热分享", ((BookShareMeta.MbookBarStyle_0Item) rows.getItem(0)).iSubTitle);
        assertEquals("海边的图书馆", sharedBooks(rows).get(0));
    }

    /**
     * The cloud share page: its title bar shows the back button and the search box whole; its header (the banner whole
     * under the title bar) ends at the first row, on either tab, while a finger drags the list up and back down, and
     * once the list is back at its top; pulled down there, the list refreshes.
     */
    @Test
    public void theCloudSharePagesHeaderFollowsTheListAndAPullAtItsTopRefreshes() throws Exception {
        Activity_ShuBar_Share page = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        settle();
        View bar = page.findViewById(R.id.title_text_container), head = page.findViewById(R.id.layout_hot_parent);
        View back = page.findViewById(R.id.toolbar_left_btn);
        // The back button keeps the height its layout asks for. After the search icon is tapped,
        // the search box lies wholly inside the bar, with equal room below it and above it under
        // the padding.
        assertEquals(back.getLayoutParams().height, back.getHeight());
        ReadH5Test.touch(page, page.findViewById(R.id.toolbar_right_imv));
        View search = page.findViewById(R.id.title_rl);
        android.graphics.Rect shown = new android.graphics.Rect();
        search.getLocalVisibleRect(shown);
        assertEquals(search.getHeight(), shown.height());
        assertEquals(bar.getHeight() - search.getBottom(), search.getTop() - bar.getPaddingTop());
        for (int tab = 0; tab < 2; tab++) {
            page.viewPager.setCurrentItem(tab, false);
            settle();
            com.fenneLin.views.PullToRefreshListView list = page.pagerAdapter.getCurrentFragment().getListView();
            float y = list.getHeight() * 0.8f;
            // Each pair drags up 150 px and then down either 60 px (still scrolled) or 300 px
            // (back at the top). Afterwards the header's bottom must meet the first row after the
            // list's headers.
            for (float[] moved : new float[][]{{-150, 60}, {-150, 300}}) {
                drag(list, y, y + moved[0]);
                drag(list, y, y + moved[1]);
                settle();
                int[] title = new int[2], banner = new int[2], header = new int[2], row = new int[2];
                bar.getLocationInWindow(title);
                page.findViewById(R.id.banner).getLocationInWindow(banner);
                head.getLocationInWindow(header);
                // The first row after the headers is child getHeaderViewsCount() -
                // getFirstVisiblePosition(); for example, child 1 with one header and the list at
                // its top.
                list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).getLocationInWindow(row);
                // The page reckons the status bar 20dp tall, this device's is 24dp.
                assertEquals(row[1], header[1] + head.getHeight(), 4);
                if (moved[1] > 150)
                    assertTrue(banner[1] >= title[1] + bar.getHeight());
            }
            // A pull down at the top, from a quarter of y to y, makes child 1 show the refreshing
            // label.
            drag(list, y / 4, y);
            assertEquals("正在刷新...", ((TextView) list.getChildAt(1)).getText().toString());
            settle();
        }
    }

    @Test
    public void aSharedBookOpensItsPage() throws Exception {
        Activity_ShuBar_Share page = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        settle();
        // Counts above ten thousand are shown in its unit, the members' as well as the books'.
        page.OnNewDataArrived(78, 0, 20000L, 12345L);
        // Given 20000 and then 12345, the text shows 1.2万 for the fourth argument first and 2.0万
        // for the third after it.
        assertEquals("1.2万 / 2.0万本", ((TextView) page.findViewById(R.id.yun_quota_tv)).getText().toString());
        com.fenneLin.views.PullToRefreshListView list = page.pagerAdapter.getCurrentFragment().getListView();
        // Position 2 of the inner adapter is a share row. Its page must show the row's book name,
        // the sharer and the original post, with the empty view gone.
        Object second = list.getInnerAdapter().getItem(2);
        tapRow(list, second);
        Activity_StarShareLocalBookDetail book = next(Activity_StarShareLocalBookDetail.class);
        assertEquals(((BookShareMeta.MBookBarShareItem) second).iBookName, ((TextView) book.findViewById(R.id.book_title_atntv)).getText().toString());
        assertEquals("分享: 书友二号", ((TextView) book.findViewById(R.id.author_atntv)).getText().toString());
        assertEquals("原贴->城南旧梦", ((TextView) book.findViewById(R.id.tv_ReadCount)).getText().toString());
        assertEquals(View.GONE, book.emptyView.getVisibility());
        // The bottom bar: 转存 and 下载, each with its picture, beside 分享.
        assertEquals("转存", ((TextView) book.findViewById(R.id.zc_tv)).getText().toString());
        assertEquals("下载", ((TextView) book.findViewById(R.id.xz_tv)).getText().toString());
        assertNotNull(((android.widget.ImageView) book.findViewById(R.id.zc_iv)).getDrawable());
        assertNotNull(((android.widget.ImageView) book.findViewById(R.id.xz_iv)).getDrawable());
        // An answer that holds no book leaves the page as it was.
        book.OnNewDataArrived(59, 0, new java.util.HashMap<String, Object>());
        settle();
        assertEquals(((BookShareMeta.MBookBarShareItem) second).iBookName, ((TextView) book.findViewById(R.id.book_title_atntv)).getText().toString());
    }

    @Test
    public void aTopicOpensWithTheHeadOfItsKind() throws Exception {
        // Opened by book id 7002, the book page's redpush row leads to a topic with the
        // book-detail header. Topic 1003 in bar 122 gets the leitai header and bar instead.
        Activity_StarShareLocalBookDetail book = open(Activity_StarShareLocalBookDetail.class, "bookId", "7002");
        book.findViewById(R.id.redpush_linear).performClick();
        Activity_ShuBar_Active_Detail share = next(Activity_ShuBar_Active_Detail.class);
        assertTrue(share.headerView instanceof com.fenneLin.views.BookBarBookDetailHeader);
        assertEquals("分享了《城南旧梦》（epub）", ((TextView) share.headerView.findViewById(R.id.header_content_tv)).getText().toString());

        Activity_StarShareTopic_SmallBar bar = open(Activity_StarShareTopic_SmallBar.class, "default_intent_key", 122);
        ListView list = (ListView) bar.findViewById(R.id.listview);
        tapRow(list, topic(list.getAdapter(), 1003));
        Activity_ShuBar_Active_Detail leitai = next(Activity_ShuBar_Active_Detail.class);
        assertTrue(leitai.headerView instanceof com.fenneLin.views.BookBarBookLeiTailHeader);
        assertEquals(View.VISIBLE, leitai.findViewById(R.id.leitai_bar).getVisibility());
    }

    @Test
    public void aBookListTopicShowsItsComments() throws Exception {
        Activity_StarShareTopic_SmallBar bar = open(Activity_StarShareTopic_SmallBar.class, "default_intent_key", 7);
        ListView list = (ListView) bar.findViewById(R.id.listview);
        // Topic 1004 in bar 7 opens with the book-list header and three reply rows; rows 1 and 2
        // hold the comments checked below.
        tapRow(list, topic(list.getAdapter(), 1004));
        Activity_ShuBar_Active_Detail detail = next(Activity_ShuBar_Active_Detail.class);
        assertTrue(detail.headerView instanceof com.fenneLin.views.BookBarBookListDetailHeader);
        ListAdapter replies = detail.listView.getAdapter();
        assertEquals(3, replies.getCount());
        assertEquals("《星河旅人》必须上榜", ((BookShareMeta.MbookBarStyle_8Item) replies.getItem(1)).iContent);
        assertEquals("已加入书单", ((BookShareMeta.MbookBarStyle_8Item) replies.getItem(2)).iContent);
    }

    /** Pulled again, the list asks for its next page: there is none, so its rows stay and it says so. */
    @Test
    public void aBookListOfTheStoreShowsItsBooksOnceAndAsksPastItsEndOnlyWhenDragged() throws Exception {
        com.google.gson.JsonArray books = new com.google.gson.JsonArray();
        // The first 25 books of the server's data become the first book list's books, which is
        // more than the 20 that one page shows.
        for (int i = 0; i < 25; i++) books.add(server.data().json("books").getAsJsonArray().get(i).getAsJsonObject().get("id"));
        server.data().json("bartopics").getAsJsonObject().getAsJsonArray("booklists").get(0).getAsJsonObject().add("books", books);
        StoreJobsTest.storeItem(StoreJobsTest.storePage(), "科幻书单").performClick();
        Activity_ShuBar_BookListComment_Detail list = StoreJobsTest.follow(Activity_ShuBar_BookListComment_Detail.class);
        settle();
        com.fenneLin.views.PullToRefreshListView view = (com.fenneLin.views.PullToRefreshListView) list.findViewById(R.id.listView);
        ListAdapter rows = view.getBaseAdapter();
        assertEquals(20, rows.getCount());
        assertEquals("星河彼岸", ((com.fenneLin.bookstore.BookMeta.MBookSimpleInfo) rows.getItem(5)).name);
        // Scrolling to the end alone asks for nothing, so there are still 20 rows. Only the drag
        // past the end loads the other 5, with no name repeated, giving 25 names over 25 rows.
        view.setSelection(view.getCount() - 1);
        settle();
        assertEquals(20, rows.getCount());
        int toasts = ShadowToast.shownToastCount();
        drag(view, view.getHeight() * 0.6f, view.getHeight() * 0.3f);
        settle();
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (int i = 0; i < rows.getCount(); i++) names.add(((com.fenneLin.bookstore.BookMeta.MBookSimpleInfo) rows.getItem(i)).name);
        assertEquals(25, names.size());
        assertEquals(25, rows.getCount());
        view.setSelection(view.getCount() - 1);
        settle();
        // A second drag past the end finds no further page: one toast is shown and the rows are
        // unchanged.
        drag(view, view.getHeight() * 0.6f, view.getHeight() * 0.3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals("~没有更多数据~", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(25, rows.getCount());
    }

    @Test
    public void aPictureOpensFullScreenAndPagesToTheNext() throws Exception {
        Activity_ShuBar_Active_Detail detail = open(Activity_ShuBar_Active_Detail.class, "default_intent_key", 1002L);
        // The header's last child holds the topic's two pictures.
        ViewGroup pictures = (ViewGroup) ((ViewGroup) detail.headerView).getChildAt(((ViewGroup) detail.headerView).getChildCount() - 1);
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        settle();
        WebPictureBrowserFragment browser = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebPictureBrowserFragment) browser = (WebPictureBrowserFragment) f;
        }
        assertNotNull(browser);
        View full = browser.getView();
        // The browser fills the content area. The drawable bounds, mapped through the image
        // matrix, show the picture scaled to the full width, within 1 px.
        assertEquals(detail.findViewById(android.R.id.content).getHeight(), full.getHeight());
        assertEquals("1/2", browser.indicator.getText().toString());
        // The picture is fitted to the screen: as wide as it.
        android.widget.ImageView picture = (android.widget.ImageView) browser.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.image);
        android.graphics.RectF shown = new android.graphics.RectF(picture.getDrawable().getBounds());
        picture.getImageMatrix().mapRect(shown);
        assertEquals(full.getWidth(), shown.width(), 1);
        // A fake drag of 70% of the width to the left pages to the second picture, and the counter
        // follows.
        browser.pager.beginFakeDrag();
        browser.pager.fakeDragBy(-browser.pager.getWidth() * 0.7f);
        browser.pager.endFakeDrag();
        settle();
        assertEquals(1, browser.pager.getCurrentItem());
        assertEquals("2/2", browser.indicator.getText().toString());
    }

    @Test
    public void aComplaintIsSentAndThePageCloses() throws Exception {
        Activity_ShuBar_Active_Detail detail = open(Activity_ShuBar_Active_Detail.class, "default_intent_key", 1001L);
        // The right toolbar button opens the complaint screen, where the first reason is picked
        // and sent; 2 s later the screen is finishing.
        detail.findViewById(R.id.toolbar_right_btn).performClick();
        Activity_ShuBar_Topic_Complaint complaint = next(Activity_ShuBar_Topic_Complaint.class);
        android.widget.LinearLayout reasons = (android.widget.LinearLayout) complaint.findViewById(R.id.complaint_list_ll);
        reasons.getChildAt(0).performClick();
        complaint.findViewById(R.id.complaint_send_tv).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(complaint.isFinishing());
        // The server keeps the complaint as topic 1001 with the picked reason's text.
        JsonObject sent = ((JsonObject) server.data().state.get("bartopics")).getAsJsonArray("complaints").get(0).getAsJsonObject();
        assertEquals(1001, sent.get("topic").getAsLong());
        assertEquals("垃圾广告", sent.get("reasons").getAsString());
    }

    /** A local txt book on the shelf: its file, with the bytes given. */
    private static File localBook(byte[] bytes) throws Exception {
        File file = new File(StoragePaths.rootDir, "books/三体.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // Adds the file to the reading records, passing the byte length as text, so
        // Config.getAllBooks lists it on the shelf.
        Config.AddReadRecord(-1, file.getPath(), "三体", "三体", 0, String.valueOf(bytes.length), "", false, false, 0, 0, Integer.MAX_VALUE);
        return file;
    }

    /** Opens the notes list with a note of a shelf book and taps the note's share, then "书吧". */
    private void shareANoteToABar() throws Exception {
        localBook("第一章".getBytes("UTF-8"));
        List<com.fenneLin.entity.BookShelfItem> all = new ArrayList<com.fenneLin.entity.BookShelfItem>();
        Config.getAllBooks(all, new ArrayList<com.fenneLin.entity.BookShelfItem>(), null);
        Remark r = new Remark();
        // The note is tied to the first book the shelf lists.
        r.bookId = all.get(0).iId;
        r.content = "给岁月以文明";
        r.note = "今天读完了三体";
        r.date = "2026-12-01 10:00:00";
        Config.AddBookRemark(r);
        // The notes screen shows its list in the fragment held in content_fl.
        MyBookRemark notes = Robolectric.buildActivity(MyBookRemark.class).setup().get();
        AllBookRemarks list = (AllBookRemarks) notes.getSupportFragmentManager().findFragmentById(R.id.content_fl);
        settle();
        // Taps the share icon of every visible row that has one, which opens the target dialog
        // over the screen.
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            View share = list.listView.getChildAt(i).findViewById(R.id.remark_share_iv);
            if (share != null) share.performClick();
        }
        GridViewContainer targets = (GridViewContainer) ((com.fenneLin.dialog.AnimatedDialog) ShadowDialog.getLatestDialog()).getContentView();
        // The first cell of the dialog's grid is the target picked.
        targets.performItemClick(targets.getChildAt(0), 0, 0);
    }

    @Test
    public void aNoteSharedToAPickedBarIsListedThereFirstAndTakesAComment() throws Exception {
        signIn();
        shareANoteToABar();
        Activity_StarShare_SelectBar pick = next(Activity_StarShare_SelectBar.class);
        // Picking the bar named 书友分享 closes the picker and opens the publish screen, already
        // filled with the note's text.
        tapRow(pick.listView, topicBar(pick.listView.getDataAdapter(), "书友分享"));
        assertTrue(pick.isFinishing());
        BookBarBookSharePublish publish = next(BookBarBookSharePublish.class);
        assertEquals("今天读完了三体", ((EditText) publish.findViewById(R.id.publish_content_et)).getText().toString());
        publish.findViewById(R.id.publish_send_tv).performClick();
        settle();
        assertTrue(publish.isFinishing());

        // Bar 122 is where the share landed. Its first row carries the note as its title, and a
        // reply sent from there ends up as the last row.
        Activity_StarShareTopic_SmallBar bar = open(Activity_StarShareTopic_SmallBar.class, "default_intent_key", 122);
        ListView list = (ListView) bar.findViewById(R.id.listview);
        BookShareMeta.MBookBarShareItem first = (BookShareMeta.MBookBarShareItem) list.getAdapter().getItem(0);
        assertEquals("今天读完了三体", first.iTopicTitle);
        tapRow(list, first);
        Activity_ShuBar_Active_Detail detail = next(Activity_ShuBar_Active_Detail.class);
        ((EditText) detail.findViewById(R.id.reply_et)).setText("好看");
        detail.findViewById(R.id.reply_send_tv).performClick();
        settle();
        ListAdapter replies = detail.listView.getAdapter();
        assertEquals("好看", ((BookShareMeta.MbookBarStyle_8Item) replies.getItem(replies.getCount() - 1)).iContent);
    }

    /**
     * Finds the bar row with the given title; rows of other types are skipped, and a missing bar
     * fails the test.
     */
    private static BookShareMeta.MbookBarStyle_4Item topicBar(ListAdapter rows, String title) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof BookShareMeta.MbookBarStyle_4Item && title.equals(((BookShareMeta.MbookBarStyle_4Item) rows.getItem(i)).iTitle)) {
                return (BookShareMeta.MbookBarStyle_4Item) rows.getItem(i);
            }
        }
        throw new AssertionError("no bar " + title);
    }

    @Test
    public void aLocalBookSharedToABarDownloadsFromTheSharedBooksPageAsTheSameFile() throws Exception {
        signIn();
        byte[] bytes = "第一章 出发\n港口的钟敲了三下。\n".getBytes("UTF-8");
        File original = localBook(bytes);
        Activity_StarShareTopic_SmallBar bar = open(Activity_StarShareTopic_SmallBar.class, "default_intent_key", 122);
        // A long press on the show button, then btn3_panel, opens the shelf search, where the
        // first book is chosen to share.
        bar.findViewById(R.id.btn_show_atnimv).performLongClick();
        bar.findViewById(R.id.btn3_panel).performClick();
        Activity_ShuBar_BookShelfSearch pick = next(Activity_ShuBar_BookShelfSearch.class);
        ListView books = (ListView) pick.findViewById(R.id.listview);
        books.performItemClick(books.getChildAt(0), 0, 0);
        BookBarBookSharePublish publish = next(BookBarBookSharePublish.class);
        ((EditText) publish.findViewById(R.id.publish_content_et)).setText("好书共享");
        publish.findViewById(R.id.publish_send_tv).performClick();
        settle();
        assertTrue(publish.isFinishing());
        // Its onDestroy, which Robolectric does not run on finish, leaves the drive's listeners.
        FileSynHelper.getInstance().removeDelegate(publish);

        // Another reader finds the book first on the bar page and downloads it from its page.
        User other = new User();
        // A second user, signed in on the same singleton, finds the share at position 1 of the bar
        // page.
        other.setUserId(2);
        other.setNickName("书友二号");
        other.setSessionKey("token-2");
        InforSyn.getInstance().setUser(other);
        Activity_ShuBar_Share page = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        settle();
        com.fenneLin.views.PullToRefreshListView list = page.pagerAdapter.getCurrentFragment().getListView();
        Object shared = list.getInnerAdapter().getItem(1);
        assertEquals("三体", ((BookShareMeta.MBookBarShareItem) shared).iBookName);
        tapRow(list, shared);
        Activity_StarShareLocalBookDetail detail = next(Activity_StarShareLocalBookDetail.class);
        // The download asks for confirmation first. After it, the shelf holds a book whose path
        // differs from the shared file.
        detail.findViewById(R.id.xz_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        settle();
        List<com.fenneLin.entity.BookShelfItem> shelf = new ArrayList<com.fenneLin.entity.BookShelfItem>();
        Config.getAllBooks(shelf, new ArrayList<com.fenneLin.entity.BookShelfItem>(), null);
        File downloaded = null;
        for (com.fenneLin.entity.BookShelfItem b : shelf) {
            // Any shelf book at another path counts as the download; if there is more than one,
            // the last listed wins.
            if (!b.iFileFullName.equals(original.getPath())) downloaded = new File(b.iFileFullName);
        }
        assertNotNull("not on the shelf", downloaded);
        // The downloaded file must match the uploaded bytes exactly.
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void sharingSignedOutSignsInFirst() throws Exception {
        // Signs out first, so the share runs with no user.
        FileSynHelper.getInstance().logout(true, false);
        assertFalse(InforSyn.getInstance().isLogin(RuntimeEnvironment.getApplication()));
        shareANoteToABar();
        Activity_StarShare_SelectBar pick = next(Activity_StarShare_SelectBar.class);
        assertFalse(InforSyn.getInstance().isLogin(pick));
        // Signing in on the picker itself must leave the picker open.
        SignedInServer.signInOn(pick);
        assertTrue(InforSyn.getInstance().isLogin(pick));
        assertFalse(pick.isFinishing());
    }
}
