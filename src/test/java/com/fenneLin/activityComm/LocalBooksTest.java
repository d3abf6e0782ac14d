package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.lekan.reader.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Local books: the import screen's scan, book sets, the reading history, the archive browser. */
@RunWith(RobolectricTestRunner.class)
public class LocalBooksTest {
    @Rule
    public final SignedInServer server = new SignedInServer();
    private MainSlidingActivity main;

    @After
    public void closeDatabase() {
        BooksDatabase.Destroy();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static File book(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("text of " + path).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The main screen on its shelf page, laid out; its list shows the books. */
    private AbsListView openShelf() {
        main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        main.mainViewPager.setCurrentItem(1, false);
        settle();
        AbsListView list = (AbsListView) BookshelfFragment.getInstance().getView().findViewById(R.id.bookshelfListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /** The texts of a list's rows between its header and footer rows, sorted. */
    private static List<String> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof java.util.Map ? String.valueOf(((java.util.Map<?, ?>) item).get("title")) : String.valueOf(item));
        }
        Collections.sort(names);
        return names;
    }

    /** A finger from (x, fromY) to (toX, toY) in a tenth of a second, on view. */
    private static void swipe(View view, float x, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, x + (toX - x) * i / 5, fromY + (toY - fromY) * i / 5, 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** Pulls the import screen's list down from its footer row; the scan's prompt comes up. */
    private static View pull(MyBooksActivity screen) {
        View footer = screen.footerView;
        float y = footer.getTop() + footer.getHeight() / 2f;
        swipe(screen.scrollView, footer.getWidth() / 2f, y, footer.getWidth() / 2f, y + 400);
        return ShadowDialog.getLatestDialog().findViewById(R.id.import_confirm_tv).getRootView();
    }

    /**
     * From the shelf's add-book menu (本地导入): a pull on the list scans the storage with the
     * prompt's options: with sub-folders, smart scan (the default) leaves the hidden folder's book
     * out; the next pull with smart scan off takes it in.
     */
    @Test
    public void aPullOnTheImportScreenScansWithTheOptionsChosen() throws Exception {
        book("a.txt");
        book(".hidden/b.txt");
        AbsListView shelf = openShelf();
        shelf.getChildAt(shelf.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.localadd_tv).performClick();
        settle();
        MyBooksActivity screen = ShelfJobsTest.next(main, MyBooksActivity.class);
        assertEquals("[]", rows(screen.listView).toString());

        View prompt = pull(screen);
        prompt.findViewById(R.id.import_sub_cb).performClick();
        prompt.findViewById(R.id.import_confirm_tv).performClick();
        settle();
        assertEquals("[a]", rows(screen.listView).toString());

        prompt = pull(screen);
        prompt.findViewById(R.id.scan_all_tv).performClick();
        prompt.findViewById(R.id.import_sub_cb).performClick();
        prompt.findViewById(R.id.import_confirm_tv).performClick();
        settle();
        assertEquals("[a, b]", rows(screen.listView).toString());

        // A second tap on a chosen option keeps it: >1K, then no limit in the import folder, leave the small book c out.
        book("c.txt");
        for (int[] options : new int[][]{{R.id.group_1_item2_tv}, {R.id.group_1_item1_tv, R.id.group_3_item1_tv}}) {
            prompt = pull(screen);
            for (int id : options) {
                prompt.findViewById(id).performClick();
                prompt.findViewById(id).performClick();
            }
            prompt.findViewById(R.id.import_confirm_tv).performClick();
            settle();
            assertEquals("[a, b]", rows(screen.listView).toString());
        }
    }

    /** A book set's picker lists the books, those in a folder too, not the folder; a tapped one joins the set. */
    @Test
    public void aBookSetPicksFromAllBooksThoseInFoldersToo() throws Exception {
        Fileman.importBook(book("a.txt").getPath(), Integer.MAX_VALUE);
        int folder = Config.addDefaultBookShelf().iGroupId;
        Fileman.importBook(book("b.txt").getPath(), folder);
        Fileman.importBook(book("c.txt").getPath(), folder);
        Activity_BookSet set = Robolectric.buildActivity(Activity_BookSet.class).setup().get();
        settle();
        set.layout.getChildAt(0).performClick();
        ListView picker = (ListView) set.layout.popup.getContentView();
        picker.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 720, 1000);
        assertEquals("[a, b, c]", rows(picker).toString());

        int b = ((android.widget.ArrayAdapter<String>) picker.getAdapter()).getPosition("b");
        picker.performItemClick(picker.getChildAt(b), b, b);
        assertEquals("[b]", set.bookSetData.bookSet.toString());
        assertEquals("b", ((TextView) set.layout.getChildAt(1)).getText().toString());
    }

    /** Of two imported books, only the one opened from the shelf is in the personal center's reading history. */
    @Test
    public void theHistoryListsTheOpenedBookNotTheOneOnlyImported() throws Exception {
        Fileman.importBook(book("a.txt").getPath(), Integer.MAX_VALUE);
        Fileman.importBook(book("b.txt").getPath(), Integer.MAX_VALUE);
        AbsListView shelf = openShelf();
        for (int i = 0; i < shelf.getChildCount(); i++) {
            TextView name = (TextView) shelf.getChildAt(i).findViewById(R.id.name_tv);
            if (name != null && name.getText().toString().equals("a")) {
                shelf.performItemClick(shelf.getChildAt(i), i, shelf.getItemIdAtPosition(i));
            }
        }
        ShelfJobsTest.next(main, ReadH5WebView.class).finish();
        settle();
        ((android.view.ViewGroup) PersonalCenterFragment.getInstance().rootView.findViewById(R.id.fixed_container)).getChildAt(2).performClick();
        MyReadHistory history = ShelfJobsTest.next(main, MyReadHistory.class);
        assertEquals("[a]", rows((ListView) history.findViewById(R.id.personal_lv)).toString());
    }

    /** In an archive's sub-folder a fling to the right goes up a folder; at the root it stays. */
    @Test
    public void aFlingRightInAnArchiveGoesUpAFolderAndStopsAtTheRoot() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "z.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("dir/d.txt"));
        out.write("text of d".getBytes(StandardCharsets.UTF_8));
        out.close();
        Fileman fileman = Robolectric.buildActivity(Fileman.class).setup().get();
        ((ListView) fileman.findViewById(R.id.fileman_lv)).performItemClick(null, fileman.files.indexOf(zip), 0);
        ZipFileView zipView = ShelfJobsTest.next(fileman, ZipFileView.class);
        ListView list = (ListView) zipView.findViewById(R.id.zip_lv);
        TextView path = (TextView) zipView.findViewById(R.id.zip_path_tv);
        list.performItemClick(null, 0, 0);
        assertEquals("z.zip/dir/", path.getText().toString());
        swipe(list, 50, 400, 450, 410);
        assertEquals("z.zip/", path.getText().toString());
        swipe(list, 50, 400, 450, 410);
        assertEquals("z.zip/", path.getText().toString());
    }
}
