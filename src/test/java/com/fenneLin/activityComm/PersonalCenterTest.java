package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.AnimatedDialog;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	ReaderServer server;
	final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private <T extends android.app.Activity> T open(Class<T> screen) {
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		opened.add(controller);
		return controller.get();
	}

	@Before
	public void startServer() throws Exception {
		server = ReaderServer.startForApp();
		ServerApiUtil.release();
		FileSynHelper.getInstance().logout(true, false);
	}

	@After
	public void stopServer() {
		// Closed screens leave no page behind for the next test's sign-in to reach.
		for (ActivityController<?> controller : opened)
			controller.pause().stop().destroy();
		HttpManager2.getInstance().cancelAll();
		server.stop();
	}

	/** Lets the server's answers arrive until the name shows, at most five seconds. */
	private static String nameShown(String expected) throws InterruptedException {
		TextView name = (TextView) PersonalCenterFragment.getInstance().rootView.findViewById(R.id.UserNameTV);
		for (int i = 0; i < 50 && !expected.equals(name.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return name.getText().toString();
	}

	@Test
	public void signInRenameAndSignOut() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		PersonalCenterFragment center = PersonalCenterFragment.getInstance();
		assertEquals("匿名用户", nameShown("匿名用户"));
		center.onClick(center.userIcon);
		assertEquals("书友一号", nameShown("书友一号"));

		AnimatedDialog dialog = new AnimatedDialog(main, R.layout.dlg_user_rename);
		EditText nickname = (EditText) dialog.findViewById(R.id.nickname_et);
		center.changeNickName(dialog, nickname);
		assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
		nickname.setText("新书友");
		center.changeNickName(dialog, nickname);
		assertEquals("新书友", nameShown("新书友"));

		open(MainSlidingActivity.class);
		assertEquals("新书友", nameShown("新书友"));
		FileSynHelper.getInstance().logout(true, false);
		assertEquals("匿名用户", nameShown("匿名用户"));
	}

	@Test
	public void theDynamicsPageListsTheUsersPosts() throws Exception {
		FileSynHelper.getInstance().login(null, "all", -1);
		MyDynamicActivity page = open(MyDynamicActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView);
		for (int i = 0; i < 50 && (list.getRealAdapter() == null || list.getRealAdapter().getCount() < 12); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Two topics, a reply and nine shared books of user 1 (bartopics.json, shares.json).
		assertEquals(12, list.getRealAdapter().getCount());
	}
}
