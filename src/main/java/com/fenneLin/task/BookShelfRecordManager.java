/*
 * Holds the shelf's transfer tasks in a list guarded by the instance lock, and listeners in a
 * copy-on-write list that may change while notifications run. Callers add tasks and listeners;
 * workers call notify from any thread, which removes a completed or failed task at once and posts
 * the listener calls to the main looper. release clears both lists and drops the singleton, so the
 * next getInstance starts empty.
 */
package com.fenneLin.task;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.transfer.TransferListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The record of the shelf's running transfers and of who listens to them. Progress is told on
 * the main thread; a finished or failed task leaves the record.
 */
public final class BookShelfRecordManager {
	private static BookShelfRecordManager instance;
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	/**
	 * Copy-on-write lets a listener remove itself inside a callback without breaking the loop in
	 * notify.
	 */
	private final List<TransferListener> listeners = new CopyOnWriteArrayList<TransferListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BookShelfRecordManager() {
	}

	public static synchronized BookShelfRecordManager getInstance() {
		if (instance == null) {
			instance = new BookShelfRecordManager();
		}
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.listeners.clear();
			// The task list is guarded by the instance's monitor, which the static class lock held
			// here does not cover.
			synchronized (instance) {
				instance.tasks.clear();
			}
			instance = null;
		}
	}

	public void addListener(TransferListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(TransferListener l) {
		listeners.remove(l);
	}

	public synchronized boolean contains(DownloadTask task) {
		return tasks.contains(task);
	}

	public synchronized void add(DownloadTask task) {
		// Duplicates are judged by DownloadTask.equals, that is by type and payload only.
		if (!tasks.contains(task)) {
			tasks.add(task);
		}
	}

	public synchronized List<DownloadTask> getTasks() {
		// A copy, so callers can walk it without holding the lock while notify or add change the
		// list.
		return new ArrayList<DownloadTask>(tasks);
	}

	/** Drops the tasks of these shelf items. */
	public synchronized void removeRecords(List<BookShelfItem> items) {
		for (BookShelfItem item : items) {
			for (int i = tasks.size() - 1; i >= 0; i--) {
				// Matched by getUniqueId against the item's iId; tasks whose payload gives no
				// shelf id return 0.
				if (tasks.get(i).getUniqueId() == item.iId) {
					tasks.remove(i);
				}
			}
		}
	}

	/** kind: 0 download progress, 1 upload progress, 2 complete, 3 failed. */
	public void notify(final DownloadTask task, final int kind) {
		// Removal happens before posting, so contains() is already false when listeners hear of
		// the end.
		if (kind >= 2) {
			synchronized (this) {
				tasks.remove(task);
			}
		}
		// Any kind other than 0, 1 or 2 falls through to onFail.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (TransferListener l : listeners) {
					if (kind == 0) {
						l.onDownloadUpdate(task);
					} else if (kind == 1) {
						l.onUploadUpdate(task);
					} else if (kind == 2) {
						l.onComplete(task);
					} else {
						l.onFail(task);
					}
				}
			}
		});
	}
}
