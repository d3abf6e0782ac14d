package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.file.BookFileUtil;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Signed in to the cloud drive stand-in: the shelf uploads a book, and a shelf that lost it gets it back. */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {
    private ReaderServer server;

    @Before
    public void start() throws Exception {
        server = ReaderServer.startForApp();
        FileSynHelper.getInstance().login(null, "all");
    }

    @After
    public void stop() {
        server.stop();
        BooksDatabase.Destroy();
    }

    @Test
    public void anUploadedBookComesBackAfterItLeftTheShelf() throws Exception {
        File f = new File(BookFileUtil.getImportDir(), "one.txt");
        Files.write(f.toPath(), "12345".getBytes(StandardCharsets.UTF_8));
        assertTrue(Fileman.importBook(f.getPath(), Integer.MAX_VALUE));
        Robolectric.buildActivity(MainSlidingActivity.class).setup();
        BookshelfFragment shelf = BookshelfFragment.getInstance();
        shelf.refreshAdapters();
        BookShelfItem book = shelf.getAllItems().get(0);
        new BaiduYunUploadConfirmListener(new BaiduYunUploadCallback(shelf), book).onAction(0);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(Config.DeleteReadRecord(book.iId, book.iFileFullName, book.iCoverPath, book.iOnlineType, true));
        assertFalse(f.exists());
        new BookSyncThread(shelf, 0).run();
        assertEquals("12345", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        assertNotNull(Config.getBookInfoByFilePath(f.getPath(), true));
    }
}
