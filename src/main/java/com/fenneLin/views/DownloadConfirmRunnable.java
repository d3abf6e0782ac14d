/*
 * Shows a confirmation dialog asking whether to download a file. DownloadConfirmCallback receives
 * the user's choice and reads this runnable's fields to perform the download.
 */
package com.fenneLin.views;

import android.app.Activity;

import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.file.BookFileUtil;

final class DownloadConfirmRunnable implements Runnable {
	final CommonWebView webView;
	final String fileName;
	final String downloadUrl;
	final long fileSize;
	final boolean finishAfter;
	DownloadConfirmRunnable(CommonWebView webView, String fileName, String downloadUrl, long fileSize, boolean finishAfter) {
		this.webView = webView;
		this.fileName = fileName;
		this.downloadUrl = downloadUrl;
		this.fileSize = fileSize;
		this.finishAfter = finishAfter;
	}
	@Override
	public void run() {
		// Skipped while the activity is finishing, so no dialog is built for a closing activity.
		if (!((Activity)this.webView.getContext()).isFinishing()) {
			String hint = "";
			// .ttf is tested first; book files get a different hint, and all other files get none.
			if (this.fileName.endsWith(".ttf")) hint = "(下载完成后自动导入字体库)";
			else if (BookFileUtil.isBookFile(this.fileName)) hint = "(下载完成后自动加入书架)";
			final DialogBuilder dialog = DialogBuilder.create((Activity)this.webView.getContext(), true);
	        dialog.setMessage("是否下载“"+this.fileName+"”？\n"+hint).
	        setButtons("立即下载", "取消").build().setCancelable(false).setListener(new DownloadConfirmCallback(this, dialog));
		}
	}
}
