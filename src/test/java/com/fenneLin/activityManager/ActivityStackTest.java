/*
 * Checks ActivityStack's record of open activities: empty subclasses of the two base classes are
 * created, and the static stack's top, lookups and finishing calls are compared with each
 * activity's own isFinishing state. The stack is shared static state, so each test finishes its
 * surviving activity at the end.
 */
package com.fenneLin.activityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
	public static class Home extends BaseActivity {}
	public static class Shelf extends BaseFragmentActivity {}
	public static class Reader extends BaseActivity {}

	private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		// Only onCreate runs, and that is enough for an activity to appear on the stack.
		return Robolectric.buildActivity(cls).create();
	}

	@Test
	public void backToFinishesWhatIsAboveAndDestroyLeavesTheStack() {
		Home home = open(Home.class).get();
		Shelf shelf = open(Shelf.class).get();
		ActivityController<Reader> reader = open(Reader.class);
		assertSame(reader.get(), ActivityStack.getTopActivity());

		ActivityStack.backTo(Home.class);
		assertFalse(home.isFinishing());
		assertTrue(shelf.isFinishing());
		assertTrue(reader.get().isFinishing());
		assertSame(home, ActivityStack.getTopActivity());
		// A finishing activity drops out of lookups at once, before any onDestroy.
		assertNull(ActivityStack.findActivity(Reader.class));

		Iterator<Activity> live = ActivityStack.activities();
		assertSame(home, live.next());
		assertFalse(live.hasNext());
		reader.destroy();
		ActivityStack.prune();
		assertEquals(1, ActivityStack.getActivityCount());
		home.finish();
	}

	@Test
	public void finishAllExceptKeepsOnlyThatClass() {
		Reader first = open(Reader.class).get();
		Home home = open(Home.class).get();
		Reader second = open(Reader.class).get();
		// With two Reader instances open, the lookup returns the one opened last.
		assertSame(second, ActivityStack.findActivity(Reader.class));

		ActivityStack.finishAllExcept(Home.class);
		assertTrue(first.isFinishing() && second.isFinishing());
		assertSame(home, ActivityStack.getTopActivity());
		home.finish();
	}
}
