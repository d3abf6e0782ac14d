/*
 * Applies batch chapter download progress to the contents manager, choosing by message what. 1
 * shows a count, a negative value ends the batch, and 2 updates one item.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.util.DisplayUtil;

import java.util.List;

final class DownloadProgressHandler extends Handler {
	final YdxOnline_BookContentsManager manager;
	DownloadProgressHandler(YdxOnline_BookContentsManager manager) { this.manager = manager; }

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			((LinearLayout) manager.progressText.getParent()).setVisibility(View.VISIBLE);
			// Shows arg1 over arg2 after the label, for example 3/20.
			manager.progressText.setText("章节批量下载中：" + msg.arg1 + "/" + msg.arg2);
		} else if (msg.what < 0) {
			((LinearLayout) manager.progressText.getParent()).setVisibility(View.GONE);
			// Contents are refreshed only when arg1 is positive. After that, -2 starts a
			// FileSynHelper login and -3 hides the wait dialog.
			if (msg.arg1 > 0) {
				YdxOnline_BookContentsManager.refreshContents(manager);
			}
			if (msg.what == -2) {
				FileSynHelper.getInstance().login(manager, "all", 100);
			} else if (msg.what == -3) {
				DisplayUtil.hideWaitDialog();
			}
		} else if (msg.what == 2) {
			// obj must be a List of at least four strings, which are passed in order to
			// updateContentItem.
			List<String> info = (List) msg.obj;
			YdxOnline_BookContentsManager.updateContentItem(manager, info.get(0), info.get(1), info.get(2), info.get(3));
		}
	}
}
