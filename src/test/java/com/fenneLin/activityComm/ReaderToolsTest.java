package com.fenneLin.activityComm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.views.DragGrid;
import com.lekan.reader.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReaderToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File book() throws Exception {
        StringBuilder b = new StringBuilder("序言：春天的故事从这里开始。\n");
        for (int i = 0; i < 40; i++) b.append("　　序言第").append(i).append("段，讲一讲这本书从何而来。\n");
        for (String c : new String[]{"第一章 出发", "第二章 归来"}) {
            b.append(c).append('\n');
            for (int i = 0; i < 120; i++) b.append("　　").append(c, 0, 3).append("第").append(i).append("段，路上的风景一页页翻过。\n");
        }
        File f = new File(tmp.newFolder("books"), "春天.txt");
        Files.write(f.toPath(), b.toString().getBytes("GBK"));
        return f;
    }

    private TextReader open() throws Exception {
        File f = book();
        long id = Config.AddReadRecord(-1L, f.getPath(), "", "春天", 0, "20K", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TextReader.class)
                .putExtra("uniqueid", id).putExtra("filename", f.getPath());
        TextReader r = Robolectric.buildActivity(TextReader.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return r;
    }

    /** Taps the menu item of that channel in the reader's top or bottom grid. */
    private static void menu(TextReader r, int channel) {
        for (DragGrid g : new DragGrid[]{r.topMenuGrid, r.bottomMenuGrid}) {
            for (int p = 0; g.getAdapter() != null && p < g.getAdapter().getCount(); p++) {
                if (((DataMeta.ChannelItem) g.getAdapter().getItem(p)).iId == channel) {
                    g.performItemClick(g.getAdapter().getView(p, null, g), p, p);
                    ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
                    return;
                }
            }
        }
        fail("no menu item " + channel);
    }

    /** The screen the reader started last, built from its intent (as the given type). */
    private static <T extends Activity> T next(Class<?> started, Class<T> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(started.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(i)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Waits for the reader's background split of the txt into chapters. */
    private static void chaptersFound() throws InterruptedException {
        for (int i = 0; i < 200 && !TxtPager.getInstance().hasChapters(); i++) Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }

    /** A page's list (the only view of contents and bookmark pages). */
    private static ListView list(Activity a) {
        View v = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(R.id.listview);
    }

    private static void click(ListView l, int p) {
        l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theContentsListTheChaptersAndATapOpensChapterTwo() throws Exception {
        TextReader r = open();
        chaptersFound();
        menu(r, 8);
        BookContentsManager contents = next(GroupBookContent.class, BookContentsManager.class);
        ListView l = list(contents);
        assertEquals(3, l.getAdapter().getCount());
        assertEquals("第二章 归来", l.getAdapter().getItem(2));
        click(l, 2);
        assertTrue(r.readerView.getFirstLine().text.startsWith("第二章 归来"));
        assertTrue(contents.isFinishing());
    }

    private static String turn(TextReader r, int pages) {
        for (int i = 0; i < pages; i++) {
            long t = android.os.SystemClock.uptimeMillis();
            float x = r.pageView.getWidth() - 10, y = r.pageView.getHeight() / 2f;
            r.pageView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            r.pageView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper();
        }
        return r.readerView.getFirstLine().text;
    }

    @Test
    public void bookmarksAreListedJumpBackAndRemovingThemEmptiesTheList() throws Exception {
        TextReader r = open();
        chaptersFound();
        String third = turn(r, 2);
        menu(r, 4);
        assertTrue(r.isBookmarkShown());
        String fifth = turn(r, 2);
        menu(r, 4);
        menu(r, 8);
        BookmarkManager marks = next(GroupBookContent.class, BookmarkManager.class);
        ListView l = list(marks);
        assertEquals(2, l.getAdapter().getCount());
        // Newest first: the bookmark of the third page is the second row; a tap goes back there.
        assertTrue(percent(l, 1) < percent(l, 0));
        click(l, 1);
        assertEquals(third, r.readerView.getFirstLine().text);
        menu(r, 4);
        assertFalse(r.isBookmarkShown());
        marks.loadBookmarks();
        assertEquals(1, l.getAdapter().getCount());
        assertEquals(fifth, turn(r, 2));
        menu(r, 4);
        marks.loadBookmarks();
        assertEquals(0, l.getAdapter().getCount());
    }

    private static double percent(ListView l, int row) {
        return ((BookmarkContent) ((Map<?, ?>) l.getAdapter().getItem(row)).get("content")).percent;
    }
}
