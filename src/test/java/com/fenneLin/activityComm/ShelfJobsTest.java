package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.lekan.reader.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The shelf's jobs: import local books, group two into a folder, delete one with its file. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeDatabase() {
        BooksDatabase.Destroy();
    }

    /** The books (shelf false) or the shelf's entries, groups holding their books (shelf true). */
    private List<BookShelfItem> stored(boolean shelf) {
        List<BookShelfItem> books = new ArrayList<BookShelfItem>();
        List<BookShelfItem> entries = new ArrayList<BookShelfItem>();
        Config.getAllBooks(books, entries, null);
        return shelf ? entries : books;
    }

    /** Imports a.txt and b.txt through the file browser; c.pdf is not offered. */
    private File importTwo() throws Exception {
        File dir = tmp.newFolder("books");
        for (String n : new String[]{"a.txt", "b.txt", "c.pdf"}) {
            Files.write(new File(dir, n).toPath(), ("text of " + n).getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fileman.class).putExtra("path", dir.getPath());
        Fileman fileman = Robolectric.buildActivity(Fileman.class, intent).setup().get();
        ListView list = (ListView) fileman.findViewById(R.id.fileman_lv);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        fileman.findViewById(R.id.fileman_import_btn).performClick();
        return dir;
    }

    /** The main screen's shelf in edit mode with its books selected through the toolbar. */
    private BookshelfFragment shelfWithAllSelected() {
        Robolectric.buildActivity(MainSlidingActivity.class).setup();
        BookshelfFragment shelf = BookshelfFragment.getInstance();
        shelf.refreshAdapters();
        assertTrue(BookshelfFragment.hasItemsToSelect(shelf));
        shelf.onToolbarAction(Integer.MAX_VALUE);
        return shelf;
    }

    @Test
    public void localTxtBooksComeOntoTheShelf() throws Exception {
        File dir = importTwo();
        assertEquals(2, stored(false).size());
        assertTrue(Config.getBookInfoByFilePath(new File(dir, "a.txt").getPath(), true) != null);
        assertFalse(Fileman.importBook(new File(dir, "c.pdf").getPath(), Integer.MAX_VALUE));
    }

    @Test
    public void twoSelectedBooksMoveIntoANewFolder() throws Exception {
        importTwo();
        shelfWithAllSelected().onToolbarAction(1);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.bookGroupGridView)).performItemClick(null, 0, 0);
        List<BookShelfItem> shelf = stored(true);
        assertEquals(1, shelf.size());
        assertEquals(2, ((BookShelfGroup) shelf.get(0)).iItems.size());
    }

    @Test
    public void deletingWithFilesRemovesRecordsAndFiles() throws Exception {
        File dir = importTwo();
        shelfWithAllSelected().onToolbarAction(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlg_btn2_tv).performClick();
        for (int i = 0; i < 50 && !stored(false).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, stored(false).size());
        assertFalse(new File(dir, "a.txt").exists());
        assertTrue(new File(dir, "c.pdf").exists());
    }
}
