/*
 * Handles the button pressed in the download confirmation dialog built by DownloadConfirmRunnable,
 * and reads the file name, URL, size and finish flag from that runnable. Any button dismisses the
 * dialog. The first button routes by extension: .apk and .ttf files go to DownloadService with a
 * target folder. Book files and .zip or .rar archives get a bookshelf record, and their download
 * starts. The service paths and the non-archive book path return early. Every other case ends by
 * finishing the activity when the finish flag is set.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookRecord;
import com.fenneLin.bookstore.BookShelf;
import com.fenneLin.bookstore.BookSourceInfo;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.helper.DownloadUtil;
import com.fenneLin.util.BookFile;
import com.fenneLin.util.StoragePaths;

import java.io.File;

final class DownloadConfirmCallback implements ActivityFinishListener {
	final DownloadConfirmRunnable parent;
	final DialogBuilder dialog;
	DownloadConfirmCallback(DownloadConfirmRunnable parent, DialogBuilder dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	@Override
	public void onButtonClick(int index) {
		// The dialog is dismissed before any branch, so it closes for both buttons, including the
		// paths that return early.
		this.dialog.getDialog().dismiss();
		// Index 0 is the first button passed to setButtons, the download one; any other index goes
		// straight to the finish check.
		if (index == 0){
			// Only the last path segment is used as the title, e.g. "dir/novel.zip" gives
			// "novel.zip".
			String name = baseName(this.parent.fileName);
			if (this.parent.fileName.endsWith(".apk")) {
				Intent intent = new Intent(this.parent.webView.getContext(), DownloadService.class);
				intent.putExtra("title", name);
				intent.putExtra("downurl",this.parent.downloadUrl);
				intent.putExtra("path", StoragePaths.sdcardPath+"/.iBook_tmp123/apks/");
				this.parent.webView.getContext().startService(intent);
				return;
			} else if (this.parent.fileName.endsWith(".ttf")) {
				Intent intent = new Intent(this.parent.webView.getContext(), DownloadService.class);
				intent.putExtra("title", name);
				intent.putExtra("downurl",this.parent.downloadUrl);
				intent.putExtra("path", StoragePaths.sdcardPath+"/iBook/fonts/");
				this.parent.webView.getContext().startService(intent);
				return;
	        } else if (BookFileUtil.isBookFile(this.parent.fileName)
	        		|| this.parent.fileName.endsWith(".zip")
	        		|| this.parent.fileName.endsWith(".rar")) {
	        	// Archives and book files both get a bookshelf record built from the file name,
	        	// the URL and the formatted size.
	        	DownloadUtil.addUrl(this.parent.downloadUrl);
	        	BookMeta.MBookDetailInfo md = new BookMeta.MBookDetailInfo();
				md.bookId = 0; md.status = 0;
				md.name = BookFile.getTitle(name);
				md.author = "";
				BookSourceInfo info = new BookSourceInfo();
				info.url = this.parent.downloadUrl;
				info.size = BookFileUtil.formatSize(this.parent.fileSize);
				md.source = info;
				BookRecord r = BookShelf.addBook(md, BookFile.getFileType(name), null, "书吧");
				// A record whose type is 5 starts no download and falls through to the finish
				// check.
				if (r.type != 5) {
					if (this.parent.fileName.endsWith(".zip") || this.parent.fileName.endsWith(".rar")) {
						Toast.makeText(this.parent.webView.getContext(), "开始下载，完成后自动解压并添加到书架", Toast.LENGTH_SHORT).show();
						if (!BookShelf.isDownloading(r)) BookShelf.startDownload(r);
					} else {
						// Non-archive books also get a read record. Only when its first element is
						// -10 is the record id taken from the third element and the download
						// started.
						long[] result = Config.AddReadRecord(-1, r.path, "", BookFileUtil.getBookName(r.path), 0, info.size, "", false, false, 2, 2, Integer.MAX_VALUE);
						if (result[0] == -10) {
							Toast toast = Toast.makeText(MyApplication.getInstance(), "开始下载，完成后可在书架上直接阅读",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER,0, 0);
							toast.show();
							MyApplication.refreshBookshelf();
							r.recordId = result[2];
							if (!BookShelf.isDownloading(r)) BookShelf.startDownload(r);
						} else if (result[0] != -1) {
							Toast.makeText(MyApplication.getInstance(), "此书已经在书架上", Toast.LENGTH_SHORT).show();
						}
						// Returning here means finishAfter is never applied to non-archive book
						// files, whatever the read record result.
						return;
					}
				}
	        }
		}
		// Reached for the second button, for unmatched extensions, for archives and for type-5
		// records.
		if (this.parent.finishAfter) {
			((Activity)this.parent.webView.getContext()).finish();
		}
	}
	private static String baseName(String fileName) {
		return new File(fileName).getName();
	}
}
