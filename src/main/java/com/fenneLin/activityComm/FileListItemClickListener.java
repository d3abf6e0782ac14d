/*
 * Opens the tapped archive entry. Below the root, position 0 instead calls goParentForNoShowMenu.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FileListItemClickListener implements AdapterView.OnItemClickListener {
	final ZipFileView zipView;
	FileListItemClickListener(ZipFileView v){zipView=v;}
	@Override
	public final void onItemClick(AdapterView<?> av, View view, int pos, long id) {
		if (pos == 0 && !zipView.isAtRoot()) {
			zipView.goParentForNoShowMenu();
		} else {
			zipView.openItem(pos);
		}
	}
}
