/*
 * Receives the share link requested by MomentsShareClickListener. When the link is present, it
 * passes it to ShareManager as share type 2 with the cover bitmap and text; otherwise it shows a
 * failure toast.
 */
package com.fenneLin.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.share.ShareManager;
import common.lang.util.text.StringUtil;

final class MomentsShareResultListener implements DataArrivedListener {
	final MomentsShareClickListener clickListener;

	MomentsShareResultListener(MomentsShareClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final boolean OnNewDataArrived(int callerId, int dataType,
			Object body, Object... hint) {
		if (dataType == 0) {
			String url = (String) body;
			if (StringUtil.isNotEmpty(url)) {
				// The cover view must hold a BitmapDrawable at this point or the cast throws.
				Bitmap bitmap = ((BitmapDrawable) clickListener.coverImage.getDrawable()).getBitmap();
				ShareManager.getInstance().share(clickListener.activity, 2,
						"这里看小说不花钱，还能领红包哦！", clickListener.shareText.getText().toString(), url, null, bitmap, 
						new MomentsShareCompleteListener(this));
			} else {
				Toast.makeText(clickListener.activity, "分享失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(clickListener.activity, "分享失败！", Toast.LENGTH_SHORT).show();
		}
		// Returns true on every path, whether the share succeeds or fails.
		return true;
	}
}
