package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.entity.User;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.syn.InforSyn;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

import org.junit.After;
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
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The shelf page of the main screen: import local books, open one, folders, delete. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {
    private MainSlidingActivity main;
    private BookshelfFragment shelf;

    @After
    public void closeDatabase() {
        BooksDatabase.Destroy();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The books (shelf false) or the shelf's entries, groups holding their books (shelf true). */
    private static List<BookShelfItem> stored(boolean shelf) {
        List<BookShelfItem> books = new ArrayList<BookShelfItem>();
        List<BookShelfItem> entries = new ArrayList<BookShelfItem>();
        Config.getAllBooks(books, entries, null);
        return shelf ? entries : books;
    }

    /** The shelf's list or grid, laid out with what it holds now. */
    private AbsListView shelfView() {
        AbsListView view = (AbsListView) shelf.getView().findViewById(BookshelfFragment.isListMode() ? R.id.bookshelfListView : R.id.bookshelfGridView);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2000);
        return view;
    }

    /** The names the shelf's list or grid shows, its add-book cell included. */
    private String shown() {
        AbsListView view = shelfView();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView name = (TextView) view.getChildAt(i).findViewById(R.id.name_tv);
            names.append(name != null ? name.getText() : "+").append(' ');
        }
        return names.toString().trim();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen on its shelf page. */
    private void openShelf() {
        main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        main.mainViewPager.setCurrentItem(1, false);
        shelf = BookshelfFragment.getInstance();
        settle();
    }

    /**
     * Books made in a folder of the card: a.txt, b.txt, c.pdf and z.zip holding d.txt. The user
     * taps the shelf's add-book cell, picks the file browser, opens the folder, ticks and imports
     * the two txt files, then opens the zip and extracts its book into the card's root.
     */
    private File importFromFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        for (String n : new String[]{"a.txt", "b.txt", "c.pdf"}) {
            Files.write(new File(dir, n).toPath(), ("text of " + n).getBytes(StandardCharsets.UTF_8));
        }
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "z.zip")));
        zip.putNextEntry(new ZipEntry("d.txt"));
        zip.write("text of d".getBytes(StandardCharsets.UTF_8));
        zip.close();
        openShelf();
        AbsListView list = shelfView();
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fileman_tv).performClick();
        settle();
        Fileman fileman = next(main, Fileman.class);
        ListView files = (ListView) fileman.findViewById(R.id.fileman_lv);
        files.performItemClick(null, fileman.files.indexOf(dir), 0);
        assertEquals("[a.txt, b.txt, z.zip]", names(fileman.files));
        files.performItemClick(null, 0, 0);
        files.performItemClick(null, 1, 1);
        fileman.findViewById(R.id.fileman_import_btn).performClick();

        files.performItemClick(null, 2, 2);
        ZipFileView zipView = next(fileman, ZipFileView.class);
        ((ListView) zipView.findViewById(R.id.zip_lv)).performItemClick(null, 0, 0);
        AlertDialog extract = (AlertDialog) ShadowDialog.getLatestDialog();
        extract.getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(zipView).getNextStartedActivityForResult().intent;
        FilePathSelect paths = Robolectric.buildActivity(FilePathSelect.class, pick).setup().get();
        paths.findViewById(R.id.path_ok_btn).performClick();
        shadowOf(zipView).receiveResult(pick, Activity.RESULT_OK, shadowOf(paths).getResultIntent());
        zipView.finish();
        fileman.finish();
        settle();
        return dir;
    }

    private static String sorted(String names) {
        List<String> list = new ArrayList<String>(java.util.Arrays.asList(names.split(" ")));
        java.util.Collections.sort(list);
        return list.toString();
    }

    private static String names(List<File> files) {
        List<String> names = new ArrayList<String>();
        for (File f : files) {
            names.add(f.getName());
        }
        return names.toString();
    }

    /** Taps the shelf's row or cell of the book named name. */
    private void tap(String name) {
        AbsListView view = shelfView();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView t = (TextView) view.getChildAt(i).findViewById(R.id.name_tv);
            if (t != null && t.getText().toString().equals(name)) {
                view.performItemClick(view.getChildAt(i), i, view.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError(name + " not on the shelf: " + shown());
    }

    @Test
    public void booksFromAFolderAndAZipComeOntoTheShelf() throws Exception {
        File dir = importFromFolder();
        assertEquals(3, stored(false).size());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "d.txt").isFile());
        assertEquals("[+, a, b, d]", sorted(shown()));
        // A file type TextFileFilter refuses is neither offered nor imported.
        assertFalse(Fileman.importBook(new File(dir, "c.pdf").getPath(), Integer.MAX_VALUE));
        assertEquals(3, stored(false).size());
    }

    /** A txt book opens in the web reader; for an SVIP member (channel 12) in TextReader. */
    @Test
    public void aTappedBookOpensInItsReader() throws Exception {
        ReaderServer server = ReaderServer.startForApp();
        ServerApiUtil.release();
        try {
            File a = new File(importFromFolder(), "a.txt");
            tap("a");
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(ReadH5WebView.class.getName(), web.getComponent().getClassName());
            assertEquals(a.getPath(), web.getStringExtra("file_name"));

            User member = new User();
            member.setUserId(2);
            member.setSessionKey("key");
            InforSyn.getInstance().setUser(member);
            ChannelManager.getInstance().sync(true, null);
            for (int i = 0; i < 50 && ChannelManager.getInstance().getChannel() != 12; i++) {
                Thread.sleep(20);
                settle();
            }
            tap("a");
            Intent reader = shadowOf(main).getNextStartedActivity();
            assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
            assertEquals(a.getPath(), reader.getStringExtra("filename"));
        } finally {
            InforSyn.getInstance().setUser(null);
            server.stop();
        }
    }
}
