/*
 * Exercises Config's static settings and its book database under Robolectric: preferences saved
 * and parsed back, read records added, updated and deleted, shelf groups, remarks and the text
 * pager's caches. Records are keyed by the id in element 2 of AddReadRecord's result, which later
 * calls take. Each test adds its own records, and the database is destroyed after each test.
 */
package com.fenneLin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.Remark;
import com.fenneLin.layout.RemarkGroup;
import com.fenneLin.record.ReadRecordEntry;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @After
    public void closeDatabase() {
        BooksDatabase.Destroy();
    }

    @Test
    public void settingsOutliveAReload() {
        // Fields are set, then saved; the two changed after Save must come back from the saved
        // copy on Parse, not stay at 8 and false.
        Config.ReaderSec.iFontHeight = 31;
        Config.ReaderSec.iNightmode = true;
        Config.ReaderSec.iCurrThemeStyle.iReadBg = "自定义";
        Config.SystemSec.iLastReadOrder = true;
        Config.PutInt("hascoin", 7);
        Config.Save();
        Config.ReaderSec.iFontHeight = 8;
        Config.SystemSec.iLastReadOrder = false;

        Config.Parse();
        assertEquals(31, Config.ReaderSec.iFontHeight);
        assertTrue(Config.ReaderSec.iNightmode);
        assertEquals("自定义", Config.ReaderSec.iCurrThemeStyle.iReadBg);
        assertTrue(Config.SystemSec.iLastReadOrder);
        assertEquals(7, Config.GetInt("hascoin", 0));

        // a full reset goes back to the defaults
        Config.ClearPreferenceAll(true);
        assertFalse(Config.ContainKey("hascoin"));
        // 22 is the reset font height, replacing the 31 saved above.
        assertEquals(22, Config.ReaderSec.iFontHeight);
    }

    @Test
    public void readRecordsAreAddedUpdatedAndDeleted() {
        long[] added = Config.AddReadRecord(-1, "/sdcard/books/a.txt", "", "a", 0, "1K", "", false, false, 0, 0, Integer.MAX_VALUE);
        // Element 0 is -10 for a path not yet recorded, and element 2 is the new record's id.
        assertEquals(-10L, added[0]);
        long id = added[2];
        // Adding the same path again gives 0 in element 0 rather than a second record.
        assertEquals(0L, Config.AddReadRecord(-1, "/sdcard/books/a.txt", "", "a", 0, "1K", "", false, false, 0, 0, Integer.MAX_VALUE)[0]);

        ReadRecordEntry reading = new ReadRecordEntry();
        reading.fromReading = true;
        reading.filePath = "/sdcard/books/a.txt";
        reading.progress = 42.5;
        reading.chapterNumber = 3;
        // Passing the existing id updates that record, and the same id comes back.
        long[] saved = Config.AddReadRecord(id, reading, null);
        assertEquals(id, saved[2]);
        BookmarkContent position = new BookmarkContent();
        position.chapterIndex = 2;
        position.offset = 17;
        Config.SaveLastReadInfo(id, position);

        Map<String, Object> record = Config.getBookInfoByFilePath("/sdcard/books/a.txt", true);
        // The reading progress of 42.5 is stored as the record's percent.
        assertEquals(42.5, (Double) record.get("percent"), 0.001);
        assertEquals("a", record.get("bookname"));
        BookmarkContent read = new BookmarkContent();
        assertTrue(Config.GetLastReadInfo(id, read));
        // SaveLastReadInfo's offset is read back into the passed object; the return value says
        // whether a position exists.
        assertEquals(17, read.offset);

        // finished on leaving: the book goes to the finished-books group
        reading.isExit = true;
        reading.progress = 100;
        assertEquals(Integer.MIN_VALUE, Config.AddReadRecord(id, reading, null)[1]);

        assertTrue(Config.DeleteReadRecord(id, "/sdcard/books/a.txt", "", 0, false));
        assertNull(Config.getBookInfoByUniqueId(id));
        // After deletion the saved position is gone too, so GetLastReadInfo returns false.
        assertFalse(Config.GetLastReadInfo(id, read));
    }

    @Test
    public void shelfListsGroupsWithTheirBooksAndPinnedFirst() {
        long a = Config.AddReadRecord(-1, "/b/a.txt", "A", "a", 0, "", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        long b = Config.AddReadRecord(-1, "/b/b.txt", "B", "b", 0, "", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        long c = Config.AddReadRecord(-1, "/b/c.txt", "C", "c", 0, "", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        BookShelfGroup group = Config.addDefaultBookShelf();
        BookShelfItem item = new BookShelfItem();
        item.iId = b;
        // Moves b into the new group; a is then pinned, so it must lead the shelf.
        Config.updateBooksGroupAndClearTop(new ArrayList<BookShelfItem>(Arrays.asList(item)), group.iGroupId);
        assertTrue(Config.UpdateReadRecordToTop(a, -1) > 0);

        List<BookShelfItem> all = new ArrayList<BookShelfItem>(), shelf = new ArrayList<BookShelfItem>();
        // Three shelf entries: pinned a, c, and the group, with b listed inside the group rather
        // than on its own.
        assertEquals(3, Config.getAllBooks(all, shelf, null));
        assertEquals(3, shelf.size());
        assertEquals(a, shelf.get(0).iId);
        BookShelfGroup listed = null;
        for (BookShelfItem i : shelf) {
            if (i instanceof BookShelfGroup) {
                listed = (BookShelfGroup) i;
            }
        }
        assertEquals(1, listed.iItems.size());
        assertEquals(b, listed.iItems.get(0).iId);

        // the group goes, its book back to the shelf itself
        assertTrue(Config.DeleteBookshelfById(group.iGroupId, Integer.MAX_VALUE, false, false));
        Config.getAllBooks(all, shelf, null);
        // b is now on the shelf itself, so a, b and c make three again.
        assertEquals(3, shelf.size());
        assertEquals(Integer.MAX_VALUE, ((Integer) Config.getBookInfoByUniqueId(b).get("group_id")).intValue());
        assertTrue(c > 0);
    }

    @Test
    public void remarksAreGroupedByBook() {
        long one = Config.AddReadRecord(-1, "/b/one.txt", "One", "one", 0, "", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        long two = Config.AddReadRecord(-1, "/b/two.txt", "Two", "two", 0, "", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        long r1 = Config.AddBookRemark(remark(one, 100, 120, "first"));
        Config.AddBookRemark(remark(one, 500, 520, "second"));
        Config.AddBookRemark(remark(two, 10, 20, "other"));
        Config.UpdateBookRemark(r1, "changed");

        // The range 90 to 200 takes in the remark at 100 to 120 but not the one at 500 to 520, and
        // book two's remark is excluded by id.
        List<Remark> page = Config.GetBookRemarksData(one, 90, 200);
        assertEquals(1, page.size());
        assertEquals("changed", page.get(0).note);
        assertEquals(r1, page.get(0).id);

        Map<String, Integer> sizes = new HashMap<String, Integer>();
        for (RemarkGroup g : Config.GetAllBookRemarksData()) {
            sizes.put(g.bookName, g.remarks.size());
        }
        assertEquals(2, sizes.size());
        assertEquals(2, (int) sizes.get("One"));
        assertEquals(1, (int) sizes.get("Two"));

        Config.DeleteBookRemarks(new HashSet<Long>(Arrays.asList(r1)));
        // Deleting by a set of remark ids empties the range that held r1.
        assertEquals(0, Config.GetBookRemarksData(one, 90, 200).size());
    }

    @Test
    public void textCachesKeepThePagersNumberTypes() {
        List<Map<String, Object>> blocks = new ArrayList<Map<String, Object>>();
        Map<String, Object> block = new HashMap<String, Object>();
        block.put("pos", 8192L);
        block.put("len", 4000);
        blocks.add(block);
        Config.SaveTxtBlocks("/b/x.txt#12192", blocks);
        Map<String, Object> back = Config.GetTxtBlocks("/b/x.txt#12192").get(0);
        // assertEquals compares boxed values, so 8192L passes only if pos comes back as a Long,
        // and 4000 only if len comes back as an Integer.
        assertEquals(8192L, back.get("pos"));
        assertEquals(4000, back.get("len"));

        List<Map<String, Object>> chapters = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 3; i++) {
            Map<String, Object> ch = new HashMap<String, Object>();
            // Chapters start at 0, 8192 and 16384, and the first is named 扉页.
            ch.put("pos", i * 8192);
            ch.put("offset", 0);
            ch.put("name", i == 0 ? "扉页" : "第" + i + "章");
            ch.put("flag", 0);
            chapters.add(ch);
        }
        Config.SaveTxtContents("/b/x.txt#12192", chapters);
        int[] where = {9000, 5};
        assertEquals(3, Config.GetTxtContents("/b/x.txt#12192", where).size());
        // Position 9000 lies between 8192 and 16384, so where[0] is set to chapter 1; the array is
        // both read and written in place.
        assertEquals(1, where[0]);
        // The v2 reader returns two of the three saved entries.
        assertEquals(2, Config.GetTxtContents_v2("/b/x.txt#12192", null).size());
    }

    private static Remark remark(long book, int start, int end, String note) {
        Remark r = new Remark();
        r.bookId = book;
        r.startPos = start;
        r.endPos = end;
        r.note = note;
        r.content = "text";
        return r;
    }
}
