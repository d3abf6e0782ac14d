package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	@Before
	public void mountTheCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoragePaths.getInstance().release();
		StoragePaths.init();
		// The book database of an earlier test lies in that test's folders.
		BooksDatabase.Destroy();
	}

	private static int bookCount() {
		return Config.getAllBooks(new ArrayList<BookShelfItem>(), new ArrayList<BookShelfItem>(), null);
	}

	@Test
	public void aSwitchIsSavedAndShownAgainAndHelpOpens() {
		SystemSetting setting = Robolectric.buildActivity(SystemSetting.class).setup().get();
		boolean covers = setting.flowSwitch.isChecked();
		setting.onClick(setting.flowSwitch);
		assertEquals(covers, Config.GetBoolean("savetraffic", true));
		SystemSetting reopened = Robolectric.buildActivity(SystemSetting.class).setup().get();
		assertEquals(!covers, reopened.flowSwitch.isChecked());
		reopened.findViewById(R.id.help).performClick();
		assertEquals(WebHelp.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBackupBringsBackABookDeletedAfterIt() throws Exception {
		SystemSetting setting = Robolectric.buildActivity(SystemSetting.class).setup().get();
		long[] added = Config.AddReadRecord(-1, StoragePaths.sdcardPath + "/a.txt", "甲书", "", 0, "1K", "", false, false, 0, 0, 0);
		int before = bookCount();
		SystemSetting.backupData(setting, 0);
		boolean hasDatabase = false;
		ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), ".iBook_tmp123/backup/config.zip"));
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); )
			hasDatabase |= new DatabaseFileFilter().accept(null, new File(e.nextElement().getName()).getName());
		zip.close();
		assertTrue(hasDatabase);
		Config.DeleteReadRecord(added[2], StoragePaths.sdcardPath + "/a.txt", "", 0, false);
		assertEquals(before - 1, bookCount());
		setting.restoreData(setting, false);
		BooksDatabase.Destroy();
		assertEquals(before, bookCount());
	}

	@Test
	public void clearingTheCacheEmptiesTheCoverFolder() throws Exception {
		File covers = new File(StoragePaths.basePath + "/.iBook_tmp123/netbookcover/");
		covers.mkdirs();
		new FileOutputStream(new File(covers, "1.jpg")).close();
		SystemSetting setting = Robolectric.buildActivity(SystemSetting.class).setup().get();
		setting.findViewById(R.id.cache_clean).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		for (int i = 0; i < 50 && !"清理完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(covers, "1.jpg").exists());
	}
}
