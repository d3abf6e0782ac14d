package com.fenneLin.activityComm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.Remark;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The reader's tools on a txt book, each reached from the reader's menu: contents, bookmarks,
 * notes, typesetting, night mode, auto-read, search, read-aloud, the encoding panel; and the
 * cartoon reader. Native graphics: selection and notes need real text widths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A GBK book: a preface and two chapters; "灯塔" stands once in each chapter. */
    private File book() throws Exception {
        StringBuilder b = new StringBuilder("序言：春天的故事从这里开始。\n");
        for (int i = 0; i < 40; i++) b.append("　　序言第").append(i).append("段，讲一讲这本书从何而来。\n");
        for (String c : new String[]{"第一章 出发", "第二章 归来"}) {
            b.append(c).append('\n');
            for (int i = 0; i < 120; i++) b.append("　　").append(c, 0, 3).append("第").append(i).append(i == 60 ? "段，远处有灯塔。\n" : "段，路上的风景一页页翻过。\n");
        }
        File f = new File(tmp.newFolder("books"), "春天.txt");
        Files.write(f.toPath(), b.toString().getBytes("GBK"));
        return f;
    }

    private File file;
    private long bookId;
    private ActivityController<TextReader> reader;

    private TextReader open() throws Exception {
        file = book();
        bookId = Config.AddReadRecord(-1L, file.getPath(), "", "春天", 0, "20K", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        return reopen();
    }

    /** Opens the book (again, after leaving it the way back does). */
    private TextReader reopen() {
        if (reader != null) {
            reader.get().onBackPressed();
            reader.pause().stop().destroy();
            ShadowLooper.idleMainLooper();
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TextReader.class)
                .putExtra("uniqueid", bookId).putExtra("filename", file.getPath());
        reader = Robolectric.buildActivity(TextReader.class, i).setup();
        ShadowLooper.idleMainLooper();
        return reader.get();
    }

    /** Taps the menu item of that channel in the reader's top or bottom grid (and waits). */
    private static void menu(TextReader r, int channel) {
        tapMenu(r, channel);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static void tapMenu(TextReader r, int channel) {
        for (DragGrid g : new DragGrid[]{r.topMenuGrid, r.bottomMenuGrid}) {
            for (int p = 0; p < g.getAdapter().getCount(); p++) {
                if (((DataMeta.ChannelItem) g.getAdapter().getItem(p)).iId == channel) {
                    g.performItemClick(g.getAdapter().getView(p, null, g), p, p);
                    return;
                }
            }
        }
        fail("no menu item " + channel);
    }

    /**
     * The screen the reader started last (started), or one of its pages (type) built from its
     * extras as GroupBookContent builds them: Robolectric cannot run a LocalActivityManager.
     */
    private static <T extends Activity> T next(Class<?> started, Class<T> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(started.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(i)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Waits for the reader's background split of the txt into chapters. */
    private static void chaptersFound() throws InterruptedException {
        for (int i = 0; i < 500 && !TxtPager.getInstance().hasChapters(); i++) Thread.sleep(20);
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
        // A pull on the lamp cord sets a bookmark, as the menu's bookmark item does.
        long t = android.os.SystemClock.uptimeMillis();
        r.dragView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
        r.dragView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, r.dragView.getHeight() + 50, 0));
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

    private static void touch(TextReader r, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        r.pageView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Makes a note "好句" on the page's first line; the text chosen. */
    private static String note(TextReader r) {
        float y = r.pageView.getHeight() / 4f;
        // A long press selects, a drag widens the selection, and the popup's "笔记" saves a note.
        touch(r, MotionEvent.ACTION_DOWN, 60, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(r, MotionEvent.ACTION_MOVE, 200, y);
        touch(r, MotionEvent.ACTION_UP, 200, y);
        String chosen = r.readerView.getSelectedText();
        assertTrue(chosen, chosen.length() > 3);
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.getChildAt(2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.content_et)).setText("好句");
        d.findViewById(R.id.send_tv).performClick();
        return chosen;
    }

    @Test
    public void aSavedNoteShowsOnItsPageInItsColourAndInTheNoteList() throws Exception {
        TextReader r = open();
        String chosen = note(r);
        float y = r.pageView.getHeight() / 4f;
        // A tap on the note's text opens its popup; the third colour dot colours it.
        touch(r, MotionEvent.ACTION_DOWN, 100, y);
        touch(r, MotionEvent.ACTION_UP, 100, y);
        ShadowDialog.getLatestDialog().findViewById(R.id.remark_color_three_ll).performClick();

        r = reopen();
        Remark note = r.readerView.noteStore.remarks.get(0);
        assertEquals(2, note.color);
        assertNotNull(r.readerView.getRemarkRect(note.id, null));
        MyBookRemark screen = Robolectric.buildActivity(MyBookRemark.class).setup().get();
        AllBookRemarks list = notes(screen);
        Remark listed = list.groups.get(0).remarks.get(0);
        assertEquals(chosen, listed.content);
        assertEquals("好句", listed.note);
        assertEquals(2, listed.color);
    }

    /** The notes list of a screen that hosts it, once loaded. */
    private static AllBookRemarks notes(android.support.v4.app.FragmentActivity screen) throws InterruptedException {
        AllBookRemarks list = (AllBookRemarks) screen.getSupportFragmentManager().findFragmentById(R.id.content_fl);
        for (int i = 0; i < 500 && list.groups == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test
    public void theContentsNotesTabListsTheBooksNotes() throws Exception {
        TextReader r = open();
        String chosen = note(r);
        menu(r, 8);
        BookRemarkManager notes = next(GroupBookContent.class, BookRemarkManager.class);
        AllBookRemarks list = notes(notes);
        assertEquals("春天", list.groups.get(0).bookName);
        assertEquals(chosen, list.groups.get(0).remarks.get(0).content);
    }

    /** The first view under root showing that text. */
    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void aLargerFontGivesMorePages() throws Exception {
        TextReader r = open();
        int pages = (Integer) r.readerView.getChapterInfo().get("pages");
        int font = Config.ReaderSec.iFontHeight;
        menu(r, 6);
        View larger = find(r.rootLayout, "A+");
        for (int i = 0; i < 6; i++) larger.performClick();
        assertEquals(font + 6, Config.ReaderSec.iFontHeight);
        assertTrue((Integer) r.readerView.getChapterInfo().get("pages") > pages);
    }

    /** The colour the page shows at (x, y), drawn as the screen draws it. */
    private static int pixel(TextReader r, int x, int y) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(r.pageView.getWidth(), r.pageView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        r.pageView.draw(new android.graphics.Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void nightModeChangesThePageColours() throws Exception {
        TextReader r = open();
        int day = pixel(r, 2, r.pageView.getHeight() / 2);
        menu(r, 11);
        int night = pixel(r, 2, r.pageView.getHeight() / 2);
        assertTrue(Integer.toHexString(night), android.graphics.Color.red(night) < android.graphics.Color.red(day) / 2);
        menu(r, 11);
        assertEquals(day, pixel(r, 2, r.pageView.getHeight() / 2));
    }

    @Test
    public void autoReadTurnsAPageAfterItsIntervalUntilStopped() throws Exception {
        TextReader r = open();
        String first = r.readerView.getFirstLine().text;
        menu(r, 5);
        long interval = com.fenneLin.views.ReaderView.getAutoReadSpeed() * 1000L;
        ShadowLooper.idleMainLooper(interval - 500, TimeUnit.MILLISECONDS);
        assertEquals(first, r.readerView.getFirstLine().text);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        String second = r.readerView.getFirstLine().text;
        assertNotEquals(first, second);
        find(r.rootLayout, "停止").performClick();
        ShadowLooper.idleMainLooper(interval * 2, TimeUnit.MILLISECONDS);
        assertEquals(second, r.readerView.getFirstLine().text);
    }

    /** The search screen from the menu, once it has found "灯塔". */
    private static GlobalTextSearch search(TextReader r) throws InterruptedException {
        chaptersFound();
        menu(r, 3);
        GlobalTextSearch search = next(GlobalTextSearch.class, GlobalTextSearch.class);
        search.searchEdit.setText("灯塔");
        search.searchEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 500 && (search.isSearching || search.resultItems.isEmpty()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return search;
    }

    @Test
    public void aSearchForAWordInTwoPlacesListsBothAndOpensOne() throws Exception {
        TextReader r = open();
        GlobalTextSearch search = search(r);
        assertEquals(2, search.listView.getAdapter().getCount());
        assertEquals("第一章 出发", search.resultItems.get(0).chapterName);
        assertEquals("第二章 归来", search.resultItems.get(1).chapterName);
        click(search.listView, 1);
        // The picked place opens: the page shown holds chapter two's "灯塔".
        assertTrue((String) r.readerView.getChapterInfo().get("text"), ((String) r.readerView.getChapterInfo().get("text")).contains("第二章第60段，远处有灯塔"));
    }

    /** Each place found shows its own share of the book's bytes. */
    @Test
    public void theSearchsPlacesShowWhereTheyStandInTheBook() throws Exception {
        TextReader r = open();
        ListView l = search(r).listView;
        String text = new String(Files.readAllBytes(file.toPath()), "GBK");
        for (int p = 0, at = 0; p < 2; p++, at++) {
            at = text.indexOf("灯塔", at);
            double share = text.substring(0, at).getBytes("GBK").length * 100.0 / file.length();
            assertEquals(String.format("%.2f%%", share), ((android.widget.TextView) l.getAdapter().getView(p, null, l).findViewById(R.id.percent_tv)).getText().toString());
        }
    }

    /**
     * Read-aloud from the menu's button: the service bound as Android binds it, the page spoken, its bar
     * on screen. The bar's 暂停 pauses, the service's play (a headset's button) continues, 退出朗读
     * stops and takes the bar away; the service's stop pauses its player, which a later play starts again.
     */
    @Test
    public void readAloudShowsItsBarWhosePauseAndStopWorkWithTheServices() throws Exception {
        TextReader r = open();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(260, 0));
        TTSPlayService service = Robolectric.buildService(TTSPlayService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TTSPlayService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        String page = r.readerView.getSpeechText();
        assertTrue(page, page.startsWith(r.readerView.getFirstLine().text));
        // The menu's top bar: a finger on its read-aloud button (the engine's work is left queued).
        tapPage(r);
        View button = r.findViewById(R.id.tts_iv), window = r.getWindow().getDecorView();
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 50 && ShadowTextToSpeech.getLastTextToSpeechInstance() == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech tts = shadowOf(engine);
        // Robolectric's speech ends at once: once the page is being spoken the test takes the
        // engine's end notice away, so the speech lasts.
        for (int i = 0; i < 50 && tts.getSpokenTextList().isEmpty(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        engine.setOnUtteranceProgressListener(null);
        ShadowLooper.idleMainLooper();
        assertEquals(page, tts.getLastSpokenText());
        assertNotNull(MediaControllerCompat.getMediaController(r));
        assertTrue(find(r.rootLayout, "退出朗读").isShown());
        find(r.rootLayout, "暂停").performClick();
        assertTrue(tts.isStopped());
        assertTrue(find(r.rootLayout, "播放").isShown());
        // Robolectric's MediaSession passes no transport controls on: the test hands play and
        // stop to the callback the service gave its session, as the system would.
        java.lang.reflect.Field f = TTSPlayService.class.getDeclaredField("sessionCallback");
        f.setAccessible(true);
        MediaSessionCompat.Callback session = (MediaSessionCompat.Callback) f.get(service);
        session.onPlay();
        engine.setOnUtteranceProgressListener(null);
        assertEquals(page, tts.getSpokenTextList().get(1));
        find(r.rootLayout, "退出朗读").performClick();
        assertTrue(tts.isStopped());
        assertNull(r.mediaController);
        assertNull(find(r.rootLayout, "暂停"));
        // Stop, then play or stop again: the service's player plays again, and a second stop is no crash.
        session.onStop();
        assertFalse(service.mediaPlayer.isPlaying());
        session.onPlay();
        assertTrue(service.mediaPlayer.isPlaying());
        session.onStop();
        session.onStop();
    }

    /**
     * The menu's top bar: its day/night and read-aloud buttons show their pictures; day/night takes a finger and
     * switches the night mode and its picture; the lamp cord hangs below the bar, and a finger's pull sets the bookmark.
     */
    @Test
    public void theMenuBarsNightButtonSwitchesTheNightModeAndTheCordSetsABookmark() throws Exception {
        TextReader r = open();
        tapPage(r);
        ImageView night = (ImageView) r.findViewById(R.id.daynight_iv);
        ImageView tts = (ImageView) r.findViewById(R.id.tts_iv);
        assertNotNull(tts.getDrawable());
        for (boolean on : new boolean[]{!Config.ReaderSec.iNightmode, Config.ReaderSec.iNightmode}) {
            android.graphics.drawable.Drawable picture = night.getDrawable();
            assertNotNull(picture);
            ReadH5Test.touch(r, night);
            assertEquals(on, Config.ReaderSec.iNightmode);
            assertNotSame(picture, night.getDrawable());
        }
        // A finger pulls the cord down by half its height: the page gets its bookmark.
        int[] at = new int[2];
        r.dragView.getLocationInWindow(at);
        float x = at[0] + r.dragView.getWidth() / 2f, y = at[1] + 10, pulled = y + r.dragView.getHeight() / 2f;
        View window = r.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, pulled, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, pulled, 0));
        assertTrue(r.isBookmarkShown());
    }

    /** Taps the middle of the page (the menu opens or closes) and waits. */
    private static void tapPage(TextReader r) {
        touch(r, MotionEvent.ACTION_DOWN, r.pageView.getWidth() / 2f, r.pageView.getHeight() / 2f);
        touch(r, MotionEvent.ACTION_UP, r.pageView.getWidth() / 2f, r.pageView.getHeight() / 2f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * A long press on a menu item shows the edit tip; taps then move items between the grids
     * (朗读 down, 目录 up); the menu closed, the new order is kept for the next opening.
     */
    @Test
    public void aLongPressEditsTheMenuAndTheNewOrderIsKept() throws Exception {
        TextReader r = open();
        tapPage(r);
        View cell = r.bottomMenuGrid.getChildAt(0);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        r.bottomMenuGrid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        r.bottomMenuGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(find(r.rootLayout, "个性菜单").isShown());
        r.topMenuGrid.performItemClick(r.topMenuGrid.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        r.bottomMenuGrid.performItemClick(r.bottomMenuGrid.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("编码 搜索 目录", ReaderJobsTest.items(r.topMenuGrid));
        assertTrue(ReaderJobsTest.items(r.bottomMenuGrid), ReaderJobsTest.items(r.bottomMenuGrid).endsWith(" 朗读"));
        // The first tap leaves the editing, the second closes the menu and keeps it.
        tapPage(r);
        assertFalse(find(r.rootLayout, "个性菜单").isShown());
        tapPage(r);
        r = reopen();
        assertEquals("编码 搜索 目录", ReaderJobsTest.items(r.topMenuGrid));
        assertTrue(ReaderJobsTest.items(r.bottomMenuGrid), ReaderJobsTest.items(r.bottomMenuGrid).endsWith(" 朗读"));
    }

    /** 亮度 opens its panel; with the system's brightness switched off, the bar sets the window's. */
    @Test
    public void theBrightnessPanelSetsTheWindowsBrightness() throws Exception {
        TextReader r = open();
        menu(r, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(Config.ReaderSec.iAutoBrightness);
        d.findViewById(R.id.auto_chkbtn).performClick();
        SeekBar bar = (SeekBar) d.findViewById(R.id.seekbar_entry);
        assertTrue(bar.isEnabled());
        long t = android.os.SystemClock.uptimeMillis();
        float x = bar.getPaddingLeft() + 0.2f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals(51, Config.ReaderSec.iBrightness);
        assertEquals(0.2f, r.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    /** A UMD comic of three pictures: header, type segment (2: pictures), one data block each. */
    private File comic() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, (byte) 0x9B, (byte) 0x9A, (byte) 0xDE, '#', 1, 0, 0, 6, 2});
        for (int color : new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF}) {
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            int len = png.size() + 9;
            out.write(new byte[]{'$', 0, 0, 0, 0, (byte) len, (byte) (len >> 8), (byte) (len >> 16), (byte) (len >> 24)});
            png.writeTo(out);
        }
        File f = new File(tmp.newFolder("comics"), "画.umd");
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    @Test
    public void theCartoonReaderShowsTheComicsPicturesAndItsBarGoesToAPage() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReaderOfUmdCartoon.class)
                .putExtra("default_intent_key", comic().getPath());
        ReaderOfUmdCartoon c = Robolectric.buildActivity(ReaderOfUmdCartoon.class, i).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        ListView pictures = (ListView) root.getChildAt(0);
        assertEquals(3, pictures.getAdapter().getCount());
        android.graphics.Bitmap second = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pictures.getAdapter().getView(1, null, pictures)).getDrawable()).getBitmap();
        assertEquals(0xFF00FF00, second.getPixel(20, 30));
        android.widget.SeekBar bar = (android.widget.SeekBar) root.getChildAt(2);
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals("当前阅读页码：2/3", ((android.widget.TextView) root.getChildAt(1)).getText().toString());
        assertEquals(1, pictures.getFirstVisiblePosition());
    }

    /** Taps the panel's button of that text and waits for the page laid out again and its task ended. */
    private static String convert(TextReader r, String button) throws InterruptedException {
        String before = r.readerView.getFirstLine().text;
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        for (int i = 0; i < 500 && (taskRunning() || firstLine(r) == null || before.equals(firstLine(r))); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return r.readerView.getFirstLine().text;
    }

    /** The page's first line, or null while the task's thread has the lines cleared. */
    private static String firstLine(TextReader r) {
        try {
            return r.readerView.getFirstLine().text;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A BackgroundTask's thread is still at work. */
    private static boolean taskRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(com.fenneLin.util.BackgroundTask.class.getName())) return true;
            }
        }
        return false;
    }

    @Test
    public void theEncodingPanelTurnsThePageTraditionalAndBack() throws Exception {
        TextReader r = open();
        // The conversion reads the file as the chapter split does: the split ends first.
        chaptersFound();
        String first = r.readerView.getFirstLine().text;
        assertTrue(first, first.startsWith("序言：春天的故事从这"));
        menu(r, 2);
        assertTrue(convert(r, "转繁体中文").startsWith("序言：春天的故事從這"));
        assertEquals(first, convert(r, "转简体中文"));
    }
}
