/*
 * Sets a password, picks a lock delay and checks that coming back from the background locks only
 * past that delay. The password is entered twice on SetPasswordActivity, and a mismatched pair is
 * refused. LockSetting's list dialog then sets five minutes, and Config.Parse re-reads the saved
 * settings. awayFor fakes the time spent away by moving MyApplication.backgroundTimestamp back,
 * then reports which screen the return started. Four minutes starts nothing. Six minutes starts
 * SetPasswordActivity, which stays open with an error on a wrong password and finishes with
 * RESULT_OK on the right one.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.lekan.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {
	private static void enter(Activity screen, String password) {
		((EditText) screen.findViewById(R.id.password_et)).setText(password);
		screen.findViewById(R.id.password_confirm_btn).performClick();
	}

	/** The app's last screen goes to the background, stays there some minutes, and comes back. */
	private static Intent awayFor(ActivityController<?> screen, int minutes) {
		// Stopping the screen marks the app as in the background before the timestamp is shifted.
		screen.pause().stop();
		// Runs whatever the stop posted to the main looper, so nothing queued lands after the
		// shift.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// For six minutes this subtracts 360000 ms; the long literal keeps the product in long
		// arithmetic.
		MyApplication.backgroundTimestamp -= minutes * 60 * 1000L;
		screen.restart().resume();
		// Null when the return started no screen, as the four-minute case expects.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aLockSetWithAPasswordOpensPastItsMinutesInTheBackground() {
		ActivityController<SystemSetting> settings = Robolectric.buildActivity(SystemSetting.class).setup();
		settings.get().findViewById(R.id.lock_setting).performClick();
		ActivityController<SetPasswordActivity> set = Robolectric.buildActivity(SetPasswordActivity.class,
				shadowOf(settings.get()).getNextStartedActivity()).setup();
		// The second entry must repeat the first.
		enter(set.get(), "1234");
		enter(set.get(), "1243");
		// After the mismatched pair this setting still holds its empty default.
		assertEquals("", Config.GetString("syspref_usertoken_v4", ""));
		enter(set.get(), "1234");
		enter(set.get(), "1234");
		ActivityController<LockSetting> lock = Robolectric.buildActivity(LockSetting.class,
				shadowOf(set.get()).getNextStartedActivity()).setup();
		lock.get().lockList.performClick();
		// The third row of the delay dialog is the one whose tip names five minutes.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("切换到后台5分钟后加锁", lock.get().tipText.getText().toString());
		// With settings and the password setter stopped, only the lock screen is left to go to the
		// background.
		settings.pause().stop();
		set.pause().stop();
		lock.pause();
		// The minutes were saved: the settings read again as at the app's start.
		Config.Parse();

		assertNull(awayFor(lock, 4));
		Intent locked = awayFor(lock, 6);
		assertEquals(SetPasswordActivity.class.getName(), locked.getComponent().getClassName());
		SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, locked).setup().get();
		enter(screen, "0000");
		// A wrong password keeps the lock screen up rather than finishing it.
		assertFalse(screen.isFinishing());
		assertEquals("密码错误，请重新输入", ((TextView) screen.findViewById(R.id.password_error_tv)).getText().toString());
		enter(screen, "1234");
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
