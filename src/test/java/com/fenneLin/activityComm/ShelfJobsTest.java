package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The shelf's jobs: import local books, group two into a folder, delete one. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<BookShelfItem> all() {
        List<BookShelfItem> all = new ArrayList<BookShelfItem>();
        Config.getAllBooks(all, new ArrayList<BookShelfItem>(), null);
        return all;
    }

    /** Imports a.txt and b.txt through the file browser; c.pdf is not offered. */
    private File importTwo() throws Exception {
        File dir = tmp.newFolder("books");
        for (String n : new String[]{"a.txt", "b.txt", "c.pdf"}) {
            Files.write(new File(dir, n).toPath(), ("text of " + n).getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fileman.class).putExtra("path", dir.getPath());
        Fileman fileman = Robolectric.buildActivity(Fileman.class, intent).setup().get();
        ListView list = (ListView) fileman.findViewById(com.lekan.reader.R.id.fileman_lv);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        fileman.findViewById(com.lekan.reader.R.id.fileman_import_btn).performClick();
        return dir;
    }

    @Test
    public void localTxtBooksComeOntoTheShelf() throws Exception {
        File dir = importTwo();
        assertEquals(2, all().size());
        assertTrue(Config.getBookInfoByFilePath(new File(dir, "a.txt").getPath(), true) != null);
        assertFalse(Fileman.importBook(new File(dir, "c.pdf").getPath(), Integer.MAX_VALUE));
    }

    @Test
    public void twoBooksDroppedOnEachOtherMakeAFolder() throws Exception {
        importTwo();
        BookshelfFragment fragment = new BookshelfFragment();
        fragment.displayItems.addAll(all());
        assertTrue(new ShelfHelper(fragment).merge(0, 1));
        List<BookShelfItem> shelf = all();
        assertEquals(1, shelf.size());
        assertEquals(2, ((BookShelfGroup) shelf.get(0)).iItems.size());
    }

    @Test
    public void aDeletedBookLeavesTheShelf() throws Exception {
        importTwo();
        MyBooksActivity books = Robolectric.buildActivity(MyBooksActivity.class).setup().get();
        MyBooksActivity.moveBook(books, books.listView.getHeaderViewsCount(), 0);
        assertEquals(1, all().size());
        assertEquals(1, books.shelf.items.size());
    }
}
