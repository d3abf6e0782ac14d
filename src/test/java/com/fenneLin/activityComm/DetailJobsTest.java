/*
 * Runs Robolectric tests of a store book's detail screen, its contents list, chapter downloads,
 * the reader's charge pages and the shelf entry, against a ReaderServer started fresh for each
 * test. There are two ways into the detail: openFromStore walks the store home page through
 * StoreJobsTest helpers, and detailOf builds the activity straight from an intent carrying a
 * parcelled book info. StoreJobsTest.waitFor polls a condition while async work runs, and follow
 * builds the activity that was just started, so tests move from screen to screen by hand. Calls to
 * server.markPaid before or during a test decide which books or chapters count as bought.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.syn.InforSyn;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A store book's detail, contents, downloads and shelf entry against the app's server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    /**
     * Some tests stop the server partway through, to show that saved chapters read without it.
     */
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

    static String text(View v, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A view under root that stands for the store item named name (its tag), or null. */
    static View itemView(View root, String name) {
        // Matches on either the tag's name or its title. The search is depth-first and checks root
        // before its children, so the first match in child order wins.
        if (root.getTag() instanceof BookMeta.MBookStoreStyle && (name.equals(((BookMeta.MBookStoreStyle) root.getTag()).name)
                || name.equals(((BookMeta.MBookStoreStyle) root.getTag()).title)))
            return root;
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop and returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = itemView(((ViewGroup) root).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** The view under root that shows text. */
    static View withText(View root, String text) {
        // Needs exact, whole-text equality; a label that only contains text does not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The user opens the main screen, picks channel tab and taps the book named name on its page. */
    static Ydx_BsBookDetail_v2 openFromStore(int tab, String name) throws Exception {
        final BookStoreHomeFragment home = StoreJobsTest.storePage();
        // The tab strip is the first child of page_indicator. Its tabs come with the page's data,
        // so the wait for more than tab children comes before the click.
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) home.rootView.findViewById(R.id.page_indicator)).getChildAt(0);
        StoreJobsTest.waitFor(() -> tabs.getChildCount() > tab);
        tabs.getChildAt(tab).performClick();
        // Waits both for the tab's fragment in fragmentMap and for rows in it; a fragment with an
        // empty list would make the search below find nothing.
        StoreJobsTest.waitFor(() -> home.fragmentMap.get(tab) != null && StoreJobsTest.rows(home).size() > 0);
        ListView list = home.fragmentMap.get(tab).getListView();
        View book = null;
        for (int i = 0; book == null && i < list.getAdapter().getCount(); i++)
            book = itemView(list.getAdapter().getView(i, null, list), name);
        book.performClick();
        final Ydx_BsBookDetail_v2 d = StoreJobsTest.follow(Ydx_BsBookDetail_v2.class);
        StoreJobsTest.waitFor(() -> d.bookInfo != null);
        return d;
    }

    /** A store book's detail as the store opens it (other tests' way in). */
    static Ydx_BsBookDetail_v2 openDetail(long bookId) throws Exception {
        return detailOf(bookId).get();
    }

    /** The detail of a store book, shown once its data has come. */
    static ActivityController<Ydx_BsBookDetail_v2> detailOf(long bookId) throws Exception {
        BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
        info.bookId = bookId;
        info.bookStore = 3;
        // The cover URL is built from the id: 1001 gives .../cover/1001.png.
        info.coverUrl = "http://img.bookstore.example/cover/" + bookId + ".png";
        Bundle extras = new Bundle();
        extras.putParcelable("bookinfo", info);
        // setup takes the activity through resume, and then the test waits for the detail's data
        // to arrive.
        ActivityController<Ydx_BsBookDetail_v2> c = Robolectric.buildActivity(Ydx_BsBookDetail_v2.class, new Intent().putExtras(extras)).setup();
        final Ydx_BsBookDetail_v2 d = c.get();
        StoreJobsTest.waitFor(() -> d.bookInfo != null);
        return c;
    }

    /** Back from a store book's web reading page, its detail shows the server's share-for-coins tip. */
    @Test
    public void backFromItsWebPageTheDetailShowsTheShareForCoinsTip() throws Exception {
        final ActivityController<Ydx_BsBookDetail_v2> detail = detailOf(1001);
        ((View) detail.get().findViewById(R.id.addtobookshelf_btn).getParent()).performClick();
        // Each click in these tests goes to the button's parent view. The add is done first, and
        // the test waits until uniqueId turns positive before it taps read.
        StoreJobsTest.waitFor(() -> detail.get().uniqueId > 0);
        ((View) detail.get().findViewById(R.id.readonline_btn).getParent()).performClick();
        // Pausing the detail, building and then finishing the web page from the detail's next
        // intent, and resuming, acts out a return from the web page. The tip is awaited only after
        // the resume.
        detail.pause();
        Robolectric.buildActivity(ReadH5WebView.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get().finish();
        detail.resume();
        // Waits for a dialog that holds the share view, not just any dialog, since another one may
        // be showing first.
        StoreJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_tv) != null);
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv);
        assertEquals("邀请好友读书赚100金币", title.getText().toString());
    }

    /** The detail's chapter count opens the book's contents. */
    static Detail_BookContents openContents(Ydx_BsBookDetail_v2 d) {
        ((View) d.findViewById(R.id.chapter_tv).getParent()).performClick();
        return StoreJobsTest.follow(Detail_BookContents.class);
    }

    @Test
    public void aStoreBooksDetailShowsItsData() throws Exception {
        Ydx_BsBookDetail_v2 d = openFromStore(0, "星河旅人");
        assertEquals(1001, d.bookInfo.bookId);
        assertEquals("星河旅人", text(d.getWindow().getDecorView(), R.id.bookname_tv));
        assertEquals("130", text(d.getWindow().getDecorView(), R.id.online_persons_tv));
        assertEquals("6.0", text(d.getWindow().getDecorView(), R.id.fraction_tv));
        assertTrue(text(d.getWindow().getDecorView(), R.id.intro_tv).contains("是林溪的玄幻作品"));
        assertEquals("4", text(d.getWindow().getDecorView(), R.id.chapter_tv));
        assertTrue(d.findViewById(R.id.bookname_tv).isShown());
        // The comment line: the latest comment and its writer's picture; the row lists the book's topics, a tap opens one.
        StoreJobsTest.waitFor(() -> d.findViewById(R.id.portrait_iv).getTag(R.id.tag_first) != null);
        assertEquals("结局留白，我很喜欢。", text(d.getWindow().getDecorView(), R.id.reply_tv));
        assertEquals("http://img.bookstore.example/cover/user2.png", d.findViewById(R.id.portrait_iv).getTag(R.id.tag_first));
        ((View) d.findViewById(R.id.count_tv).getParent()).performClick();
        final Activity_BookRelatedCommentTopics topics = StoreJobsTest.follow(Activity_BookRelatedCommentTopics.class);
        StoreJobsTest.waitFor(() -> topics.listView.getCount() > 0);
        assertEquals(2, topics.listView.getCount());
        assertEquals("星河旅人的结局你们满意吗？", topics.listView.getItemAtPosition(0));
        topics.listView.performItemClick(null, 0, 0);
        // The tapped topic's id reaches the topic screen as the long extra default_intent_key; if
        // the extra is absent the default 0 fails the assertion.
        assertEquals(1006L, StoreJobsTest.follow(Activity_ShuBar_Active_Detail.class).getIntent().getLongExtra("default_intent_key", 0));
    }

    @Test
    public void aLongContentsListPagesBySections() throws Exception {
        Detail_BookContents contents = openContents(openFromStore(1, "剑出青锋"));
        // 230 chapters split into three sections of at most 100, 1-100, 101-200 and 201-230, so
        // the last label reads "201-230".
        assertEquals(230, contents.contents.size());
        ViewGroup strip = (ViewGroup) contents.sections.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("201-230", ((TextView) strip.getChildAt(2)).getText().toString());
        assertEquals(0, contents.currentSection);

        strip.getChildAt(2).performClick();
        // The jump is posted, so the looper must run before the section and selection change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, contents.currentSection);
        // Section 2 starts at chapter 201, which is zero-based position 200.
        assertEquals(200, contents.listView.getSelectedItemPosition());
    }

    @Test
    public void twoFreeChaptersDownloadIntoTheBooksFolderAndOpenOfflineInTheReader() throws Exception {
        final Detail_BookContents contents = openContents(openFromStore(0, "星河旅人"));
        withText(contents.getWindow().getDecorView(), "批量下载").performClick();
        AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the range the dialog offers.
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once HttpManager reports a paused batch for book "1001". Only chapters 0
        // and 1 are saved then, each as bookDirPath plus the zero-based index plus ".ibe".
        StoreJobsTest.waitFor(() -> HttpManager.isAvailable() && HttpManager.getInstance().hasPausedBatch("1001"));
        assertTrue(new File(contents.bookDirPath + "0.ibe").exists());
        assertTrue(new File(contents.bookDirPath + "1.ibe").exists());
        assertFalse(new File(contents.bookDirPath + "2.ibe").exists());

        // With the server stopped, chapter 1 can open only from the file saved above.
        server.stop();
        contents.listView.performItemClick(null, 1, 1);
        final TextReader reader = StoreJobsTest.follow(TextReader.class);
        StoreJobsTest.waitFor(() -> reader.readerView.getFirstLine() != null);
        assertTrue(reader.readerView.getFirstLine().text.contains("第二章"));
    }

    @Test
    public void addingTheBookPutsItOnTheShelfOnce() throws Exception {
        final Ydx_BsBookDetail_v2 d = openFromStore(0, "星河旅人");
        ((View) d.findViewById(R.id.addtobookshelf_btn).getParent()).performClick();
        StoreJobsTest.waitFor(() -> d.uniqueId > 0);
        ((View) d.findViewById(R.id.addtobookshelf_btn).getParent()).performClick();
        // The second add is refused with a toast, and the name-filtered count below shows one
        // entry.
        StoreJobsTest.waitFor(() -> "~该书籍已在书架中~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("~该书籍已在书架中~", ShadowToast.getTextOfLatestToast());
        List<BookShelfItem> all = new ArrayList<BookShelfItem>();
        Config.getAllBooks(all, new ArrayList<BookShelfItem>(), "星河旅人");
        assertEquals(1, all.size());
    }

    /** A bought whole-file book added to the shelf downloads; once it has come, its shelf entry is no longer downloading and 阅读 opens it. */
    @Test
    public void aDownloadedWholeFileBookOpensFromItsDetail() throws Exception {
        // Book 1003 is marked paid on the server before the detail loads, so adding it starts the
        // whole file's download.
        server.markPaid(0, 1003, -1);
        BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
        info.bookId = 1003;
        info.bookStore = 2;
        Bundle extras = new Bundle();
        extras.putParcelable("bookinfo", info);
        final Ydx_BsBookDetail_v2 d = Robolectric.buildActivity(Ydx_BsBookDetail_v2.class, new Intent().putExtras(extras)).setup().get();
        StoreJobsTest.waitFor(() -> d.bookInfo != null);
        ((View) d.findViewById(R.id.addtobookshelf_btn).getParent()).performClick();
        final List<BookShelfItem> all = new ArrayList<BookShelfItem>();
        // Each poll appends to all, and remove(0) takes that one match out again, so every check
        // reads the entry's current iBookState; the wait ends when it is 0.
        StoreJobsTest.waitFor(() -> Config.getAllBooks(all, new ArrayList<BookShelfItem>(), "山海之间") > 0 && all.remove(0).iBookState == 0);
        ((View) d.findViewById(R.id.readonline_btn).getParent()).performClick();
        assertEquals(ReadH5WebView.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user taps the reader's page at the given share of its width and height. */
    static void tap(TextReader r, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // x and y are shares of the page: 0.5 and 0.75 on a 480x800 view give 240, 600. Down and
        // up come 50 ms apart at the same point, and idle runs the click handling.
        float px = r.pageView.getWidth() * x, py = r.pageView.getHeight() * y;
        r.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        r.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPaidChapterAsksForPaymentAndStaysLockedWhileUnpaid() throws Exception {
        final Detail_BookContents contents = openContents(openFromStore(0, "星河旅人"));
        // Row 2 is the third chapter, a paid one; the toast comes first and the reader then opens
        // on its charge page.
        contents.listView.performItemClick(null, 2, 2);
        StoreJobsTest.waitFor(() -> "本章需要购买后阅读".equals(ShadowToast.getTextOfLatestToast()));
        final TextReader reader = StoreJobsTest.follow(TextReader.class);
        StoreJobsTest.waitFor(() -> reader.readerView.chargeState > 0);
        assertEquals(1, reader.readerView.chargeState);
        // The charge page's pay button opens the pay page.
        tap(reader, 0.5f, 0.75f);
        StoreJobsTest.follow(Cmcc_PrepareCharge_v2.class);

        // Buying this chapter goes to the server, which answers unpaid: the chapter stays locked.
        tap(reader, 0.5f, 0.65f);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(1, reader.readerView.chargeState);
        assertFalse(new File(contents.bookDirPath + "2.ibe").exists());
        reader.finish();

        // Paged on from the free 第二章, the reader stops at 第三章's charge page too.
        contents.listView.performItemClick(null, 1, 1);
        final TextReader paging = StoreJobsTest.follow(TextReader.class);
        // Row 1 is the free second chapter; paging forward from it must stop at the third
        // chapter's charge page.
        StoreJobsTest.waitFor(() -> paging.readerView.getFirstLine() != null);
        ReaderJobsTest.turnToChargePage(paging);
        assertEquals("第三章 信号", paging.readerView.getChapterTitle());
        // A tap near the left edge turns back a page, which leaves the charge page (state 0) and
        // returns to chapter two.
        tap(paging, 0.1f, 0.5f);
        assertEquals(0, paging.readerView.chargeState);
        assertEquals("第二章 星图", paging.readerView.getChapterTitle());
        ReaderJobsTest.turnToChargePage(paging);
        // Once the chapter is paid on the server, the same buy tap unlocks it, and its text is
        // saved as 2.ibe.
        server.markPaid(InforSyn.getInstance().getUser().getUserId(), 1001, 3);
        tap(paging, 0.5f, 0.65f);
        StoreJobsTest.waitFor(() -> paging.readerView.chargeState == 0 && paging.readerView.getFirstLine() != null);
        assertTrue(paging.readerView.getFirstLine().text.contains("第三章"));
        assertTrue(new File(contents.bookDirPath + "2.ibe").exists());
    }

    @Test
    public void readingThreeChaptersFromTheContentsLeavesOneShelfEntryForTheBook() throws Exception {
        final Detail_BookContents contents = openContents(openFromStore(0, "长夜将明"));
        // A tap on another chapter while one is on its way is ignored: no text is saved under another chapter.
        contents.listView.performItemClick(null, 1, 1);
        contents.listView.performItemClick(null, 2, 2);
        // getNextStartedActivity also removes the intent, so the loop below starts with no pending
        // reader.
        StoreJobsTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        assertTrue(new File(contents.bookDirPath + "1.ibe").exists());
        // The second tap, made while the first chapter was still loading, saved nothing under
        // chapter 2.
        assertFalse(new File(contents.bookDirPath + "2.ibe").exists());
        for (int chapter = 0; chapter < 3; chapter++) {
            contents.listView.performItemClick(null, chapter, chapter);
            // peek leaves the intent in place for buildActivity, which removes it with get.
            StoreJobsTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            ActivityController<TextReader> reader = Robolectric.buildActivity(TextReader.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            StoreJobsTest.waitFor(() -> reader.get().readerView.getFirstLine() != null);
            // Each reader is taken through pause, stop and destroy before the next chapter opens;
            // the single shelf entry is checked only after all three.
            reader.pause().stop().destroy();
        }
        List<BookShelfItem> all = new ArrayList<BookShelfItem>();
        Config.getAllBooks(all, new ArrayList<BookShelfItem>(), "长夜将明");
        assertEquals(1, all.size());
        // The shelf entry keeps the store id as a string.
        assertEquals("1002", all.get(0).iBookId);
    }

    @Test
    public void theDetailListsTheBooksTheServerRecommendsAndOneOpensItsDetail() throws Exception {
        final Ydx_BsBookDetail_v2 d = openFromStore(0, "星河旅人");
        final ListView list = (ListView) d.findViewById(R.id.listview);
        // Recommended rows arrive after the detail's own data, so the test waits for more than two
        // items.
        StoreJobsTest.waitFor(() -> list.getAdapter().getCount() > 2);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof BookMeta.MBookStoreStyle) titles.add(((BookMeta.MBookStoreStyle) list.getAdapter().getItem(i)).title);
        assertEquals("看过这本书的人还在看", titles.get(0));
        assertTrue(titles.contains("星河彼岸"));
        assertFalse(titles.contains("星河旅人"));

        int pos = titles.indexOf("星河彼岸");
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        final Ydx_BsBookDetail_v2 other = StoreJobsTest.follow(Ydx_BsBookDetail_v2.class);
        StoreJobsTest.waitFor(() -> other.bookInfo != null);
        assertEquals(1006, other.bookInfo.bookId);
    }
}
