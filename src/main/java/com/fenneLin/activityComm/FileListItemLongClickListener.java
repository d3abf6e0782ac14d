/*
 * Shows the item dialog on long press for every row except position 0 below the root, and always
 * consumes the event.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FileListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ZipFileView zipView;
	FileListItemLongClickListener(ZipFileView v){zipView=v;}
	@Override
	public final boolean onItemLongClick(AdapterView av, View view, int pos,
			long id) {
		if (zipView.isAtRoot() || pos != 0) {
			zipView.showDialogForItem(pos);
		}
		return true;
	}
}
