/*
 * Wraps one transfer's payload, a FileSynHelper.BookSynTask or an OnlineBookTask, and reads the
 * shelf id and byte progress from whichever it holds. Equality and hash use type and payload only,
 * so id and state play no part in BookShelfRecordManager's list lookups.
 */
package com.fenneLin.task;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.OnlineBookTask;

/** One transfer of the shelf: its id, kind, state and what is transferred (payload). */
public class DownloadTask {
	public final int id;
	public final int type;
	/**
	 * The only mutable field; it stays out of equals and hashCode, so it can change while the task
	 * sits in a list.
	 */
	public int state;
	public final Object payload;

	public DownloadTask(int id, int type, int state, Object payload) {
		this.id = id;
		this.type = type;
		this.state = state;
		this.payload = payload;
	}

	/** The shelf item id the transfer belongs to, 0 if none. */
	public long getUniqueId() {
		if (payload instanceof FileSynHelper.BookSynTask) {
			return ((FileSynHelper.BookSynTask) payload).uniqueId;
		}
		if (payload instanceof OnlineBookTask) {
			return ((OnlineBookTask) payload).uniqueId;
		}
		return 0L;
	}

	public String getProgressText() {
		long done = 0L, total = 0L;
		if (payload instanceof FileSynHelper.BookSynTask) {
			done = ((FileSynHelper.BookSynTask) payload).completeFileSize;
			total = ((FileSynHelper.BookSynTask) payload).totalFileSize;
		} else if (payload instanceof OnlineBookTask) {
			done = ((OnlineBookTask) payload).completeSize;
			total = ((OnlineBookTask) payload).totalSize;
		}
		// With an unknown total the bytes done are shown in megabytes: 3,145,728 done gives
		// "3.0M"; with total 200 and done 50 it gives "25%".
		return total <= 0L ? String.format("%.1fM", done / 1024.0F / 1024.0F)
				: String.format("%d%%", (int) (done * 100.0 / total));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DownloadTask)) {
			return false;
		}
		DownloadTask t = (DownloadTask) o;
		return t.type == type && (t.payload == null ? payload == null : t.payload.equals(payload));
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal tasks hash alike.
		return type * 31 + (payload == null ? 0 : payload.hashCode());
	}
}
