/*
 * Drives the app's start paths under Robolectric and checks where each one leads: the splash goes
 * to the main screen or to the guide depending on the stored version and tag flag, a push intent
 * opens its page once, and a signed-in start shows a promo dialog. Before each test, external
 * storage is marked mounted, the storage paths are made again and two permissions are granted.
 * splashNext, started and dialogOver each advance the main looper's clock and then read what the
 * shadows recorded. Tests that need replies start a ReaderServer and stop it themselves.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.entity.User;
import com.fenneLin.syn.InforSyn;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void allowPermissions() {
		// The mounted state is set first, so the release and init that follow make the paths again
		// under it rather than keeping ones from an earlier test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoragePaths.getInstance().release();
		StoragePaths.init();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Builds the splash, advances five seconds of looper time so its delayed work runs, asserts
	 * that it finished, and returns the one intent it started, or null if it started none.
	 */
	private Intent splashNext() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The pages that the app has started since the last call, by class name. */
	private static java.util.List<String> started() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		// One second of looper time first, so starts that were posted but not yet run are recorded
		// before the queue is drained.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Each call removes one intent, so the loop empties the queue and the next call of started
		// sees only newer starts; intents without a component are listed by their action.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
		return names;
	}

	/**
	 * Started from a push, the main screen opens the push's page; brought to the front again (as the reader's end
	 * does), it opens no page. Volume keys go on to the system.
	 */
	@Test
	public void aPushsPageOpensOnceAndVolumeKeysGoToTheSystem() {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainSlidingActivity.class)
				.putExtra("pushNotification", true).putExtra("push_url", "http://m.bookportal.example/push");
		ActivityController<MainSlidingActivity> controller = Robolectric.buildActivity(MainSlidingActivity.class, push).setup();
		assertTrue(started().contains("com.fenneLin.activityComm.SurveyWebView"));
		// A plain intent with no push extras, as when the screen is brought back, so the second
		// check must find no web view started.
		controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainSlidingActivity.class));
		assertFalse(started().contains("com.fenneLin.activityComm.SurveyWebView"));
		for (int page = 0; page < 2; page++) {
			controller.get().mainViewPager.setCurrentItem(page, false);
			// False means the screen did not consume the key, so it goes on to the system on both
			// pages 0 and 1.
			assertFalse(controller.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
		}
	}

	@Test
	public void launcherOpensTheMainScreenWithStoreAndShelf() {
		// A stored version equal to the app's and the tag choice marked done are what make the
		// splash go straight to the main screen.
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
		// One version behind and no tags chosen: the splash must route to the guide and set
		// firstRunFlag.
		Config.PutInt("sys_newversion_func", MyApplication.versionCode - 1);
		Config.PutBoolean("select_user_tags_v2", false);
		Intent next = splashNext();
		assertEquals(WizardLocal.class.getName(), next.getComponent().getClassName());
		assertTrue(MyApplication.firstRunFlag);
		WizardLocal guide = Robolectric.buildActivity(WizardLocal.class, next).setup().get();
		// Jumps to the guide's last page, where the tags from the server are shown.
		guide.pager.setCurrentItem(guide.pager.getAdapter().getCount() - 1, false);
		ViewGroup tags = guide.tagLoader;
		// Up to 100 rounds of 100 ms, with the looper idled after each sleep so posted replies are
		// applied; the three clicks below need at least three tag views.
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

	/** The main screen that next starts, once a dialog shows over it (at most ten seconds). */
	private static MainSlidingActivity dialogOver(Intent next) throws Exception {
		MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class, next).setup().get();
		// Each round sleeps 50 ms and runs 200 ms of looper time, so ten seconds of looper time at
		// most; a promo that was already closed is still the latest dialog but is not showing, so
		// the loop keeps waiting for a new one. The main screen is returned even if no dialog
		// appeared.
		for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		return main;
	}

	/** A signed-in start shows the server's promo and no error toast: its close button closes it, and at the next start 立即查看 opens its page. */
	@Test
	public void aSignedInStartShowsTheServersPromo() throws Exception {
		ReaderServer server = ReaderServer.startForApp();
		ServerApiUtil.release();
		User user = new User();
		user.setUserId(1);
		user.setSessionKey("key");
		// The user must be set before the splash runs; the finally block clears it and stops the
		// server even when an assertion fails.
		InforSyn.getInstance().setUser(user);
		try {
			Config.PutInt("sys_newversion_func", MyApplication.versionCode);
			Config.PutBoolean("select_user_tags_v2", true);
			Intent next = splashNext();
			dialogOver(next);
			Dialog promo = ShadowDialog.getLatestDialog();
			assertEquals("星河旅人", ((TextView) promo.findViewById(R.id.title_tv)).getText().toString());
			assertFalse(ShadowToast.showedToast("网络异常或服务器繁忙"));
			promo.findViewById(R.id.close_iv_ex).performClick();
			// One second of looper time after the close tap, so the dismissal is applied before
			// isShowing is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse(promo.isShowing());

			// A second start with the same intent builds a new main screen, which shows the promo
			// again; its confirm button starts a page whose url extra is checked.
			MainSlidingActivity main = dialogOver(next);
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
			assertEquals("http://www.adpartner.example/app/ad/lkyd20190515pushvideo", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		} finally {
			InforSyn.getInstance().setUser(null);
			server.stop();
		}
	}
}
