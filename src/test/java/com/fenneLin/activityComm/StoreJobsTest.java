/*
 * Exercises the store screens against a ReaderServer started before each test and stopped after
 * it: the channel tabs and their styles, retry after a failed load, a subject's paging, search,
 * the saved special subjects, and rows that open other screens. Replies arrive on other threads,
 * so every check waits with waitFor, which sleeps and runs the main looper until a condition holds
 * or its rounds run out. storePage builds the main screen and returns the home fragment, rows
 * reads the shown channel page's list items, and follow builds whichever activity the app started
 * last. The helpers are static and are also reused by other test classes.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.model.JsonParams;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The store against the app's server on this machine: channels, a subject's pages, search. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    ReaderServer server;

    @Before
    public void start() throws Exception {
        server = ReaderServer.startForApp();
        // ServerApiUtil is released right after each server start, the same order used wherever a
        // test restarts the server.
        ServerApiUtil.release();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Up to 250 rounds of 20 ms of sleep plus 50 ms of looper time, so about five seconds of real
     * time; on timeout it returns quietly and the caller's own assertion reports the failure.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Builds the activity the app started last, which must be of class cls. */
    static <T extends Activity> T follow(Class<T> cls) {
        // Idles 100 ms so a start that was posted has run, then takes the application's next
        // started intent and asserts its class before building it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The store page of the main screen, as the app starts it. */
    static BookStoreHomeFragment storePage() {
        // The channel list lives in the BookStoreManager singleton, so it is cleared to keep
        // channels from an earlier test from reaching this main screen.
        BookStoreManager.getInstance().getChannels().clear();
        Robolectric.buildActivity(MainSlidingActivity.class).setup();
        return BookStoreHomeFragment.getInstance();
    }

    /** The shown channel page's rows (styles); none while its page is not made yet. */
    static List<BookMeta.MBookStoreStyle> rows(BookStoreHomeFragment home) {
        List<BookMeta.MBookStoreStyle> rows = new ArrayList<BookMeta.MBookStoreStyle>();
        // fragmentMap is keyed by pager position and has no entry until that page's fragment is
        // made, which is why the result may be empty.
        BookStoreFragment page = home.fragmentMap.get(((android.support.v4.view.ViewPager) home.rootView.findViewById(R.id.vPager)).getCurrentItem());
        ListView list = page == null ? null : page.getListView();
        // Each null guard ends the loop early, so a missing page, list or adapter gives an empty
        // list rather than an exception.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            rows.add((BookMeta.MBookStoreStyle) list.getAdapter().getItem(i));
        return rows;
    }

    static List<String> titles(List<BookMeta.MBookStoreStyle> rows) {
        List<String> titles = new ArrayList<String>();
        for (BookMeta.MBookStoreStyle s : rows) titles.add(s.title);
        return titles;
    }

    /** Taps the view the channel page shows for its row at pos. */
    static void tapRow(BookStoreHomeFragment home, int pos) {
        // Unlike rows, this assumes the shown page and its list exist, so callers wait for rows
        // first; getView with no view to reuse builds a fresh one, whose click runs its listener.
        ListView list = home.fragmentMap.get(((android.support.v4.view.ViewPager) home.rootView.findViewById(R.id.vPager)).getCurrentItem()).getListView();
        list.getAdapter().getView(pos, null, list).performClick();
    }

    @Test
    public void storeShowsTheServersChannelsAsTabsAndAChannelsStylesAndRetriesAfterAFailure() throws Exception {
        // Stopped before the store loads, so the first request fails and the empty view reaches
        // state 2 and shows.
        server.stop();
        final BookStoreHomeFragment home = storePage();
        final NetRequestEmptyView empty = (NetRequestEmptyView) home.rootView.findViewById(R.id.netrequest_emptyview);
        waitFor(() -> empty.getState() == 2);
        assertEquals(2, empty.getState());
        assertTrue(empty.isShown());

        server = ReaderServer.startForApp();
        ServerApiUtil.release();
        // After the restart, a tap on the empty view retries the load.
        empty.performClick();
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) home.rootView.findViewById(R.id.page_indicator)).getChildAt(0);
        waitFor(() -> tabs.getChildCount() == 3);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) names.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("精选", "男生", "女生"), names);
        assertFalse(empty.isShown());
        // The tabs hold the title bar's centre; no title is drawn over them.
        assertFalse(home.rootView.findViewById(R.id.title_tv).isShown());
        waitFor(() -> rows(home).size() > 0);
        // Only the first four titles are checked; the channel may have more rows.
        assertEquals(Arrays.asList("轮播", "主编推荐", "热门连载", "全部作品"), titles(rows(home)).subList(0, 4));

        tabs.getChildAt(1).performClick();
        waitFor(() -> home.fragmentMap.get(1) != null && rows(home).size() > 0);
        assertEquals(Arrays.asList("玄幻武侠", "科幻"), titles(rows(home)));

        // On the last tab, the channel list comes again without its first channel: the same channel stays shown.
        tabs.getChildAt(2).performClick();
        // With the last tab shown, the first channel is removed and OnNewDataArrived is called
        // directly, so positions shift by one while the shown tab must stay 女生.
        BookStoreManager.getInstance().getChannels().remove(0);
        home.OnNewDataArrived(431, 0, null);
        assertEquals("女生", home.tabs.get(((android.support.v4.view.ViewPager) home.rootView.findViewById(R.id.vPager)).getCurrentItem()).name);
    }

    @Test
    public void aStyleOpensASubjectThatPagesInMoreItemsOnScrollUntilThereAreNone() throws Exception {
        final BookStoreHomeFragment home = storePage();
        waitFor(() -> home.fragmentMap.get(0) != null && rows(home).size() > 0);
        // The start's device report was taken (its counter rose) and the read-over version came as a number.
        waitFor(() -> Config.GetInt("syspref_read_over_version", 0) > 0);
        assertEquals(1, Config.GetInt("sysprf_ad_device_info", 0));
        // The device report counter is expected to be exactly 1 and the read-over version to be
        // stored as the number 10.
        assertEquals(10, Config.GetInt("syspref_read_over_version", 0));
        // indexOf gives -1 if the row is missing, and getView then fails the test.
        tapRow(home, titles(rows(home)).indexOf("全部作品"));
        Activity_Subject a = follow(Activity_Subject.class);
        // Idled once so the subject fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final SubjectFragment subject = (SubjectFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        waitFor(() -> subject.listView.getInnerAdapter() != null);
        assertEquals("全部作品", a.getIntent().getStringExtra("title"));
        assertEquals(10, subject.listView.getInnerAdapter().getCount());

        scrollToEnd(subject.listView);
        waitFor(() -> subject.listView.getInnerAdapter().getCount() > 10);
        // The first scroll to the end loads one more page: from 10 items to 30.
        assertEquals(30, subject.listView.getInnerAdapter().getCount());

        scrollToEnd(subject.listView);
        // moreItem becomes null once no pages are left; a third scroll must then leave the count
        // at 30.
        waitFor(() -> subject.moreItem == null);
        scrollToEnd(subject.listView);
        assertEquals(30, subject.listView.getInnerAdapter().getCount());

        // A refresh of the whole list: its paging starts again at the first more page.
        subject.onRefresh(0);
        // The refresh replaces the list with its first 10 items, and the next scroll loads the
        // first more page again, giving 30.
        waitFor(() -> subject.listView.getInnerAdapter().getCount() == 10);
        scrollToEnd(subject.listView);
        waitFor(() -> subject.listView.getInnerAdapter().getCount() > 10);
        assertEquals(30, subject.listView.getInnerAdapter().getCount());
    }

    /** The user flings the list to its last row and it comes to rest there. */
    static void scrollToEnd(PullToRefreshListView list) {
        // Selects the last row, lays the list out at 480 by 800 so it has row positions, then
        // calls its scroll-state handler with idle as the end of a fling would, and runs 200 ms of
        // looper time.
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, 480, 800);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The titles of the book rows a list shows. */
    static List<String> bookNames(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only rows whose contentType is 1 are counted; rows of other content types are
            // skipped.
            if (item instanceof BookMeta.MBookStoreStyle && ((BookMeta.MBookStoreStyle) item).contentType == 1)
                names.add(((BookMeta.MBookStoreStyle) item).title);
        }
        return names;
    }

    @Test
    public void searchListsTheBooksWhoseTitleHasTheWordAndShowsTheEmptyViewForNone() throws Exception {
        BookStoreHomeFragment home = storePage();
        home.rootView.findViewById(R.id.search_rl).performClick();
        Activity_SearchAll a = follow(Activity_SearchAll.class);
        final PullToRefreshListView results = (PullToRefreshListView) a.findViewById(R.id.listview);
        final NetRequestEmptyView empty = (NetRequestEmptyView) a.findViewById(R.id.netrequest_emptyview);
        EditText edit = (EditText) a.findViewById(R.id.cutomer_go_search_et);

        // The back button is drawn whole, centred in the title bar below the status bar's padding.
        android.view.View back = a.findViewById(R.id.toolbar_left_btn), bar = a.findViewById(R.id.title_text_container);
        android.graphics.Rect shown = new android.graphics.Rect();
        back.getLocalVisibleRect(shown);
        assertEquals(back.getHeight(), shown.height());
        // The gap below the button equals the gap above it once the bar's top padding is taken
        // off, which is what centred means here.
        assertEquals(bar.getHeight() - back.getBottom(), back.getTop() - bar.getPaddingTop());
        // The box spans the panel, so the word typed shows.
        assertTrue(edit.getWidth() > a.findViewById(R.id.cutomer_search_panel).getWidth() / 2);
        edit.setText("星河");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> bookNames(results.getWrappedAdapter()).size() == 2);
        assertTrue(bookNames(results.getWrappedAdapter()).contains("星河旅人"));
        assertTrue(bookNames(results.getWrappedAdapter()).contains("星河彼岸"));
        assertFalse(empty.isShown());

        edit.setText("无此书名");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // State 0 here is the no-results state, unlike state 2 after the failed load in the first
        // test.
        waitFor(() -> empty.getState() == 0);
        assertEquals(0, empty.getState());
        assertTrue(empty.isShown());
        assertEquals(0, bookNames(results.getWrappedAdapter()).size());
        // Both searches answering with empty lists show the empty view too.
        a.doSearch("无此书名");
        // Empty lists fed for both searches after doSearch must leave the empty view in state 0.
        a.OnNewDataArrived(79, 0, new java.util.ArrayList<Object>());
        a.OnNewDataArrived(100108, 0, new java.util.ArrayList<Object>());
        assertEquals(0, empty.getState());
        // The box's clear button shows its picture; a finger on it empties the box.
        android.widget.ImageView clear = (android.widget.ImageView) a.findViewById(R.id.search_clear_iv);
        assertTrue(clear.isShown() && clear.getDrawable() != null);
        // A touch rather than a click, through ReadH5Test's helper.
        ReadH5Test.touch(a, clear);
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void theSpecialSubjectsAreKeptUnderTheirKeysWhereTheAppLoadsThem() throws Exception {
        storePage();
        final String[] keys = {"subjectid_10_json", "subjectid_11_json", "subjectid_12_json", "subjectid_14_json", "subjectid_51_json"};
        // Waits until every one of the five keys holds a saved, non-empty string.
        waitFor(() -> Arrays.stream(keys).allMatch(k -> !Config.GetString(k, "").isEmpty()));
        List<String> firstTitles = new ArrayList<String>();
        for (String key : keys) {
            // Read back as the screens read them (BookStoreHomeFragment, HiddenStyleClickListener, ...).
            JsonParams subject = new JsonParams(Config.GetString(key, ""));
            List<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
            // Parsed with the style number saved in the same string; only the first style's title
            // is kept, in key order, for the check below.
            BookStoreManager.parseStyles(subject.getArray("items"), styles, subject.getInt("style"), 0, 1, 0, 0);
            firstTitles.add(styles.get(0).title);
        }
        assertEquals(Arrays.asList("读完还想读", "读书赚红包", "书架推荐", "阅读赚金币", "隐藏5 开通SVIP"), firstTitles);
    }

    @Test
    public void theReadToEarnRowOpensTheTaskCenterWhoseTabsFollowThePageShown() throws Exception {
        BookStoreHomeFragment home = storePage();
        // The read-to-earn row is tapped only after subject 11 has been saved.
        waitFor(() -> !Config.GetString("subjectid_11_json", "").isEmpty());
        home.rootView.findViewById(R.id.roll_fl).performClick();
        Activity_TaskAndShoppingMall mall = follow(Activity_TaskAndShoppingMall.class);
        ViewGroup tabs = (ViewGroup) mall.findViewById(R.id.pageIndicator);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) mall.findViewById(R.id.vPager);
        // Each tab has its own width: the labels stand apart.
        TextView tasks = (TextView) tabs.getChildAt(0);
        // The first tab's width must exceed twice its label's measured text width.
        assertTrue(tasks.getWidth() > 2 * tasks.getPaint().measureText(tasks.getText().toString()));

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's colour, recorded so that paging back can be checked against it on tab
        // 0.
        int shown = ((TextView) tabs.getChildAt(1)).getCurrentTextColor();
        assertTrue(shown != ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        // Paging back marks the task tab as the one shown.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
    }

    /** The view of the store's item named name on the shown channel page. */
    static android.view.View storeItem(BookStoreHomeFragment home, String name) throws Exception {
        waitFor(() -> rows(home).size() > 0);
        // Always reads page 0, whatever page is shown; if no row's view matches the name, null is
        // returned and the caller's click throws.
        ListView list = home.fragmentMap.get(0).getListView();
        android.view.View item = null;
        for (int i = 0; item == null && i < list.getAdapter().getCount(); i++)
            item = DetailJobsTest.itemView(list.getAdapter().getView(i, null, list), name);
        return item;
    }

    @Test
    public void aDiscountRowAndAMonthlyPackageRowOpenWhatTheyShow() throws Exception {
        BookStoreHomeFragment home = storePage();
        storeItem(home, "限时特价").performClick();
        final Activity_Discount discount = follow(Activity_Discount.class);
        waitFor(() -> discount.listView.getChildCount() == 2);
        // The second row opens a subject, and its id extra must be 103.
        discount.listView.performItemClick(discount.listView.getChildAt(1), 1, 1);
        assertEquals("103", follow(Activity_Subject.class).getIntent().getStringExtra("id"));

        storeItem(home, "包月").performClick();
        final Activity_MonthPay monthPay = follow(Activity_MonthPay.class);
        waitFor(() -> monthPay.listView.getChildCount() == 2);
        // The first package row opens the package detail, whose price text is checked once its
        // list has an adapter.
        monthPay.listView.performItemClick(monthPay.listView.getChildAt(0), 0, 0);
        final Activity_BookPkgDetail pkg = follow(Activity_BookPkgDetail.class);
        waitFor(() -> pkg.listView.getAdapter() != null);
        assertEquals("都市书包 · 300书币", pkg.priceView.getText().toString());
    }
}
