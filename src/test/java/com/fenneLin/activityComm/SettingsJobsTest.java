/*
 * Drives the SystemSetting screen under Robolectric. It checks a switch kept through Config, the
 * help row opening WebHelp, a backup zip that restores a deleted book, and cache clearing with its
 * size label. Before each test it mounts external storage, rebuilds StoragePaths and destroys the
 * book database so the paths and the data agree with the new card. The tests click views and
 * dialogs found through ShadowDialog, then check files, Config queries, toasts and started
 * intents.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.util.StoragePaths;
import com.lekan.reader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	@Before
	public void mountTheCard() {
		// The card is marked mounted before StoragePaths.init, and the previous instance is
		// released first, so init sees the mounted state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoragePaths.getInstance().release();
		StoragePaths.init();
		// The book database of an earlier test lies in that test's folders.
		BooksDatabase.Destroy();
	}

	private static SystemSetting open() {
		return Robolectric.buildActivity(SystemSetting.class).setup().get();
	}

	/**
	 * Uses the count that getAllBooks returns; the lists it fills are thrown away.
	 */
	private static int bookCount() {
		return Config.getAllBooks(new ArrayList<BookShelfItem>(), new ArrayList<BookShelfItem>(), null);
	}

	@Test
	public void aSwitchIsSavedAndShownAgainAfterReopening() {
		SystemSetting setting = open();
		// Reads the current state instead of assuming a default. After one click the saved
		// savetraffic flag equals the switch's state before the click, so the switch shows the
		// flag's inverse, and a fresh screen shows the flipped state.
		boolean covers = setting.flowSwitch.isChecked();
		setting.flowSwitch.performClick();
		assertEquals(covers, Config.GetBoolean("savetraffic", true));
		assertEquals(!covers, open().flowSwitch.isChecked());
	}

	@Test
	public void helpOpensItsPage() {
		SystemSetting setting = open();
		setting.findViewById(R.id.help).performClick();
		Intent help = shadowOf(setting).getNextStartedActivity();
		WebHelp page = Robolectric.buildActivity(WebHelp.class, help).setup().get();
		WebView web = (WebView) page.findViewById(R.id.content_wv);
		// The loaded page carries the night-mode flag as a query parameter, false here.
		assertEquals("http://www.readerhelp.example/index/help/list.htm?nightmode=false", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aBackupBringsBackABookDeletedAfterIt() throws Exception {
		SystemSetting setting = open();
		// Element 2 of the returned array is used as the record id when the book is deleted below.
		long[] added = Config.AddReadRecord(-1, StoragePaths.sdcardPath + "/a.txt", "甲书", "", 0, "1K", "", false, false, 0, 0, 0);
		int before = bookCount();
		setting.findViewById(R.id.title_data_backup).performClick();
		boolean hasDatabase = false;
		// Passes if at least one entry of the backup zip, with its directory part stripped by
		// File.getName, is accepted by DatabaseFileFilter.
		ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), ".iBook_tmp123/backup/config.zip"));
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); )
			hasDatabase |= new DatabaseFileFilter().accept(null, new File(e.nextElement().getName()).getName());
		zip.close();
		assertTrue(hasDatabase);
		// The delete comes after the backup, so only a working restore can bring the count back to
		// before.
		Config.DeleteReadRecord(added[2], StoragePaths.sdcardPath + "/a.txt", "", 0, false);
		assertEquals(before - 1, bookCount());

		setting.findViewById(R.id.title_data_restore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sysrestore_tv).performClick();
		// "Restart now": the app reloads its data and starts over on the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		// Runs main-looper tasks due within 300 ms before the count, the finishing flag and the
		// started main screen are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(before, bookCount());
		assertTrue(setting.isFinishing());
		assertEquals(MainSlidingActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearingTheCacheEmptiesTheCoverFolderAndShowsItsSize() throws Exception {
		File covers = new File(StoragePaths.basePath + "/.iBook_tmp123/netbookcover/");
		covers.mkdirs();
		FileOutputStream cover = new FileOutputStream(new File(covers, "1.jpg"));
		cover.write(new byte[2000]);
		cover.close();
		SystemSetting setting = open();
		TextView row = (TextView) setting.findViewById(R.id.cache_clean);
		// The 2000-byte file is shown as 2.00 kB, so sizes are counted at 1000 bytes per kB; after
		// clearing, the label reads 0 B.
		assertEquals("清理缓存 (2.00 kB)", row.getText().toString());
		row.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		// Clearing finishes off the main thread, so this polls up to 200 times at 50 ms (about 10
		// s) for the completion toast.
		for (int i = 0; i < 200 && !"清理完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(covers, "1.jpg").exists());
		assertEquals("清理缓存 (0 B)", row.getText().toString());
	}
}
