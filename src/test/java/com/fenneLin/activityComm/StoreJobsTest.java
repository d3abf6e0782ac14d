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
import com.fenneLin.http.ServerApiUtil;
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
        ServerApiUtil.release();
    }

    @After
    public void stop() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Builds the activity the app started last, which must be of class cls. */
    static <T extends Activity> T follow(Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The store page of the main screen, as the app starts it. */
    static BookStoreHomeFragment storePage() {
        BookStoreManager.getInstance().getChannels().clear();
        Robolectric.buildActivity(MainSlidingActivity.class).setup();
        return BookStoreHomeFragment.getInstance();
    }

    /** The shown channel page's rows (styles). */
    static List<BookMeta.MBookStoreStyle> rows(BookStoreHomeFragment home) {
        List<BookMeta.MBookStoreStyle> rows = new ArrayList<BookMeta.MBookStoreStyle>();
        ListView list = home.fragmentMap.get(((android.support.v4.view.ViewPager) home.rootView.findViewById(R.id.vPager)).getCurrentItem()).getListView();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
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
        ListView list = home.fragmentMap.get(((android.support.v4.view.ViewPager) home.rootView.findViewById(R.id.vPager)).getCurrentItem()).getListView();
        list.getAdapter().getView(pos, null, list).performClick();
    }

    @Test
    public void storeShowsTheServersChannelsAsTabsAndAChannelsStylesAndRetriesAfterAFailure() throws Exception {
        server.stop();
        final BookStoreHomeFragment home = storePage();
        final NetRequestEmptyView empty = (NetRequestEmptyView) home.rootView.findViewById(R.id.netrequest_emptyview);
        waitFor(() -> empty.getState() == 2);
        assertEquals(2, empty.getState());
        assertTrue(empty.isShown());

        server = ReaderServer.startForApp();
        ServerApiUtil.release();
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
        assertEquals(Arrays.asList("轮播", "主编推荐", "热门连载", "全部作品"), titles(rows(home)).subList(0, 4));

        tabs.getChildAt(1).performClick();
        waitFor(() -> home.fragmentMap.get(1) != null && rows(home).size() > 0);
        assertEquals(Arrays.asList("玄幻武侠", "科幻"), titles(rows(home)));
    }

    @Test
    public void aStyleOpensASubjectThatPagesInMoreItemsOnScrollUntilThereAreNone() throws Exception {
        final BookStoreHomeFragment home = storePage();
        waitFor(() -> home.fragmentMap.get(0) != null && rows(home).size() > 0);
        tapRow(home, titles(rows(home)).indexOf("全部作品"));
        Activity_Subject a = follow(Activity_Subject.class);
        shadowOf(Looper.getMainLooper()).idle();
        final SubjectFragment subject = (SubjectFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        waitFor(() -> subject.listView.getInnerAdapter() != null);
        assertEquals("全部作品", a.getIntent().getStringExtra("title"));
        assertEquals(10, subject.listView.getInnerAdapter().getCount());

        scrollToEnd(subject.listView);
        waitFor(() -> subject.listView.getInnerAdapter().getCount() > 10);
        assertEquals(30, subject.listView.getInnerAdapter().getCount());

        scrollToEnd(subject.listView);
        waitFor(() -> subject.moreItem == null);
        scrollToEnd(subject.listView);
        assertEquals(30, subject.listView.getInnerAdapter().getCount());
    }

    /** The user flings the list to its last row and it comes to rest there. */
    static void scrollToEnd(PullToRefreshListView list) {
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

        edit.setText("星河");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> bookNames(results.getWrappedAdapter()).size() == 2);
        assertTrue(bookNames(results.getWrappedAdapter()).contains("星河旅人"));
        assertTrue(bookNames(results.getWrappedAdapter()).contains("星河彼岸"));
        assertFalse(empty.isShown());

        edit.setText("无此书名");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> empty.getState() == 0);
        assertEquals(0, empty.getState());
        assertTrue(empty.isShown());
        assertEquals(0, bookNames(results.getWrappedAdapter()).size());
    }
}
