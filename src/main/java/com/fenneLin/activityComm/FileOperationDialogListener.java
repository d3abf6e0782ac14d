/*
 * Handles the item dialog for one archive entry; only choice 0 acts. It puts the entry's name into
 * a one-item list and hands it to ZipUtil for archiveType 0 or RarUtil for 1. It then launches
 * FilePathSelect for a result with request code 100.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.RarUtil;
import com.fenneLin.util.ZipUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FileOperationDialogListener implements DialogInterface.OnClickListener {

	final ZipFileView zipView;
	final int index;
	FileOperationDialogListener(ZipFileView v, int i) {zipView = v;index = i;}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			List<String> selFile = new ArrayList<String>(1);
			@SuppressWarnings("unchecked")
			Map<String, Object> temp = (Map<String, Object>) zipView.fileList.get(index);
			// Directories get a trailing slash and are also passed to downloadFolder, so "docs"
			// becomes "docs/"; files keep their plain name.
			if ((Boolean) temp.get("isdir")) {
				String fn = temp.get("name").toString() + "/";
				selFile.add(fn);
				zipView.downloadFolder(selFile, fn);
			} else {
				selFile.add(temp.get("name").toString());
			}
			if(zipView.archiveType==0){
				ZipUtil.selectFiles(selFile);
			}else if(zipView.archiveType==1){
				RarUtil.selectFiles(selFile);
			}
			ActivityStack.getInstance();
			ActivityStack.launchForResult(zipView, FilePathSelect.class,
					100, null);
			break;
		}
	}

}
