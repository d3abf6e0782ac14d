/*
 * Starts a share with the channel code weixin. The click closes the dialog, asks BookStoreManager2
 * for a share link, and hands the result to ShareResultListener, which reads the cover image and
 * text from this listener's fields.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.activityComm.ReadH5WebView;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.views.AutoNightImageView;

final class ShareClickListener implements View.OnClickListener {
	final AnimatedDialog dialog;
	final long shareId;
	final int shareType;
	final AutoNightImageView coverImage;
	final Activity activity;
	final TextView shareText;

	ShareClickListener(AnimatedDialog dialog, long shareId, int shareType, AutoNightImageView coverImage,
			Activity activity, TextView shareText) {
		this.dialog = dialog;
		this.shareId = shareId;
		this.shareType = shareType;
		this.coverImage = coverImage;
		this.activity = activity;
		this.shareText = shareText;
	}

	@Override
	public final void onClick(View arg0) {
		dialog.dismissWithAnimation();
		// The cover and text are not read here but later, when the link arrives.
		BookStoreManager2.getInstance().share(shareId, shareType, 100, "weixin", ReadH5WebView.syncBookIdNeg, 
				new ShareResultListener(this));
	}
}
