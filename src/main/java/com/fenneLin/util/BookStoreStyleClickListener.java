/*
 * Handles a tap on a book-store style entry inside a dialog. An ad entry opens its link, any other
 * style opens the style screen, and then the tap is recorded and the dialog is dismissed.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.GameWebView;
import com.fenneLin.views.NativeAdItem;

final class BookStoreStyleClickListener implements View.OnClickListener {
	final BookMeta.MBookStoreStyle style;
	final Activity activity;
	final AnimatedDialog dialog;

	BookStoreStyleClickListener(BookMeta.MBookStoreStyle style, Activity activity, AnimatedDialog dialog) {
		this.style = style;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View arg0) {
		// Style type -99 marks an ad entry, and its adData must be a NativeAdItem or the cast
		// below throws.
		if(style != null && style.styleType == -99)
		{
			if(style.adData != null)
			{
				NativeAdItem nai = (NativeAdItem)style.adData;
				if(nai != null)
				{
					GameWebView.HandleAdClick(activity, nai.getUrl(), nai.getTitle(), 0,
							0, 0, 0, false, null);
				}
			}
		}
		else
		{
			BookStoreStyleBaseFragment.startStyle(activity, style, Integer.MAX_VALUE);
		}
		// This runs after both branches, recording the tap with the style's id and tracking data.
		BookStoreManager.getInstance().record(null, style.styleId, style.trackInfo);
		dialog.dismiss();
	}
}
