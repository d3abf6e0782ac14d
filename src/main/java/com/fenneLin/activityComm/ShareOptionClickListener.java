/*
 * Closes the share dialog, maps the tapped option to a shareMode, then either shows a share dialog
 * or requests a share link.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.manager.DialogHelper;

final class ShareOptionClickListener implements AdapterView.OnItemClickListener {
	final Ydx_BsBookDetail_v2 detail;
	final AnimatedDialog dialog;

	ShareOptionClickListener(Ydx_BsBookDetail_v2 detail,
			AnimatedDialog dialog) {
		super();
		this.detail = detail;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> av, View view, final int index, long id) {
		dialog.dismiss();
		// Positions map 0 to mode 2, 1 to 1, 3 to 3 and 4 to 4; any other position, such as 2,
		// leaves the previous shareMode in place.
		switch (index) {
		case 1:
			detail.shareMode = 1;
			break;
		case 0:
			detail.shareMode = 2;
			break;
		case 3:
			detail.shareMode = 3;
			break;
		case 4:
			detail.shareMode = 4;
			break;
		}
		// Mode 6 is not set by this switch, so the dialog shows only if shareMode already held 6.
		// Otherwise a link is requested and a loading tip is shown.
		if (detail.shareMode == 6) {
			DialogHelper.getInstance().showShareDialog(detail);
		} else {
			BookStoreManager.getInstance().requestShareLink(detail.bookInfo.bookName, detail.bookInfo.author, 0,
					Ydx_BsBookDetail_v2.getTypeLabel(detail.shareMode), detail);
			String[] sa = { "获取分享链接..." };
			detail.showLoadingTips(sa);
		}
	}
	
}
