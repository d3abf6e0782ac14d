package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void allowPermissions() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoragePaths.getInstance().release();
		StoragePaths.init();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private Intent splashNext() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void launcherOpensTheMainScreenWithStoreAndShelf() {
		Config.PutInt("sys_newversion_func", MyApplication.versionCode);
		Config.PutBoolean("select_user_tags_v2", true);
		Intent next = splashNext();
		assertEquals(MainSlidingActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainSlidingActivity> controller = Robolectric.buildActivity(MainSlidingActivity.class, next).setup();
		MainSlidingActivity main = controller.get();
		assertEquals(2, main.mainViewPager.getAdapter().getCount());
		assertTrue(main.mainViewPager.getAdapter().instantiateItem(main.mainViewPager, 1) instanceof BookshelfFragment);
		main.toggleMenu();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		controller.pause().stop().destroy();
	}

	@Test
	public void firstStartShowsTheGuideThenTheShelf() {
		Config.PutInt("sys_newversion_func", MyApplication.versionCode - 1);
		Config.PutBoolean("select_user_tags_v2", false);
		Intent next = splashNext();
		assertEquals(WizardLocal.class.getName(), next.getComponent().getClassName());
		assertTrue(MyApplication.firstRunFlag);
	}

	@Test
	public void theLockShowsOnlyAfterItsMinutesInTheBackground() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(AboutiBook.class).setup();
		Config.PutString("syspref_usertoken_v4", SetPasswordActivity.hash("1234"));
		Config.PutInt("syspref_usertoken_type", 2);
		Config.SystemSec.iBackgroundLock = 5;
		MyApplication.backgroundTimestamp = System.currentTimeMillis() - 4 * 60 * 1000;
		app.onForegroundChanged(false);
		assertNull(shadowOf(app).getNextStartedActivity());
		MyApplication.backgroundTimestamp = System.currentTimeMillis() - 6 * 60 * 1000;
		app.onForegroundChanged(false);
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(0, lock.getIntExtra("default_intent_key", -1));
	}
}
