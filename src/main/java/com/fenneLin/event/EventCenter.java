/*
 * Keeps one listener list per event id; the register methods fill the lists and post picks one by
 * id and calls each listener on the main looper. Any id other than 1, 4 and 7 goes to the shelf
 * list, so 5 and unknown ids both reach the shelf listeners. The lists are copy-on-write, so a
 * listener can unregister during delivery without breaking the loop.
 */
package com.fenneLin.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App events for pages that registered for them: 1 welcome message, 4 chapter updates
 * (args[0]: the books' infos), 5 books changed, 7 a style to push (args[0]).
 */
public final class EventCenter {
	public static final int WELCOME = 1, UPDATE = 4, SHELF = 5, PUSH = 7;
	private static final List<ActionListener> shelf = new CopyOnWriteArrayList<ActionListener>();
	private static final List<ActionListener> update = new CopyOnWriteArrayList<ActionListener>();
	private static final List<ActionListener> push = new CopyOnWriteArrayList<ActionListener>();
	private static final List<ActionListener> welcome = new CopyOnWriteArrayList<ActionListener>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private EventCenter() {
	}

	public static void registerShelf(ActionListener l) {
		add(shelf, l);
	}

	public static void registerUpdate(ActionListener l) {
		add(update, l);
	}

	public static void registerPush(ActionListener l) {
		add(push, l);
	}

	public static void registerWelcome(ActionListener l) {
		add(welcome, l);
	}

	/**
	 * A listener already in the list is skipped, so registering twice still gives one call per
	 * post.
	 */
	private static void add(List<ActionListener> list, ActionListener l) {
		if (!list.contains(l)) {
			list.add(l);
		}
	}

	/**
	 * Removes the listener from all four lists, so one call undoes every registration.
	 */
	public static void unregister(ActionListener l) {
		shelf.remove(l);
		update.remove(l);
		push.remove(l);
		welcome.remove(l);
	}

	/** Tells the listeners of the event on the main thread. */
	public static void post(final int actionId, final Object... args) {
		final List<ActionListener> list = actionId == WELCOME ? welcome
				: actionId == UPDATE ? update : actionId == PUSH ? push : shelf;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The list is iterated when the runnable runs, not when post is called, so
				// listeners registered in between are also told.
				for (ActionListener l : list) {
					l.onAction(actionId, args);
				}
			}
		});
	}
}
