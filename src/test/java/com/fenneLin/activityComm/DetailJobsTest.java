package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A store book's detail and contents against the app's server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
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

    static Ydx_BsBookDetail_v2 openDetail(long bookId) throws Exception {
        BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
        info.bookId = bookId;
        info.bookStore = 3;
        info.coverUrl = "http://img.bookstore.example/cover/" + bookId + ".png";
        Bundle extras = new Bundle();
        extras.putParcelable("bookinfo", info);
        final Ydx_BsBookDetail_v2 d = Robolectric.buildActivity(Ydx_BsBookDetail_v2.class, new Intent().putExtras(extras)).setup().get();
        StoreJobsTest.waitFor(() -> d.bookInfo != null);
        return d;
    }

    @Test
    public void detailShowsTheBookAndAddingItTwicePutsItOnTheShelfOnce() throws Exception {
        final Ydx_BsBookDetail_v2 d = openDetail(1001);
        assertEquals("星河旅人", ((TextView) d.findViewById(R.id.bookname_tv)).getText().toString());
        assertEquals("4", ((TextView) d.findViewById(R.id.chapter_tv)).getText().toString());

        ((View) d.findViewById(R.id.addtobookshelf_btn).getParent()).performClick();
        StoreJobsTest.waitFor(() -> d.uniqueId > 0);
        assertTrue(d.uniqueId > 0);
        ((View) d.findViewById(R.id.addtobookshelf_btn).getParent()).performClick();
        StoreJobsTest.waitFor(() -> "~该书籍已在书架中~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("~该书籍已在书架中~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeChaptersDownloadAndPaidOnesStayLockedUntilPaid() throws Exception {
        Ydx_BsBookDetail_v2 d = openDetail(1001);
        Bundle extras = new Bundle();
        extras.putParcelable("default_intent_key", d.bookInfo);
        final Detail_BookContents contents = Robolectric.buildActivity(Detail_BookContents.class, new Intent().putExtras(extras)).setup().get();
        assertEquals(4, contents.contents.size());

        HttpManager.getInstance().setProgressHandler(contents.progressHandler);
        HttpManager.getInstance().fetchBookInfo(1001, 0, contents.contents);
        HttpManager.getInstance().fetchBook(contents.bookUrl);
        HttpManager.getInstance().fetchChapterRange(contents.contents, -1, contents.bookKey);
        StoreJobsTest.waitFor(() -> HttpManager.isAvailable() && HttpManager.getInstance().hasPausedBatch("1001"));
        assertTrue(new File(contents.bookDirPath + "1.ibe").exists());
        assertTrue(new File(contents.bookDirPath + "2.ibe").exists());
        assertFalse(new File(contents.bookDirPath + "3.ibe").exists());

        contents.listView.performItemClick(null, 2, 2);
        StoreJobsTest.waitFor(() -> "本章需要购买后阅读".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("本章需要购买后阅读", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(contents.bookDirPath + "3.ibe").exists());

        server.markPaid(InforSyn.getInstance().getUser().getUserId(), 1001, 3);
        contents.listView.performItemClick(null, 2, 2);
        StoreJobsTest.waitFor(() -> new File(contents.bookDirPath + "3.ibe").exists());
        assertTrue(new File(contents.bookDirPath + "3.ibe").exists());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
