package com.fenneLin.baidupcs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneLin.config.Config;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookShelfItem;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Signed in through the stand-in: upload two books, list and search them, restore a deleted one. */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ReaderServer server;
    private final List<FileSynHelper.BookSynTask> listed = new ArrayList<FileSynHelper.BookSynTask>();
    private final FileSynHelper.FileSynDelegate delegate = new FileSynHelper.FileSynDelegate() {
        @Override
        public void onGetYunBooksFinish(boolean success, List<FileSynHelper.BookSynTask> tasks) {
            listed.addAll(tasks);
        }

        @Override
        public void onSearchFilesFinish(boolean success, List<FileSynHelper.BookSynTask> tasks) {
            listed.addAll(tasks);
        }
    };

    @Before
    public void start() throws Exception {
        server = ReaderServer.startForApp();
        FileSynHelper.getInstance().login(null, "all");
        FileSynHelper.getInstance().addDelegate(delegate);
    }

    @After
    public void stop() {
        FileSynHelper.getInstance().removeDelegate(delegate);
        server.stop();
    }

    /** Runs the main looper until the helper's pending work has answered. */
    private void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Book book(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        BookShelfItem item = new BookShelfItem();
        item.iFileFullName = f.getPath();
        item.iName = name;
        return BookManager.createUploadBookFromMap(item, null);
    }

    @Test
    public void uploadedBooksAreListedSearchedAndRestored() throws Exception {
        FileSynHelper helper = FileSynHelper.getInstance();
        helper.uploadBooks(false, new Book[]{book("one.txt", "12345"), book("two.txt", "1234567")});
        settle();
        for (FileSynHelper.BookSynTask t : helper.tasks) {
            assertEquals(2, t.state);
        }
        helper.listFiles(FileSynHelper.BOOKS_DIR, null);
        settle();
        assertEquals(2, listed.size());
        assertEquals(5L, listed.get(0).book.getFilesize());
        assertEquals(7L, listed.get(1).book.getFilesize());

        listed.clear();
        helper.listFiles(null, "two");
        settle();
        assertEquals(1, listed.size());
        assertEquals("two.txt", listed.get(0).book.getFullName());

        File restoreDir = tmp.newFolder("restored");
        assertEquals(2, helper.restoreBooks(restoreDir, Integer.MAX_VALUE));
        assertEquals("1234567", new String(Files.readAllBytes(new File(restoreDir, "two.txt").toPath()), StandardCharsets.UTF_8));
        List<BookShelfItem> all = new ArrayList<BookShelfItem>();
        Config.getAllBooks(all, new ArrayList<BookShelfItem>(), null);
        assertEquals(2, all.size());
    }
}
