/*
 * Drives DialogBuilder dialogs inside a Robolectric activity. Pressing the first button of a tips
 * dialog must close it and, through TipsDismissCallback, clear the is_show_h5read_tips setting.
 * Pressing back must keep the dialog up until the main looper runs its slide-out, then close it
 * without calling the listener.
 */
package com.fenneLin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.lekan.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
	/**
	 * JUnit makes a new test instance per test method, so each test gets its own freshly set-up
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void confirmRunsTheListenerAndClosesTheDialog() {
		// The setting starts true so that a false afterwards can only come from the button click.
		Config.PutBoolean("is_show_h5read_tips", true);
		DialogBuilder builder = DialogBuilder.create(activity, true).setMessage("tips")
				.setButtons("知道了", null).setListener(new TipsDismissCallback(null));
		AnimatedDialog dialog = builder.getDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.dlg_btn1_tv).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(Config.GetBoolean("is_show_h5read_tips", true));
	}

	@Test
	public void backKeySlidesOutAndAnswersNoButton() {
		// The result starts at 99 so that any call to onResult would change it; the last check
		// proves no call happened.
		final int[] result = {99};
		AnimatedDialog dialog = DialogBuilder.create(activity, true).setButtons("确定", "取消")
				.setListener(new ActivityFinishListener() {
					@Override
					public void onResult(int which) {
						result[0] = which;
					}
				}).getDialog();

		// Right after the key the dialog is still showing because the slide-out runs later; idling
		// the main looper for one second lets it finish and close the dialog.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
		assertEquals(99, result[0]);
	}
}
