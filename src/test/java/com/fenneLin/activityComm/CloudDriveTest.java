/*
 * Runs Robolectric tests of the cloud-drive screens against a ReaderServer started fresh for each
 * test. Every test imports the same two small books onto the shelf in start, then goes through
 * openCloudAndUpload: the shelf's add-book dialog launches BaiduPCSFileManager_v2, and its upload
 * button launches YunUploadBooks, where both rows are ticked and sent. settle gives background
 * threads real time and runs the main looper, and next turns the latest started intent into a live
 * activity, so each test chains screens by hand. The tests share the server, the two files and the
 * books database, which stop tears down.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.http.ServerApiUtil;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud drive, signed in through the stand-in when the shelf opens it: two shelf books upload
 * and are listed with their sizes, a search finds one, a book deleted from the shelf comes back on
 * the shelf's sync, and the transfer list shows each task's state.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {
    private ReaderServer server;
    /**
     * a holds 5 bytes and b holds 10, which is where the 5B and 10B in the drive's listing come
     * from.
     */
    private File a, b;

    @Before
    public void start() throws Exception {
        server = ReaderServer.startForApp();
        // Runs once the server is up and before any book is imported or any screen is built.
        ServerApiUtil.release();
        a = book("alpha.txt", "12345");
        b = book("beta.txt", "1234567890");
    }

    @After
    public void stop() {
        server.stop();
        BooksDatabase.Destroy();
    }

    private static File book(String name, String text) throws Exception {
        // The books go under mybooks on external storage; mkdirs creates that folder on the first
        // call, and later calls leave it as it is.
        File f = new File(Environment.getExternalStorageDirectory(), "mybooks/" + name);
        f.getParentFile().mkdirs();
        // The texts are ASCII, so their UTF-8 byte counts equal their lengths: "12345" is 5 bytes.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // A failed import stops the test here instead of surfacing later as a missing shelf row.
        assertTrue(Fileman.importBook(f.getPath(), Integer.MAX_VALUE));
        return f;
    }

    private static void settle() throws Exception {
        // 60 rounds of 25 ms real sleep plus 25 ms of looper time, about 1.5 s of each, so
        // background work can finish and its posted main-thread callbacks, including delayed ones,
        // then run.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, and the class check fails with
        // both names if another screen was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> rows(ListAdapter adapter) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows compare by each item's String.valueOf text, so a null item reads as "null".
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    /**
     * The shelf's add-book dialog opens the cloud drive (signing in); the upload screen sends the
     * ticked books, of which lost (when not null) is gone by then.
     */
    private BaiduPCSFileManager_v2 openCloudAndUpload(File lost) throws Exception {
        // Building the main activity creates the BookshelfFragment instance that the next line
        // uses.
        Robolectric.buildActivity(MainSlidingActivity.class).setup();
        BookshelfFragment.getInstance().showAddBookDialog();
        // Clears older started intents, so the next call to next sees only the intent the cloud
        // entry starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.yunadd_tv).performClick();
        // The click's background work has to finish before the cloud screen's intent can be read.
        settle();
        BaiduPCSFileManager_v2 cloud = next(BaiduPCSFileManager_v2.class);
        cloud.findViewById(R.id.pcs_upload_btn).performClick();
        YunUploadBooks upload = next(YunUploadBooks.class);
        ListView list = (ListView) upload.findViewById(R.id.upload_lv);
        // Exactly the two books imported in start.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        // The file is removed after it is ticked but before sending, so its upload fails. With
        // null, the delete is skipped, and a delete that returns false fails the test.
        assertTrue(lost == null || lost.delete());
        upload.findViewById(R.id.upload_btn).performClick();
        assertTrue(upload.isFinishing());
        return cloud;
    }

    @Test
    public void twoShelfBooksUploadAndAreListedWithTheirSizes() throws Exception {
        BaiduPCSFileManager_v2 cloud = openCloudAndUpload(null);
        settle();
        List<String> listed = rows(((ListView) cloud.findViewById(R.id.listview)).getAdapter());
        // A drive row is the name without its extension, two spaces, then the size in bytes with
        // B. The assertion message prints the whole list.
        assertTrue(listed.toString(), listed.contains("alpha  5B"));
        assertTrue(listed.toString(), listed.contains("beta  10B"));
    }

    @Test
    public void aSearchFindsOneBookByName() throws Exception {
        BaiduPCSFileManager_v2 cloud = openCloudAndUpload(null);
        settle();
        cloud.findViewById(R.id.pcs_search_btn).performClick();
        Activity_BaiduYunSearch search = next(Activity_BaiduYunSearch.class);
        EditText edit = (EditText) search.findViewById(R.id.search_et);
        // "BET" in capitals still finds beta.txt, and alpha is left out; search rows keep the
        // extension.
        edit.setText("BET");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("[beta.txt  10B]", rows(((ListView) search.findViewById(R.id.result_lv)).getAdapter()).toString());
    }

    /**
     * Both books come from a folder of the user's own: the deleted one comes back into the import
     * folder, the other is not added again.
     */
    @Test
    public void aBookDeletedFromTheShelfComesBackOnTheShelfsSyncAndNoBookTwice() throws Exception {
        openCloudAndUpload(null);
        settle();
        BookshelfFragment shelf = BookshelfFragment.getInstance();
        shelf.refreshAdapters();
        int p = 0;
        // The loop has no bound, so if a is absent getItem runs past the end and throws instead of
        // failing quietly.
        while (!a.getPath().equals(((BookShelfItem) shelf.gridView.getAdapter().getItem(p)).iFileFullName)) {
            p++;
        }
        BookshelfFragment.confirmDeleteItem(shelf, p, 1);
        // The confirm dialog's second button carries out the delete; the next two lines show the
        // file is gone from disk and from the book records.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn2_tv).performClick();
        assertFalse(a.exists());
        assertNull(Config.getBookInfoByFilePath(a.getPath(), true));
        // A fresh main activity runs the shelf's sync, and settle waits for the book to come back.
        Robolectric.buildActivity(MainSlidingActivity.class).setup();
        settle();
        // The book comes back under the import folder with its old name, not at its old path.
        File back = new File(BookFileUtil.getImportDir(), a.getName());
        assertEquals("12345", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
        assertNotNull(Config.getBookInfoByFilePath(back.getPath(), true));
        // getAllBooks returns a count; 2 means a is back once and b has not been added a second
        // time.
        assertEquals(2, Config.getAllBooks(new ArrayList<BookShelfItem>(), new ArrayList<BookShelfItem>(), null));
    }

    @Test
    public void theTransferListShowsEachTasksState() throws Exception {
        // Passing b makes its upload fail while a's goes through, so the list shows one state of
        // each kind.
        BaiduPCSFileManager_v2 cloud = openCloudAndUpload(b);
        settle();
        cloud.findViewById(R.id.pcs_tasks_btn).performClick();
        Activity_StarShareTopicTask tasks = next(Activity_StarShareTopicTask.class);
        List<String> shown = rows(((ListView) tasks.findViewById(R.id.task_lv)).getAdapter());
        // A task row is direction, file name and state, joined by two spaces.
        assertTrue(shown.toString(), shown.contains("上传  alpha.txt  已完成"));
        assertTrue(shown.toString(), shown.contains("上传  beta.txt  失败"));
    }
}
