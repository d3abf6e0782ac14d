package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.ShelvesView;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The shelf page of the main screen: import local books, open one, folders by drag, covers, uploads, delete. */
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
            View cell = view.getChildAt(i);
            TextView name = (TextView) cell.findViewById(R.id.name_tv);
            if (name != null || cell.getId() == R.id.bookshelf_import_list || cell.getId() == R.id.bookshelf_import_grid) {
                names.append(name != null ? name.getText() : "+").append(' ');
            }
        }
        return names.toString().trim();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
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

    /** The position of the row or cell named name in view (laid out). */
    private static int at(AbsListView view, String name) {
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView t = (TextView) view.getChildAt(i).findViewById(R.id.name_tv);
            if (t != null && t.getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in the view");
    }

    /** Taps the shelf's row or cell of the book named name. */
    private void tap(String name) {
        AbsListView view = shelfView();
        int i = at(view, name);
        view.performItemClick(view.getChildAt(i), i, view.getItemIdAtPosition(i));
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A long press on the cell at position of grid, then a drag to (x, y) where the finger lifts. */
    private static void drag(ShelvesView grid, int position, float x, float y) {
        View cell = grid.getChildAt(position);
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, grid.getItemIdAtPosition(position));
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
    }

    /** The shelf's entries as the database holds them: groups with their books in braces. */
    private static String storedShelf() {
        List<String> names = new ArrayList<String>();
        for (BookShelfItem item : stored(true)) {
            if (item instanceof BookShelfGroup) {
                List<String> books = new ArrayList<String>();
                for (BookShelfItem b : ((BookShelfGroup) item).iItems) {
                    books.add(b.iName);
                }
                java.util.Collections.sort(books);
                names.add(item.iName + books);
            } else {
                names.add(item.iName);
            }
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    @Test
    public void booksFromAFolderAndAZipComeOntoTheShelf() throws Exception {
        File dir = importFromFolder();
        // The books' list is as tall as the page below the title bar (the banner above it folds away).
        View page = shelf.getView().findViewById(R.id.ViewPagerLayout);
        assertEquals(page.getHeight(), ((View) shelf.getView().findViewById(R.id.bookshelfListView).getParent()).getHeight());
        assertEquals(3, stored(false).size());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "d.txt").isFile());
        assertEquals("[+, a, b, d]", sorted(shown()));
        // A file type TextFileFilter refuses is neither offered nor imported.
        assertFalse(Fileman.importBook(new File(dir, "c.pdf").getPath(), Integer.MAX_VALUE));
        assertEquals(3, stored(false).size());
    }

    /** The user switches the shelf to the grid with the title bar's right button. */
    private ShelvesView toGrid() {
        shelf.getView().findViewById(R.id.bookshelf_title).findViewById(R.id.toolbar_right_btn).performClick();
        settle();
        assertFalse(BookshelfFragment.isListMode());
        return (ShelvesView) shelfView();
    }

    /** Swipes the grid's cell named name to the left and answers the dialog with its button (0: the back key). */
    private void swipeAway(String name, int button) {
        ShelvesView grid = (ShelvesView) shelfView();
        View cell = grid.getChildAt(at(grid, name));
        float y = cell.getTop() + cell.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, cell.getRight() - 5, y);
        touch(grid, MotionEvent.ACTION_MOVE, cell.getLeft() - cell.getWidth(), y);
        touch(grid, MotionEvent.ACTION_UP, cell.getLeft() - cell.getWidth(), y);
        if (button == 0) ShadowDialog.getLatestDialog().onBackPressed();
        else ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle();
    }

    /**
     * In the grid: a dragged onto b makes a folder of the two; the folder, opened, is renamed in
     * the title bar; a book dragged out of it goes back onto the shelf. The database and the grid
     * agree at each step.
     */
    @Test
    public void aFolderIsMadeRenamedAndABookMovedOut() throws Exception {
        importFromFolder();
        ShelvesView grid = toGrid();
        View b = grid.getChildAt(at(grid, "b"));
        drag(grid, at(grid, "a"), b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f);
        settle();
        assertEquals("[d, 新分组[a, b]]", storedShelf());
        assertEquals("[+, d, 新分组]", sorted(shown()));

        tap("新分组");
        EditText name = (EditText) shelf.getView().findViewById(R.id.et_folder_name);
        assertEquals("新分组", name.getText().toString());
        shelf.getView().findViewById(R.id.bookshelf_title).performClick();
        name.setText("小说");
        shelf.folderView.performClick();
        settle();
        assertTrue(shelf.viewToggleButton.isEnabled());
        assertEquals("[d, 小说[a, b]]", storedShelf());
        assertEquals("[+, d, 小说]", sorted(shown()));

        tap("小说");
        settle();
        ShelvesView inFolder = shelf.folderView.getGridView();
        drag(inFolder, at(inFolder, "a"), 10, inFolder.getHeight() + 50);
        settle();
        assertFalse(shelf.folderView.isOpen());
        assertEquals("[a, d, 小说[b]]", storedShelf());
        assertEquals("[+, a, d, 小说]", sorted(shown()));
    }

    /** A book swiped to the left leaves the shelf once the dialog is confirmed: with its file, or its record only. */
    @Test
    public void aSwipedBookIsDeletedOnceConfirmed() throws Exception {
        File dir = importFromFolder();
        toGrid();
        swipeAway("d", 0);
        assertEquals("[a, b, d]", storedShelf());
        swipeAway("d", R.id.dlg_btn2_tv);
        assertEquals("[a, b]", storedShelf());
        assertEquals("[+, a, b]", sorted(shown()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "d.txt").exists());
        swipeAway("a", R.id.dlg_btn1_tv);
        assertEquals("[b]", storedShelf());
        assertEquals("[+, b]", sorted(shown()));
        assertTrue(new File(dir, "a.txt").exists());
    }

    /** Multi-select from the toolbar: all books into a new folder, then the folder deleted with the files. */
    @Test
    public void selectedBooksGoIntoANewFolderAndAreDeletedWithTheirFiles() throws Exception {
        File dir = importFromFolder();
        assertTrue(BookshelfFragment.hasItemsToSelect(shelf));
        shelf.onToolbarAction(Integer.MAX_VALUE);
        shelf.onToolbarAction(1);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.bookGroupGridView)).performItemClick(null, 0, 0);
        assertEquals("[新分组[a, b, d]]", storedShelf());

        assertTrue(BookshelfFragment.hasItemsToSelect(shelf));
        shelf.onToolbarAction(Integer.MAX_VALUE);
        shelf.onToolbarAction(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn2_tv).performClick();
        for (int i = 0; i < 500 && !shelf.displayItems.isEmpty(); i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals("[]", storedShelf());
        assertEquals("[+]", sorted(shown()));
        assertFalse(new File(dir, "a.txt").exists());
        assertTrue(new File(dir, "c.pdf").exists());
    }

    /** A long press on the cell named name of grid, the finger then held at the cell of target: its middle, or near its corner. */
    private static void pressAndHoldOver(ShelvesView grid, String name, String target, boolean middle) {
        int p = at(grid, name);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(p), p, grid.getItemIdAtPosition(p));
        View t = grid.getChildAt(at(grid, target));
        touch(grid, MotionEvent.ACTION_MOVE, middle ? t.getLeft() + t.getWidth() / 2f : t.getLeft() + 4, middle ? t.getTop() + t.getHeight() / 2f : t.getTop() + 4);
        settle();
    }

    private static void lift(ShelvesView grid) {
        touch(grid, MotionEvent.ACTION_UP, 0, 0);
        settle();
    }

    /** Held over the middle of another book, a book is ready to merge (the hint says so); let go, both make a folder, which a third one joins. */
    @Test
    public void booksDraggedOntoABookMakeAFolderAndJoinIt() throws Exception {
        importFromFolder();
        ShelvesView grid = toGrid();
        pressAndHoldOver(grid, "a", "b", true);
        assertEquals("松手完成合并", ShadowToast.getTextOfLatestToast());
        touch(grid, MotionEvent.ACTION_UP, 0, 0);
        settle();
        assertEquals("[d, 新分组[a, b]]", storedShelf());
        pressAndHoldOver((ShelvesView) shelfView(), "d", "新分组", true);
        lift(grid);
        assertEquals("[新分组[a, b, d]]", storedShelf());
        assertEquals("[+, 新分组]", sorted(shown()));
    }

    /** Held near another cell's corner, a book moves there (the hint says so); let go on its own cell, it is the first chosen of multi-select. */
    @Test
    public void aDraggedBookMovesOrReleasedOnItsCellIsChosen() throws Exception {
        importFromFolder();
        ShelvesView grid = toGrid();
        String before = shown();
        String first = before.split(" ")[0], last = before.split(" ")[2];
        pressAndHoldOver(grid, last, first, false);
        assertEquals("松手完成移动", ShadowToast.getTextOfLatestToast());
        lift(grid);
        shelf.refreshAdapters();
        assertEquals(last, shown().split(" ")[0]);
        assertEquals("[a, b, d]", storedShelf());

        pressAndHoldOver(grid, first, first, true);
        lift(grid);
        assertTrue(shelf.editMode);
        assertEquals(1, SelectToolbar.getCount());
    }

    /** Swipes the row or cell named name of view to the right: the book's popup opens. */
    private void swipeRight(AbsListView view, String name) {
        View cell = view.getChildAt(at(view, name));
        float y = cell.getTop() + cell.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, y);
        touch(view, MotionEvent.ACTION_MOVE, cell.getRight() + cell.getWidth(), y);
        touch(view, MotionEvent.ACTION_UP, cell.getRight() + cell.getWidth(), y);
        settle();
    }

    /** A button of the book popup that is showing. */
    private static View popupButton(String text) {
        android.view.ViewGroup buttons = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        buttons = (android.view.ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView && text.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                return buttons.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in the popup");
    }

    /** A book swiped to the right shows its popup; a picture picked from the gallery (cropped by it) becomes its cover on the shelf. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureBecomesTheBooksCover() throws Exception {
        importFromFolder();
        swipeRight(toGrid(), "b");
        popupButton("从相册选择").performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffcc2222);
        FileOutputStream out = new FileOutputStream(shelf.coverPicker.getCropFile());
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
        settle();
        AbsListView grid = shelfView();
        ImageView cover = (ImageView) grid.getChildAt(at(grid, "b")).findViewById(R.id.cover);
        assertEquals(0xffcc2222, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(10, 10));
        assertEquals(shelf.coverPicker.getTargetFile().getPath(), Config.getBookInfoByFilePath(new File(Environment.getExternalStorageDirectory(), "books/b.txt").getPath(), true).get("cover_path"));
    }

    /** The file of the cloud drive at path (the stand-in's), null when it holds none. */
    private static String cloudFile(String name) {
        try {
            return new String(new URL(ServerApiUtil.route(FileSynHelper.getInstance().getCloudLink("/apps/ibook/books/" + name))[0]).openStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void waitFor(String name) throws Exception {
        for (int i = 0; i < 500 && cloudFile(name) == null; i++) {
            Thread.sleep(20);
            settle();
        }
    }

    /** The book popup's upload signs the user in, asks, and sends the book to the cloud drive. */
    @Test
    public void theBookPopupUploadsTheBookAfterSigningIn() throws Exception {
        ReaderServer server = ReaderServer.startForApp();
        ServerApiUtil.release();
        try {
            importFromFolder();
            FileSynHelper.getInstance().logout(false, false);
            swipeRight(toGrid(), "a");
            popupButton("上传到云书库").performClick();
            settle();
            assertTrue(FileSynHelper.getInstance().isLogin(main));
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1_tv).performClick();
            waitFor("a.txt");
            assertEquals("text of a.txt", cloudFile("a.txt"));
            assertEquals(null, cloudFile("b.txt"));
        } finally {
            server.stop();
        }
    }

    /** An open folder's bar: its add button offers the add-book menu, its sync control sends the folder's books to the cloud drive. */
    @Test
    public void aFoldersBarAddsBooksAndItsSyncUploadsThem() throws Exception {
        ReaderServer server = ReaderServer.startForApp();
        ServerApiUtil.release();
        try {
            importFromFolder();
            ShelvesView grid = toGrid();
            pressAndHoldOver(grid, "a", "b", true);
            lift(grid);
            tap("新分组");
            settle();
            View decor = main.getWindow().getDecorView();
            int[] at = new int[2];
            shelf.addButton.getLocationOnScreen(at);
            touch(decor, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
            touch(decor, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
            settle();
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.fileman_tv).isShown());
            ShadowDialog.getLatestDialog().dismiss();
            assertTrue(shelf.folderView.isOpen());

            TextView sync = (TextView) ((android.view.ViewGroup) shelf.folderView.getChildAt(0)).getChildAt(0);
            assertEquals("同步", sync.getText().toString());
            sync.performClick();
            waitFor("a.txt");
            waitFor("b.txt");
            assertEquals("text of a.txt", cloudFile("a.txt"));
            assertEquals("text of b.txt", cloudFile("b.txt"));
            assertEquals(null, cloudFile("d.txt"));
        } finally {
            server.stop();
        }
    }

    /** On the list, a row swiped to the right is the first chosen of multi-select; back from the reader, its auto-reading flag is cleared. */
    @Test
    public void aListRowSwipedRightIsChosenAndTheReadersFlagClearsOnReturn() throws Exception {
        importFromFolder();
        swipeRight(shelfView(), "d");
        assertTrue(shelf.editMode);
        assertEquals(1, SelectToolbar.getCount());
        // Let go and chosen again by a tap, the one book can be deleted.
        tap("d");
        tap("d");
        assertTrue(DetailJobsTest.withText(shelf.getActivity().getWindow().getDecorView(), "删除").isEnabled());

        TextReader.sAutoReading = true;
        shelf.onResume();
        settle();
        assertFalse(TextReader.sAutoReading);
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

            ReaderJobsTest.signInMember(server);
            tap("a");
            Intent reader = shadowOf(main).getNextStartedActivity();
            assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
            assertEquals(a.getPath(), reader.getStringExtra("filename"));
        } finally {
            InforSyn.getInstance().setUser(null);
            server.stop();
        }
    }

    /** The server's top entries stand in for the built-in ones: 阅赚红包's badge shows until it is tapped open; its reading box opens a book's detail. */
    @Test
    public void theServersTopEntriesAndReadingBoxOpenTheirPages() throws Exception {
        ReaderServer server = ReaderServer.startForApp();
        ServerApiUtil.release();
        try {
            openShelf();
            SignedInServer.settle();
            // The entries stand beside the shelf's push message, each badge on its entry.
            ImageView badge = (ImageView) main.findViewById(R.id.entry1_shortcut_atv);
            assertTrue(badge.isShown() && badge.getDrawable() != null);
            int[] entries = {R.id.entry1_atv, R.id.entry2_atv, R.id.entry3_atv, R.id.entry4_atv};
            for (int id : entries)
                assertTrue(main.findViewById(id).isShown());
            main.findViewById(R.id.entry1_atv).performClick();
            assertEquals("https://m.readreward.example", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
            assertEquals(null, badge.getDrawable());
            assertEquals(3, Config.GetInt("key_entry_1_version", -1));
            main.findViewById(R.id.entry2_atv).performClick();
            assertEquals(Fileman.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            main.findViewById(R.id.entry3_atv).performClick();
            assertEquals(Activity_ShuBar_Share.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            main.findViewById(R.id.entry4_atv).performClick();
            assertEquals(0, main.mainViewPager.getCurrentItem());
            main.mainViewPager.setCurrentItem(1, false);

            tap("阅读宝箱");
            settle();
            ReadH5Test.tap(shelf.folderView.getGridView(), "长夜将明");
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(Ydx_BsBookDetail_v2.class.getName(), detail.getComponent().getClassName());
            assertEquals(1002, ((com.fenneLin.bookstore.BookMeta.MBookSimpleInfo) detail.getParcelableExtra("bookinfo")).bookId);
        } finally {
            server.stop();
        }
    }
}
