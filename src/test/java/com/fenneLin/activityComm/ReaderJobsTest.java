package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.entity.User;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.syn.InforSyn;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The reader's jobs on a local txt: open, turn pages, seek, leave and come back, pick the encoding. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A preface and two chapters, long enough for many pages. */
    private static final String TEXT;
    static {
        StringBuilder b = new StringBuilder("序言：春天的故事从这里开始。\n");
        for (int i = 0; i < 40; i++) b.append("　　序言第").append(i).append("段，讲一讲这本书从何而来。\n");
        for (String c : new String[]{"第一章 出发", "第二章 归来"}) {
            b.append(c).append('\n');
            for (int i = 0; i < 120; i++) b.append("　　").append(c, 0, 3).append("第").append(i).append("段，路上的风景一页页翻过。\n");
        }
        TEXT = b.toString();
    }
    private static final String FIRST_LINES = "序言：春天的故事从这里开始。序言第0段";

    private File book(String charset) throws Exception {
        File f = new File(tmp.newFolder(), "春天.txt");
        Files.write(f.toPath(), TEXT.getBytes(charset));
        return f;
    }

    /** Opens the reader with the extras the shelf gives it. */
    private ActivityController<TextReader> open(File f, long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TextReader.class)
                .putExtra("uniqueid", id).putExtra("filename", f.getPath());
        ActivityController<TextReader> c = Robolectric.buildActivity(TextReader.class, i).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** The book text the page view draws. */
    private static String shown(View v) {
        final StringBuilder b = new StringBuilder();
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                b.append(text, start, end);
            }
        });
        return b.toString();
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A tap in the middle of the page opens the reader's menu. */
    private static void openMenu(TextReader r) {
        tap(r.pageView, r.pageView.getWidth() / 2f, r.pageView.getHeight() / 2f);
    }

    @Test
    public void aGbkAndAUtf8BookOpenAtTheirFirstLines() throws Exception {
        for (String charset : new String[]{"GBK", "UTF-8"}) {
            ActivityController<TextReader> c = open(book(charset), -1);
            String page = shown(c.get().pageView);
            assertTrue(charset + ": " + page, page.startsWith(FIRST_LINES));
            c.pause().stop().destroy();
        }
    }

    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 2000);
    }

    /** The names in a menu grid of the reader. */
    static String items(GridView grid) {
        StringBuilder b = new StringBuilder();
        for (int p = 0; p < grid.getAdapter().getCount(); p++) b.append(((DataMeta.ChannelItem) grid.getAdapter().getItem(p)).iName).append(' ');
        return b.toString().trim();
    }

    /**
     * A member imports a GBK and a UTF-8 book through the shelf's add-book cell and the file
     * browser, taps each on the shelf: it opens in the reader, with a local file's top menu.
     */
    @Test
    public void importedBooksOpenForAMemberWithTheLocalMenu() throws Exception {
        ReaderServer server = ReaderServer.startForApp();
        ServerApiUtil.release();
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "books");
            dir.mkdirs();
            Files.write(new File(dir, "春天.txt").toPath(), TEXT.getBytes("GBK"));
            Files.write(new File(dir, "夏天.txt").toPath(), TEXT.getBytes("UTF-8"));
            server.markMember(2, 12);
            User member = new User();
            member.setUserId(2);
            member.setSessionKey("key");
            InforSyn.getInstance().setUser(member);
            MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
            main.mainViewPager.setCurrentItem(1, false);
            ChannelManager.getInstance().sync(true, null);
            StoreJobsTest.waitFor(() -> ChannelManager.getInstance().getChannel() == 12);
            AbsListView shelf = (AbsListView) BookshelfFragment.getInstance().getView().findViewById(R.id.bookshelfListView);
            layOut(shelf);
            shelf.getChildAt(shelf.getChildCount() - 1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.fileman_tv).performClick();
            Fileman fileman = Robolectric.buildActivity(Fileman.class, shadowOf(main).getNextStartedActivity()).setup().get();
            ListView files = (ListView) fileman.findViewById(R.id.fileman_lv);
            files.performItemClick(null, fileman.files.indexOf(dir), 0);
            files.performItemClick(null, 0, 0);
            files.performItemClick(null, 1, 1);
            fileman.findViewById(R.id.fileman_import_btn).performClick();
            fileman.finish();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (String name : new String[]{"春天", "夏天"}) {
                layOut(shelf);
                int at = 0;
                while (!name.equals(String.valueOf(((TextView) shelf.getChildAt(at).findViewById(R.id.name_tv)).getText()))) at++;
                shelf.performItemClick(shelf.getChildAt(at), at, shelf.getItemIdAtPosition(at));
                TextReader r = Robolectric.buildActivity(TextReader.class, shadowOf(main).getNextStartedActivity()).setup().get();
                ShadowLooper.idleMainLooper();
                assertTrue(name, shown(r.pageView).startsWith(FIRST_LINES));
                openMenu(r);
                assertEquals("编码 搜索 朗读", items(r.topMenuGrid));
                r.finish();
            }
        } finally {
            InforSyn.getInstance().setUser(null);
            server.stop();
        }
    }

    @Test
    public void aTapOnTheRightEdgeTurnsThePageAndTheSeekBarJumpsToChapterTwo() throws Exception {
        TextReader r = open(book("GBK"), -1).get();
        String first = shown(r.pageView);
        tap(r.pageView, r.pageView.getWidth() - 5, r.pageView.getHeight() / 2f);
        String next = shown(r.pageView);
        // The next page goes on where the first ended (the reader drops the paragraph indents).
        assertTrue(next, TEXT.replace("\n", "").replace("　", "").startsWith(first + next));

        jump(r, TEXT, "第二章 归来");
        assertEquals("第二章 归来", r.readerView.getChapterTitle());
        assertTrue(shown(r.pageView).startsWith("第二章第"));
    }

    @Test
    public void aTxtBookReopensAtThePageLeft() throws Exception {
        File f = book("GBK");
        long id = Config.AddReadRecord(-1L, f.getPath(), "", "春天", 0, "20K", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        ActivityController<TextReader> c = open(f, id);
        TextReader r = c.get();
        tap(r.pageView, r.pageView.getWidth() - 5, r.pageView.getHeight() / 2f);
        tap(r.pageView, r.pageView.getWidth() - 5, r.pageView.getHeight() / 2f);
        String third = shown(r.pageView);
        assertFalse(third.startsWith(FIRST_LINES));
        r.onBackPressed();
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        assertEquals(third, shown(open(f, id).get().pageView));
    }

    /** Leaves the reader the way back does and opens the book again. */
    private ActivityController<TextReader> reopen(ActivityController<TextReader> c, File f, long id) {
        c.get().onBackPressed();
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        return open(f, id);
    }

    /** Opens the menu and taps its seek bar a little past where target stands in the GBK text. */
    private static void jump(TextReader r, String text, String target) throws Exception {
        openMenu(r);
        SeekBar bar = (SeekBar) r.findViewById(R.id.seekbar_entry);
        assertTrue(bar.isShown());
        float at = text.substring(0, text.indexOf(target)).getBytes("GBK").length + 300f;
        tap(bar, bar.getPaddingLeft() + at / text.getBytes("GBK").length * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
    }

    /**
     * After a jump with the seek bar to chapter two the book reopens at the page shown: in the
     * book above (chapter two at the end of its first 8 KB block, a shorter block after it), and
     * in a long one after reading on until the reader lets go of the blocks behind.
     */
    @Test
    public void theBookReopensAtThePageShownAfterAJumpAndAfterReadingOn() throws Exception {
        StringBuilder b = new StringBuilder();
        for (String c : new String[]{"第一章 出发", "第二章 归来", "第三章 再见"}) {
            b.append(c).append('\n');
            for (int i = 0; i < 400; i++) b.append("　　").append(c, 0, 3).append("第").append(i).append("段，路上的风景一页页翻过。\n");
        }
        File f = new File(tmp.newFolder(), "长.txt");
        Files.write(f.toPath(), b.toString().getBytes("GBK"));
        for (File book : new File[]{book("GBK"), f}) {
            long id = Config.AddReadRecord(-1L, book.getPath(), "", "春天", 0, "50K", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
            ActivityController<TextReader> c = open(book, id);
            jump(c.get(), book == f ? b.toString() : TEXT, "第二章 归来");
            String page = shown(c.get().pageView);
            assertTrue(page, page.startsWith("第二章"));
            c = reopen(c, book, id);
            assertEquals(page, shown(c.get().pageView));
            if (book == f) {
                for (int i = 0; i < 45; i++) tap(c.get().pageView, c.get().pageView.getWidth() - 5, c.get().pageView.getHeight() / 2f);
                page = shown(c.get().pageView);
                assertTrue(page, page.startsWith("第三章"));
                assertEquals(page, shown(reopen(c, f, id).get().pageView));
            }
        }
    }

    /** Detection reads a UTF-16 file without a BOM as GB18030; the encoding dialog's choice reopens it. */
    @Test
    public void theEncodingPickedInTheMenuReopensTheBook() throws Exception {
        TextReader r = open(book("UTF-16LE"), -1).get();
        assertFalse(shown(r.pageView).startsWith("序言"));
        openMenu(r);
        GridView menu = (GridView) r.findViewById(R.id.topmenu_gv);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        RadioGroup encodings = (RadioGroup) d.findViewById(R.id.encodetype_rg);
        assertEquals(R.id.ansi_rb, encodings.getCheckedRadioButtonId());
        d.findViewById(R.id.ucs2_rb).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(r.pageView).startsWith(FIRST_LINES));
    }

    private static final String[] TITLES = {"第一章 出发", "第二章 归来"};

    /** Chapter c's paragraphs, one a line. */
    private static String chapter(int c) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 60; i++) b.append(TITLES[c], 0, 3).append("第").append(i).append("段，路上的风景一页页翻过。\n");
        return b.toString();
    }

    private static byte[] le32(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    /** A UMD text book: '#' chunks name the fields, '$' chunks hold the data (text deflated UTF-16LE). */
    private static byte[] umd() throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream(), starts = new ByteArrayOutputStream(), names = new ByteArrayOutputStream();
        String body = "";
        for (int c = 0; c < 2; c++) {
            starts.write(le32(body.length() * 2));
            body += chapter(c);
            byte[] n = TITLES[c].getBytes("UTF-16LE");
            names.write(n.length);
            names.write(n);
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(body.replace('\n', '\u2029').getBytes("UTF-16LE"));
        d.close();
        o.write(le32(0xDE9A9B89));
        Object[] chunks = {1, new byte[]{1}, 2, "春天".getBytes("UTF-16LE"), null, z.toByteArray(), 0x83, new byte[0], null, starts.toByteArray(), 0x84, new byte[0], null, names.toByteArray()};
        for (int i = 0; i < chunks.length; i += 2) {
            byte[] data = (byte[]) chunks[i + 1];
            if (chunks[i] == null) {
                o.write('$');
                o.write(le32(0));
                o.write(le32(9 + data.length));
            } else {
                o.write(new byte[]{'#', (byte) (int) (Integer) chunks[i], 0, 0, (byte) (5 + data.length)});
            }
            o.write(data);
        }
        return o.toByteArray();
    }

    /** An epub: its package file lists one document per chapter. */
    private static byte[] epub() throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(o);
        z.putNextEntry(new ZipEntry("META-INF/container.xml"));
        z.write("<container><rootfiles><rootfile full-path=\"OPS/book.opf\"/></rootfiles></container>".getBytes("UTF-8"));
        String items = "", refs = "";
        for (int c = 0; c < 2; c++) {
            items += "<item id=\"c" + c + "\" href=\"c" + c + ".xhtml\"/>";
            refs += "<itemref idref=\"c" + c + "\"/>";
            z.putNextEntry(new ZipEntry("OPS/c" + c + ".xhtml"));
            String html = "<html><body><h1>" + TITLES[c] + "</h1><p>" + chapter(c).replace("\n", "</p><p>") + "</p></body></html>";
            z.write(html.getBytes("UTF-8"));
        }
        z.putNextEntry(new ZipEntry("OPS/book.opf"));
        z.write(("<package><metadata><dc:title>春天</dc:title></metadata><manifest>" + items + "</manifest><spine>" + refs + "</spine></package>").getBytes("UTF-8"));
        z.close();
        return o.toByteArray();
    }

    @Test
    public void umdAndEpubBooksOpenAndTurnPages() throws Exception {
        for (String type : new String[]{"umd", "epub"}) {
            File f = new File(tmp.newFolder(), "春天." + type);
            Files.write(f.toPath(), type.equals("umd") ? umd() : epub());
            ActivityController<TextReader> c = open(f, -1);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            TextReader r = c.get();
            StoreJobsTest.waitFor(() -> shown(r.pageView).length() > 0);
            String first = shown(r.pageView);
            // The epub shows the chapter's title above its text; the umd only the text.
            assertTrue(type + ": " + first, first.startsWith((type.equals("epub") ? TITLES[0] : "") + "第一章第0段"));
            tap(r.pageView, r.pageView.getWidth() - 5, r.pageView.getHeight() / 2f);
            String next = shown(r.pageView);
            assertTrue(type + ": " + next, (TITLES[0] + chapter(0).replace("\n", "")).contains(first + next));
            c.pause().stop().destroy();
        }
        // An epub whose package file is missing does not open.
        File broken = new File(tmp.newFolder(), "缺页.epub");
        ZipOutputStream z = new ZipOutputStream(new java.io.FileOutputStream(broken));
        z.putNextEntry(new ZipEntry("META-INF/container.xml"));
        z.write("<container><rootfiles><rootfile full-path=\"OPS/missing.opf\"/></rootfiles></container>".getBytes("UTF-8"));
        z.close();
        assertFalse(com.fenneLin.layout.ChapterPager.getInstance().open(broken.getPath()));
    }

    /**
     * A member's 批量下载 on a store book shows the server's three plans from the chapter read on;
     * with no balance the confirm opens the pay page, with one that covers the plan it fetches the chapters.
     */
    @Test
    public void aMembersBatchBuyShowsThreePlansAndOpensThePayPageUnlessTheBalanceCoversIt() throws Exception {
        ReaderServer server = ReaderServer.startForApp();
        ServerApiUtil.release();
        try {
            signInMember(server);
            TextReader r = Robolectric.buildActivity(TextReader.class, firstChapter(1030)).setup().get();
            openMenu(r);
            assertEquals("朗读 批量下载", items(r.topMenuGrid));
            r.topMenuGrid.performItemClick(null, 1, 1);
            StoreJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.plan1_tv) != null);
            Dialog d = ShadowDialog.getLatestDialog();
            String plans = "";
            for (int id : new int[]{R.id.plan1_tv, R.id.plan2_tv, R.id.plan3_tv}) plans += ((TextView) d.findViewById(id)).getText() + " ";
            assertEquals("后20章 后50章 后100章 ", plans);
            d.findViewById(R.id.dlg_btn1_tv).performClick();
            Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SurveyWebView.class.getName(), pay.getComponent().getClassName());
            SurveyWebView payPage = Robolectric.buildActivity(SurveyWebView.class, pay).setup().get();
            assertTrue(ReadH5Test.shown((WebView) payPage.findViewById(R.id.content_wv)).contains("暂不支持支付"));
            payPage.finish();
            // With a balance that covers the plan, confirming downloads its chapters instead.
            server.markBalance(2, 100000);
            openMenu(r);
            r.topMenuGrid.performItemClick(null, 1, 1);
            StoreJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().findViewById(R.id.plan1_tv) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1_tv).performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertNotNull(r.autoPager2);
            // The chapters are fetched on the auto-pager's thread: its messages are handled before the test ends.
            StoreJobsTest.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("auto-pager")));
            r.finish();
        } finally {
            InforSyn.getInstance().setUser(null);
            server.stop();
        }
    }

    /** Signs user 2 in as an SVIP member (level 12, the server's test call) and waits for the app's channel to follow. */
    static void signInMember(ReaderServer server) throws Exception {
        server.markMember(2, 12);
        User member = new User();
        member.setUserId(2);
        member.setSessionKey("key");
        InforSyn.getInstance().setUser(member);
        ChannelManager.getInstance().sync(true, null);
        StoreJobsTest.waitFor(() -> ChannelManager.getInstance().getChannel() == 12);
    }

    /** A store book's contents, as its detail opens them, with the first chapter tapped: the reader that starts. */
    static Intent firstChapter(long bookId) throws Exception {
        Bundle extras = new Bundle();
        extras.putParcelable("default_intent_key", DetailJobsTest.openDetail(bookId).bookInfo);
        Robolectric.buildActivity(Detail_BookContents.class, new Intent().putExtras(extras)).setup().get()
                .listView.performItemClick(null, 0, 0);
        StoreJobsTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Paging on from a store-3 book's free chapter into one not bought shows that chapter's charge
     * page, a page back from it the chapter before; once the server holds it paid for the signed-in
     * user, 购买本章 shows its text.
     */
    @Test
    public void aStore3ChapterNotBoughtShowsItsChargePageOnThePageTurnAndItsTextOncePaid() throws Exception {
        ReaderServer server = ReaderServer.startForApp();
        ServerApiUtil.release();
        try {
            User user = new User();
            user.setUserId(3);
            user.setSessionKey("key");
            InforSyn.getInstance().setUser(user);
            TextReader r = Robolectric.buildActivity(TextReader.class, firstChapter(1030)).setup().get();
            StoreJobsTest.waitFor(() -> shown(r.pageView).startsWith("第一章 江岸"));
            turnToChargePage(r);
            assertEquals("第二章 渡船", r.readerView.getChapterTitle());
            DetailJobsTest.tap(r, 0.1f, 0.5f);
            assertEquals(0, r.readerView.chargeState);
            assertTrue(shown(r.pageView), shown(r.pageView).startsWith("第一章 江岸"));
            turnToChargePage(r);
            server.markPaid(3, 1030, 2);
            DetailJobsTest.tap(r, 0.5f, 0.65f);
            StoreJobsTest.waitFor(() -> r.readerView.chargeState == 0 && shown(r.pageView).startsWith("第二章"));
            assertTrue(shown(r.pageView), shown(r.pageView).startsWith("第二章 渡船"));
            r.finish();
        } finally {
            InforSyn.getInstance().setUser(null);
            server.stop();
        }
    }

    /**
     * Taps forward until a charge page shows: the first chapter not bought, under the page that asks
     * for it. The reader's own fetch of that chapter has answered when this returns.
     */
    static void turnToChargePage(TextReader r) throws Exception {
        for (int i = 0; i < 12 && r.readerView.chargeState == 0; i++) DetailJobsTest.tap(r, 0.9f, 0.5f);
        StoreJobsTest.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("chapter-download")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, r.readerView.chargeState);
    }

    /**
     * A store book's chapter opened from its contents: its pages come from the app's server, the
     * seek bar goes by chapters, and once read it reopens at the chapter left with the server gone.
     */
    @Test
    public void aStoreBookReadsOnlineAndReopensFromItsCacheAtTheChapterLeft() throws Exception {
        ReaderServer server = ReaderServer.startForApp();
        ServerApiUtil.release();
        Intent reader;
        try {
            reader = firstChapter(1001);
            ActivityController<TextReader> c = Robolectric.buildActivity(TextReader.class, reader).setup();
            final TextReader r = c.get();
            assertTrue(shown(r.pageView).startsWith("第一章 出发港口的钟敲了三下。"));

            openMenu(r);
            SeekBar bar = (SeekBar) r.findViewById(R.id.seekbar_entry);
            assertEquals(3, bar.getMax());
            tap(bar, bar.getPaddingLeft() + 0.4f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
            StoreJobsTest.waitFor(() -> shown(r.pageView).startsWith("第二章 星图舷窗外"));
            assertTrue(shown(r.pageView).startsWith("第二章 星图舷窗外"));
            r.onBackPressed();
            c.pause().stop().destroy();
            ShadowLooper.idleMainLooper();
        } finally {
            server.stop();
        }
        assertTrue(shown(Robolectric.buildActivity(TextReader.class, reader).setup().get().pageView).startsWith("第二章 星图舷窗外"));
    }
}
