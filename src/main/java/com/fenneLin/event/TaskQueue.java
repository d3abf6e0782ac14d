package com.fenneLin.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Work that waits until the queue is resumed (e.g. until the shelf is up), run in order. */
public final class TaskQueue {
	private static TaskQueue instance;
	private final List<Runnable> pending = new ArrayList<Runnable>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;

	public static synchronized TaskQueue getInstance() {
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}

	public synchronized void add(Runnable task) {
		if (running) {
			handler.post(task);
		} else {
			pending.add(task);
		}
	}

	public synchronized void pause() {
		running = false;
	}

	public synchronized void resume() {
		running = true;
		for (Runnable r : pending) {
			handler.post(r);
		}
		pending.clear();
	}
}
