package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.lekan.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {
	private static SetPasswordActivity open(int mode, int from) {
		Intent intent = new Intent().putExtra("default_intent_key", mode).putExtra("default_intent_key2", from);
		return Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
	}

	private static void enter(Activity screen, String password) {
		((EditText) screen.findViewById(R.id.password_et)).setText(password);
		screen.findViewById(R.id.password_confirm_btn).performClick();
	}

	@Test
	public void aPasswordSetTwiceGuardsTheLock() {
		SetPasswordActivity set = open(2, 0);
		enter(set, "1234");
		enter(set, "1243");
		assertEquals("", Config.GetString("syspref_usertoken_v4", ""));
		enter(set, "1234");
		enter(set, "1234");
		assertEquals(SetPasswordActivity.hash("1234"), Config.GetString("syspref_usertoken_v4", ""));
		assertEquals(LockSetting.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		SetPasswordActivity lock = open(0, 2);
		enter(lock, "0000");
		assertFalse(lock.isFinishing());
		assertEquals("密码错误，请重新输入", ((TextView) lock.findViewById(R.id.password_error_tv)).getText().toString());
		enter(lock, "1234");
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
	}

	@Test
	public void theLockMinutesAreSavedAndShownAgain() {
		ActivityController<LockSetting> controller = Robolectric.buildActivity(LockSetting.class).setup();
		controller.get().lockList.select(3);
		assertEquals(10, Config.SystemSec.iBackgroundLock);
		assertEquals("切换到后台10分钟后加锁", controller.get().tipText.getText().toString());
		controller.pause().stop().destroy();
		LockSetting reopened = Robolectric.buildActivity(LockSetting.class).setup().get();
		assertEquals("切换到后台10分钟后加锁", reopened.tipText.getText().toString());
	}
}
