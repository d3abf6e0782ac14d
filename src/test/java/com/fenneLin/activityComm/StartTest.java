package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.util.StoragePaths;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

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
	public void firstStartShowsTheGuideThenTheMainScreen() throws Exception {
		ReaderServer server = ReaderServer.startForApp();
		ServerApiUtil.release();
		Config.PutInt("sys_newversion_func", MyApplication.versionCode - 1);
		Config.PutBoolean("select_user_tags_v2", false);
		Intent next = splashNext();
		assertEquals(WizardLocal.class.getName(), next.getComponent().getClassName());
		assertTrue(MyApplication.firstRunFlag);
		WizardLocal guide = Robolectric.buildActivity(WizardLocal.class, next).setup().get();
		guide.pager.setCurrentItem(guide.pager.getAdapter().getCount() - 1, false);
		ViewGroup tags = guide.tagLoader;
		for (int i = 0; i < 100 && tags.getChildCount() < 3; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < 3; i++)
			tags.getChildAt(i).performClick();
		guide.findViewById(R.id.wizard_next_btn).performClick();
		server.stop();
		// The guide gives way: the main screen opens and nothing of the guide stays under it.
		assertTrue(guide.isFinishing());
		assertEquals(MainSlidingActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Config.GetBoolean("select_user_tags_v2", false));
	}
}
