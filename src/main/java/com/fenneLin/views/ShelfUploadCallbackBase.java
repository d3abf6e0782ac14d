package com.fenneLin.views;

import com.fenneLin.entity.BookShelfItem;

/** The shelf's side of cloud uploads: what the upload views tell the shelf. */
public abstract class ShelfUploadCallbackBase {
	public abstract void onDataChanged();

	public abstract void onReadRecord(long id, String recordPath, String title, int progress, int remoteFlag);

	public abstract void onBookClicked(BookShelfItem item);

	public abstract void onPathChosen(String path);

	public abstract void uploadToCloud(BookShelfItem book);
}
