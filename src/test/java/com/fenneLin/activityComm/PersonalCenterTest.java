/*
 * Checks the personal center against a local ReaderServer that is started before each test and
 * stopped after it. Every screen built through open is recorded, so that teardown can destroy it,
 * cancel HttpManager2's pending requests and stop the server. signedInCenter opens the main screen
 * and signs in from the avatar. nameShown polls the main looper until the expected name appears,
 * because the server answers arrive asynchronously. The tests cover renaming from the avatar panel
 * and from the profile, signing out, the dynamics page, the sliding menu's touches, and the
 * server-supplied menu rows with the book circle page.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.views.PullToRefreshListView;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	/**
	 * A new server for each test, so no state carries over between tests.
	 */
	ReaderServer server;
	/**
	 * Filled by open; the teardown walks it in order of opening.
	 */
	final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
		// setup runs the screen through create, start and resume before it is handed back.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	@Before
	public void startServer() throws Exception {
		server = ReaderServer.startForApp();
		// Releasing the API helper and logging the sync helper out lets each test begin signed
		// out, as the first assertion of signedInCenter requires.
		ServerApiUtil.release();
		FileSynHelper.getInstance().logout(true, false);
	}

	@After
	public void stopServer() {
		// Closed screens leave no page behind for the next test's sign-in to reach.
		for (ActivityController<?> controller : opened)
			controller.pause().stop().destroy();
		// Pending requests are cancelled before the server goes away, so their answers are not
		// delivered into the next test.
		HttpManager2.getInstance().cancelAll();
		server.stop();
	}

	/** Opens the main screen and signs in through the center's avatar; the account's name shows. */
	private PersonalCenterFragment signedInCenter() throws InterruptedException {
		open(MainSlidingActivity.class, null);
		PersonalCenterFragment center = PersonalCenterFragment.getInstance();
		assertEquals("匿名用户", nameShown("匿名用户"));
		center.userIcon.performClick();
		SignedInServer.signInOn(center.getActivity());
		assertEquals("书友一号", nameShown("书友一号"));
		return center;
	}

	/** Lets the server's answers arrive until the name shows, at most five seconds. */
	private static String nameShown(String expected) throws InterruptedException {
		TextView name = (TextView) PersonalCenterFragment.getInstance().rootView.findViewById(R.id.UserNameTV);
		// Each round idles the main looper and then sleeps 100 ms, for at most 100 rounds. The
		// sleep lets the server threads answer, and the idle runs the callbacks they post.
		for (int i = 0; i < 100 && !expected.equals(name.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// On timeout this returns whatever text shows, so the caller's assertEquals reports the
		// actual name.
		return name.getText().toString();
	}

	/** The avatar's panel of a signed-in user: change avatar, change nickname, sign out. */
	private static void choose(PersonalCenterFragment center, int button) {
		center.userIcon.performClick();
		// The panel is the latest dialog once the avatar has been tapped.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void signInShowsTheAccountsName() throws Exception {
		signedInCenter();
	}

	@Test
	public void aNewNicknameIsSavedAndAnEmptyOneRefused() throws Exception {
		PersonalCenterFragment center = signedInCenter();
		// This panel button brings up the dialog that the test then uses to rename.
		choose(center, R.id.pers_take_pic_tv);
		Dialog rename = ShadowDialog.getLatestDialog();
		// Confirming with the field still empty must raise the toast and leave the dialog open.
		rename.findViewById(R.id.action_tv).performClick();
		assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(rename.isShowing());
		((EditText) rename.findViewById(R.id.nickname_et)).setText("新书友");
		rename.findViewById(R.id.action_tv).performClick();
		assertEquals("新书友", nameShown("新书友"));

		// A second main screen shows the new name too, so it outlives the screen that set it.
		open(MainSlidingActivity.class, null);
		assertEquals("新书友", nameShown("新书友"));
	}

	@Test
	public void theProfilesNicknameRowRefusesAnEmptyNameAndSavesANewOne() throws Exception {
		MainSlidingActivity main = (MainSlidingActivity) signedInCenter().getActivity();
		((ViewGroup) PersonalCenterFragment.getInstance().rootView.findViewById(R.id.fixed_container)).getChildAt(0).performClick();
		// The first fixed row started the profile screen; it is built from that started intent.
		Activity_UserDetail profile = open(Activity_UserDetail.class, shadowOf(main).getNextStartedActivity());
		profile.findViewById(R.id.user_nick_rl).performClick();
		// Idling lets the input dialog come up before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog input = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) input.findViewById(R.id.user_input_et);
		// The field starts with the current nickname.
		assertEquals("书友一号", edit.getText().toString());
		edit.setText("");
		input.findViewById(R.id.user_input_ok).performClick();
		assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(input.isShowing());
		edit.setText("改名书友");
		input.findViewById(R.id.user_input_ok).performClick();
		assertEquals("改名书友", nameShown("改名书友"));
		// The profile's own nickname row is refreshed along with the center.
		assertEquals("改名书友", ((TextView) profile.findViewById(R.id.user_nick_tv)).getText().toString());
	}

	@Test
	public void signOutReturnsToTheSignedOutView() throws Exception {
		choose(signedInCenter(), R.id.perstodefault_tv);
		assertEquals("匿名用户", nameShown("匿名用户"));
	}

	@Test
	public void theDynamicsPageListsTheUsersPosts() throws Exception {
		MainSlidingActivity main = (MainSlidingActivity) signedInCenter().getActivity();
		ViewGroup items = (ViewGroup) PersonalCenterFragment.getInstance().rootView.findViewById(R.id.fixed_container);
		items.getChildAt(1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyDynamicActivity.class.getName(), next.getComponent().getClassName());
		MyDynamicActivity page = open(MyDynamicActivity.class, next);
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView);
		// Polls every 100 ms, for at most 100 rounds, until the wrapped adapter exists and holds
		// the twelve expected items.
		for (int i = 0; i < 100 && (list.getRealAdapter() == null || list.getRealAdapter().getCount() < 12); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Two topics, a reply and nine shared books of user 1 (bartopics.json, shares.json).
		assertEquals(12, list.getRealAdapter().getCount());
		// The first two items are the topics, read as bar items by their title.
		assertEquals("最近在读什么书？", ((BookShareMeta.MbookBarStyle_8Item) list.getRealAdapter().getItem(0)).iTitle);
		assertEquals("纸书还是电子书？", ((BookShareMeta.MbookBarStyle_8Item) list.getRealAdapter().getItem(1)).iTitle);
	}

	/** With the menu open, a finger reaches its settings icon, and a tap on the content's strip closes it. */
	@Test
	public void aFingerOnTheOpenMenusSettingsIconOpensTheSettings() {
		MainSlidingActivity main = open(MainSlidingActivity.class, null);
		main.toggleMenu();
		// A second of idle time lets the menu's opening finish before any touch is sent.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		ReadH5Test.touch(main, main.findViewById(R.id.yueli_iv));
		assertEquals(SystemSetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		View window = main.getWindow().getDecorView();
		// The point 10 px inside the right edge at mid height lands on the strip of content that
		// the open menu leaves showing.
		ReadH5Test.touch(main, window.getWidth() - 10, window.getHeight() / 2f);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	/** The menu lists the server's rows below its own, and a row opens its screen; the book circle that they name shows on the store, and its page lists the readers' coins. */
	@Test
	public void theServersMenuRowsOpenTheirPagesAndTheStoreShowsTheBookCircle() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class, null);
		PersonalCenterFragment center = PersonalCenterFragment.getInstance();
		// The server's row is added after its answer arrives; the loop waits until the container
		// holds two rows, polling every 50 ms.
		for (int i = 0; i < 100 && center.itemContainer.getChildCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(2, center.itemContainer.getChildCount());
		// The second row, the one from the server, starts the discount screen.
		center.itemContainer.getChildAt(1).performClick();
		assertEquals(Activity_Discount.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		View circle = main.findViewById(R.id.bookcircle_ll);
		assertEquals(View.VISIBLE, circle.getVisibility());
		assertEquals("我的书友圈(好友与收益)", ((TextView) main.findViewById(R.id.bookcircle_title)).getText().toString());
		circle.performClick();
		SurveyWebView page = open(SurveyWebView.class, shadowOf(main).getNextStartedActivity());
		// The page's rendered text pairs the signed-in reader's name with the coins.
		assertTrue(ReadH5Test.shown((android.webkit.WebView) page.findViewById(R.id.content_wv)).contains("书友一号，30金币"));
	}
}
