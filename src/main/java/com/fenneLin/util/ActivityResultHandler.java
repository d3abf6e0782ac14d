/*
 * Builds an ACTION_SEND intent aimed at QQ's package, with text and an optional image shared
 * through FileProvider, and starts it for a result under SHARE_REQUEST. The host Activity is kept
 * in a static field until dispatch sees that request code, toasts the outcome and clears it. Only
 * one pending share is held; a new share replaces the host. handle and onActivityResult are
 * aliases of dispatch.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Shares to QQ and Qzone through QQ's own share screen and takes its answer, which comes back to
 * the screen's onActivityResult under SHARE_REQUEST.
 */
public final class ActivityResultHandler {
	public static final int SHARE_REQUEST = 10103;
	static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static Activity pending;

	private ActivityResultHandler() {
	}

	public static void shareToQQ(Activity host, String title, String content, String url, String imagePath, String appName) {
		// QQ text gets the link and the app name on their own lines; the Qzone variant adds only
		// the link.
		share(host, title, content + "\n" + url + "\n" + appName, imagePath);
	}

	public static void shareToQzone(Activity host, String title, String content, String url, String imagePath) {
		share(host, title, content + "\n" + url, imagePath);
	}

	private static void share(Activity host, String title, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(QQ_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The title is sent both as subject and as the first line of the text.
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text);
		File image = imagePath == null ? null : new File(imagePath);
		// An image is attached only when the path names an existing file; otherwise the share is
		// plain text. The authority must match the FileProvider declared in the manifest.
		if (image != null && image.exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(host, host.getPackageName() + ".fileprovider", image));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setType("text/plain");
		}
		// No activity to take the intent means QQ is missing; a toast is shown and pending is left
		// as it was.
		if (intent.resolveActivity(host.getPackageManager()) == null) {
			Toast.makeText(host, "未安装QQ，无法分享", Toast.LENGTH_SHORT).show();
			return;
		}
		pending = host;
		host.startActivityForResult(intent, SHARE_REQUEST);
	}

	/** Tells the user how the share ended; other results pass by. True when it was the share's. */
	public static boolean dispatch(int requestCode, int resultCode, Intent data) {
		// Other request codes, or no share outstanding, give false so the caller can handle the
		// result itself.
		if (requestCode != SHARE_REQUEST || pending == null)
			return false;
		// RESULT_OK is shown as success; every other result code is shown as cancelled.
		Toast.makeText(pending, resultCode == Activity.RESULT_OK ? "分享成功" : "分享取消", Toast.LENGTH_SHORT).show();
		pending = null;
		return true;
	}

	public static boolean handle(int requestCode, int resultCode, Intent data) { return dispatch(requestCode, resultCode, data); }
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) { return dispatch(requestCode, resultCode, data); }
}
