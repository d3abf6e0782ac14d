package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.layout.Remark;
import com.fenneLin.layout.RemarkGroup;
import com.lekan.reader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The notes list: grouped by book under their letters, a note edited, a note deleted, no notes. */
@RunWith(RobolectricTestRunner.class)
public class RemarksTest {
    @After
    public void closeDatabase() {
        BooksDatabase.Destroy();
    }

    private long book(String title) {
        Config.AddReadRecord(-1, "/sdcard/books/" + title + ".txt", title, title, 0, "1", "", false, false, 0, 0, Integer.MAX_VALUE);
        List<BookShelfItem> all = new ArrayList<BookShelfItem>();
        Config.getAllBooks(all, new ArrayList<BookShelfItem>(), null);
        for (BookShelfItem item : all) {
            if (title.equals(item.iName)) return item.iId;
        }
        throw new AssertionError("no book " + title);
    }

    private long note(long book, String content) {
        Remark r = new Remark();
        r.bookId = book;
        r.content = content;
        r.note = "";
        r.date = "2026-12-01 10:00:00";
        return Config.AddBookRemark(r);
    }

    /** Opens the notes screen and waits for the loader thread's answer. */
    private AllBookRemarks open() throws Exception {
        MyBookRemark screen = Robolectric.buildActivity(MyBookRemark.class).setup().get();
        AllBookRemarks list = (AllBookRemarks) screen.getSupportFragmentManager().findFragmentById(R.id.content_fl);
        for (int i = 0; i < 100 && list.groups == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void notesAreGroupedByBookUnderTheirTitlesLettersAndALetterScrollsToItsGroup() throws Exception {
        note(book("三体"), "给岁月以文明");
        note(book("Anna"), "All happy families");
        AllBookRemarks list = open();
        assertEquals(2, list.groups.size());
        assertEquals("Anna", list.groups.get(0).bookName);
        assertEquals("三体", list.groups.get(1).bookName);
        assertEquals(Integer.valueOf(1), list.letterToGroupPosition.get("S"));
        assertEquals(View.VISIBLE, list.letterIndex.getVisibility());
        list.onLetterHit("S");
        assertEquals(1, android.widget.ExpandableListView.getPackedPositionGroup(list.listView.getSelectedPosition()));
    }

    @Test
    public void anEditedNoteKeepsItsTextAndADeletedNoteIsGone() throws Exception {
        long kept = note(book("Anna"), "All happy families");
        long gone = note(book("Bovary"), "Emma");
        AllBookRemarks list = open();
        EditText edit = new EditText(list.activity);
        edit.setText("首句");
        Remark anna = list.groups.get(0).remarks.get(0);
        new RemarkSaveClickListener(list, edit, anna).onClick(edit);
        list.deleteButton.performClick();
        list.setSelection(1, 0);
        list.onToolbarAction(0);
        List<RemarkGroup> left = Config.GetAllBookRemarksData();
        assertEquals(1, left.size());
        assertEquals(kept, left.get(0).remarks.get(0).id);
        assertEquals("首句", left.get(0).remarks.get(0).note);
        assertEquals(1, list.groups.size());
        assertTrue(gone != kept);
    }

    @Test
    public void noNotesShowTheEmptyState() throws Exception {
        AllBookRemarks list = open();
        assertTrue(list.groups.isEmpty());
        assertEquals(View.INVISIBLE, list.letterIndex.getVisibility());
        assertNull(list.listView.getExpandableListAdapter());
    }
}
