/*
 * Checks the notes screen end to end under Robolectric. Helpers add books with
 * Config.AddReadRecord and attach notes with Config.AddBookRemark, then open MyBookRemark and poll
 * until its AllBookRemarks fragment has its groups. Each test reads the fragment's fields (groups,
 * letter maps, list view, letter index, empty view) and drives its views by clicks or dispatched
 * touches. The book database is the only state the tests share, and closeDatabase destroys it
 * after every test.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The notes list: grouped by book under their letters, a note edited, a note deleted, no notes. */
@RunWith(RobolectricTestRunner.class)
public class RemarksTest {
    /**
     * Runs after every test so one test's books and notes never reach the next; the empty-state
     * test depends on this.
     */
    @After
    public void closeDatabase() {
        BooksDatabase.Destroy();
    }

    /**
     * Adds the book as a read record, then finds its id by matching iName against every shelf
     * book. Titles must be unique within a test, since the first match wins; an AssertionError is
     * thrown when no book matches.
     */
    private long book(String title) {
        Config.AddReadRecord(-1, "/sdcard/books/" + title + ".txt", title, title, 0, "1", "", false, false, 0, 0, Integer.MAX_VALUE);
        List<BookShelfItem> all = new ArrayList<BookShelfItem>();
        // Only the first list is read here; the second list and the null argument are passed but
        // never looked at.
        Config.getAllBooks(all, new ArrayList<BookShelfItem>(), null);
        for (BookShelfItem item : all) {
            if (title.equals(item.iName)) return item.iId;
        }
        throw new AssertionError("no book " + title);
    }

    /**
     * Saves a note with an empty note text and returns AddBookRemark's result, which the delete
     * test compares with a stored remark's id.
     */
    private long note(long book, String content) {
        Remark r = new Remark();
        r.bookId = book;
        r.content = content;
        r.note = "";
        r.date = "2026-12-01 10:00:00";
        return Config.AddBookRemark(r);
    }

    /** Opens the notes screen as the personal center does and waits for the loader thread's answer. */
    private AllBookRemarks open() throws Exception {
        MyBookRemark screen = Robolectric.buildActivity(MyBookRemark.class).setup().get();
        AllBookRemarks list = (AllBookRemarks) screen.getSupportFragmentManager().findFragmentById(R.id.content_fl);
        // Loading finishes off the main thread, so this polls up to 500 times, sleeping 20 ms and
        // running queued main-looper tasks each round (about 10 s), until groups is no longer
        // null.
        for (int i = 0; i < 500 && list.groups == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted together with the loaded groups before the test reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The shown row whose text view {@code id} reads {@code text}. */
    private static View row(ViewGroup list, int id, String text) {
        // Scans only the children the list has attached, so a row scrolled out of view is not
        // found, and the first matching child wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Builds a single-pointer event at v's horizontal centre, with down time and event time both
     * now; y is in v's own coordinates.
     */
    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0));
    }

    @Test
    public void notesAreGroupedByBookUnderTheirTitlesLettersAndALetterTapScrollsToItsGroup() throws Exception {
        note(book("三体"), "给岁月以文明");
        note(book("Anna"), "All happy families");
        AllBookRemarks list = open();
        // Groups are ordered by letter, so "Anna" (A) comes first even though it was added second,
        // and the Chinese title is filed under S.
        assertEquals(2, list.groups.size());
        assertEquals("Anna", list.groups.get(0).bookName);
        assertEquals("三体", list.groups.get(1).bookName);
        assertEquals(Integer.valueOf(0), list.letterToGroupPosition.get("A"));
        assertEquals(Integer.valueOf(1), list.letterToGroupPosition.get("S"));
        assertEquals(View.VISIBLE, list.letterIndex.getVisibility());
        // Fails unless the second book's header row, with its title inside the book-title marks,
        // is among the shown children.
        row(list.listView, R.id.remark_group_tv, "《三体》");
        // Aims at the middle of S's band: the index height is split evenly over letters.length
        // entries. For example, a height of 260 with 26 letters and S at index 18 gives 260 * 18.5
        // / 26 = 185.
        float sRow = list.letterIndex.getHeight() * (list.letterToIndex.get("S") + 0.5f) / list.letters.length;
        touch(list.letterIndex, MotionEvent.ACTION_DOWN, sRow);
        touch(list.letterIndex, MotionEvent.ACTION_UP, sRow);
        shadowOf(Looper.getMainLooper()).idle();
        // getSelectedPosition returns a packed position, so its group part is unpacked and must be
        // 1, the S group.
        assertEquals(1, ExpandableListView.getPackedPositionGroup(list.listView.getSelectedPosition()));
    }

    @Test
    public void anEditedNoteKeepsItsTextAfterReopening() throws Exception {
        note(book("Anna"), "All happy families");
        AllBookRemarks list = open();
        // The edit icon is looked up inside the row of the note's content; tapping it opens the
        // dialog that getLatestDialog returns next.
        row(list.listView, R.id.remark_content_tv, "All happy families").findViewById(R.id.remark_edit_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_et)).setText("首句");
        dialog.findViewById(R.id.send_tv).performClick();
        // The first screen is finished before reopening so the second fragment loads from the
        // database; the content stays the same and the edited text appears in the notes view.
        list.activity.finish();
        AllBookRemarks again = open();
        View reopened = row(again.listView, R.id.remark_content_tv, "All happy families");
        assertEquals("首句", ((TextView) reopened.findViewById(R.id.remark_notes_tv)).getText().toString());
    }

    @Test
    public void aDeletedNoteIsGoneFromTheListAndTheDatabase() throws Exception {
        long kept = note(book("Anna"), "All happy families");
        note(book("Anna"), "Everything was in confusion");
        AllBookRemarks list = open();
        // Presses the toolbar's right button before the row tap, then taps the row through
        // performItemClick with its flat position.
        list.activity.findViewById(R.id.toolbar_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View gone = row(list.listView, R.id.remark_content_tv, "Everything was in confusion");
        list.listView.performItemClick(gone, list.listView.getPositionForView(gone), 0);
        // The bar is found by position: the second child of the activity's content frame, then its
        // last child. The label check guards against picking the wrong view.
        ViewGroup bar = (ViewGroup) ((ViewGroup) list.activity.findViewById(android.R.id.content)).getChildAt(1);
        TextView delete = (TextView) bar.getChildAt(bar.getChildCount() - 1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks storage and memory apart: the database keeps only the first note's id, and both
        // the fragment's group and the adapter's child count drop to 1.
        List<RemarkGroup> left = Config.GetAllBookRemarksData();
        assertEquals(1, left.get(0).remarks.size());
        assertEquals(kept, left.get(0).remarks.get(0).id);
        assertEquals(1, list.groups.get(0).remarks.size());
        assertEquals(1, list.listView.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void noNotesShowTheEmptyState() throws Exception {
        AllBookRemarks list = open();
        assertTrue(list.groups.isEmpty());
        // With no notes the letter index is INVISIBLE (it keeps its space, unlike GONE), and the
        // empty view's second child holds the message.
        assertEquals(View.INVISIBLE, list.letterIndex.getVisibility());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        TextView text = (TextView) list.emptyView.getChildAt(1);
        assertEquals("您还没有做过笔记", text.getText().toString());
    }
}
