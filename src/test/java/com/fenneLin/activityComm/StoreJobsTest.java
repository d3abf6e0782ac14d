package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;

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

import java.time.Duration;
import java.util.ArrayList;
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

    @Test
    public void storeShowsTheServersChannelsAndAChannelsStylesAndRetriesAfterAFailure() throws Exception {
        BookStoreManager.getInstance().getChannels().clear();
        server.stop();
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final BookStoreHomeFragment home = new BookStoreHomeFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        final NetRequestEmptyView empty = (NetRequestEmptyView) home.rootView.findViewById(R.id.netrequest_emptyview);
        waitFor(() -> empty.getState() == 2);
        assertEquals(2, empty.getState());
        assertEquals(0, home.tabs.size());

        server = ReaderServer.startForApp();
        ServerApiUtil.release();
        empty.performClick();
        waitFor(() -> home.tabs.size() == 3);
        assertEquals("精选", home.tabs.get(0).name);
        assertEquals("女生", home.tabs.get(2).name);
        waitFor(() -> home.fragmentMap.get(0) != null && home.fragmentMap.get(0).getListView().getCount() > 0);
        assertEquals(4, home.fragmentMap.get(0).getListView().getCount());
    }

    @Test
    public void aSubjectPagesInMoreItemsUntilThereAreNone() throws Exception {
        Intent intent = new Intent().putExtra("id", "201").putExtra("title", "全部作品").putExtra("from", "0");
        Activity_Subject a = Robolectric.buildActivity(Activity_Subject.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final SubjectFragment subject = (SubjectFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        waitFor(() -> subject.listView.getInnerAdapter() != null);
        assertEquals(10, subject.listView.getInnerAdapter().getCount());

        subject.onRefresh(1);
        waitFor(() -> subject.listView.getInnerAdapter().getCount() > 10);
        assertEquals(30, subject.listView.getInnerAdapter().getCount());

        subject.onRefresh(1);
        waitFor(() -> subject.moreItem == null);
        assertNull(subject.moreItem);
        assertEquals(30, subject.listView.getInnerAdapter().getCount());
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
        Activity_SearchAll a = Robolectric.buildActivity(Activity_SearchAll.class, new Intent().putExtra("keyword", "星河")).setup().get();
        final PullToRefreshListView results = (PullToRefreshListView) a.findViewById(R.id.listview);
        waitFor(() -> bookNames(results.getWrappedAdapter()).size() == 2);
        assertTrue(bookNames(results.getWrappedAdapter()).contains("星河旅人"));
        assertTrue(bookNames(results.getWrappedAdapter()).contains("星河彼岸"));

        Activity_SearchAll none = Robolectric.buildActivity(Activity_SearchAll.class, new Intent().putExtra("keyword", "无此书名")).setup().get();
        final PullToRefreshListView noResults = (PullToRefreshListView) none.findViewById(R.id.listview);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(0, bookNames(noResults.getWrappedAdapter()).size());
        assertEquals(View.VISIBLE, none.findViewById(R.id.netrequest_emptyview).getVisibility());
    }
}
