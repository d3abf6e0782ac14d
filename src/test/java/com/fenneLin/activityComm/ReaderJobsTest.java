package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenneLin.config.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The reader's job: open a local txt, turn pages, leave, and come back to the same page. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A GBK book: a preface and two chapters, long enough for many pages. */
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

    private ActivityController<TextReader> open(File f, long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TextReader.class)
                .putExtra("uniqueid", id).putExtra("filename", f.getPath());
        ActivityController<TextReader> c = Robolectric.buildActivity(TextReader.class, i).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static void tap(TextReader r, float x, float y) {
        long t = SystemClock.uptimeMillis();
        r.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        r.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTxtBookReopensAtThePageLeft() throws Exception {
        File f = book();
        long id = Config.AddReadRecord(-1L, f.getPath(), "", "春天", 0, "20K", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        ActivityController<TextReader> c = open(f, id);
        TextReader r = c.get();
        String first = r.readerView.getFirstLine().text;
        assertTrue(first, first.startsWith("序言：春天"));
        // A tap on the right part of the page turns to the next one, twice.
        tap(r, r.pageView.getWidth() - 10, r.pageView.getHeight() / 2f);
        tap(r, r.pageView.getWidth() - 10, r.pageView.getHeight() / 2f);
        String third = r.readerView.getFirstLine().text;
        assertNotEquals(first, third);
        r.onBackPressed();
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        TextReader again = open(f, id).get();
        assertEquals(third, again.readerView.getFirstLine().text);
    }
}
