package com.fenneLin.download;

import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.task.BookShelfRecordManager;
import com.fenneLin.task.DownloadTask;

import java.util.List;

/** The shelf's view of running transfers: marks shelf items that are downloading. */
public final class DownloadManager {
	private static DownloadManager instance;

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public static void addListener(DownloadListener listener) {
		BookShelfRecordManager.getInstance().addListener(listener);
	}

	public static void removeListener(DownloadListener listener) {
		BookShelfRecordManager.getInstance().removeListener(listener);
	}

	/** Items with a running task get state 2 (in progress) and its progress text. */
	public void syncStates(List<BookShelfItem> items) {
		for (DownloadTask task : BookShelfRecordManager.getInstance().getTasks()) {
			long id = task.getUniqueId();
			for (BookShelfItem item : items) {
				if (id > 0 && item.iId == id) {
					item.iBookState = 2;
					item.iDownloadPercentStr = task.getProgressText();
				}
			}
		}
	}

	/** The items are gone from the shelf: their transfers stop. */
	public void clearStates(List<BookShelfItem> items) {
		BookShelfRecordManager.getInstance().removeRecords(items);
	}
}
