/*
 * Handles a pick in the share dialog: closes it, maps the list position to a channel code kept in
 * reader.refreshCount, then requests a share link from the store manager and shows a progress
 * message.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.dialog.AnimatedDialog;

/**
 * Maps the chosen share channel and requests a share link for the current book.
 */
final class ShareChannelItemClickListener implements
		AdapterView.OnItemClickListener {
	final TextReader reader;
	final AnimatedDialog dialog;

	ShareChannelItemClickListener(TextReader reader, AnimatedDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView< ? > parent, View view,
			int position, long id) {
		dialog.dismiss();
		switch (position) {
			case 0 :
				// Positions 1 and 2 swap codes, so 1 maps to 2 and 2 to 1; the others map to
				// themselves, and a position past 4 keeps the previous code.
				reader.refreshCount = 0;
				break;
				
			case 1 :
				reader.refreshCount = 2;
				break;
				
			case 2 :
				reader.refreshCount = 1;
				break;
				
			case 3 :
				reader.refreshCount = 3;
				break;
				
			case 4 :
				reader.refreshCount = 4;
				break;
		}
		if (reader.bookStoreType != 0) {
			int popId = reader.refreshCount;
			BookStoreManager2
					.getInstance().requestShareUrl(reader.bookInfo.bookId, reader.bookInfo.bookType,
							0, popId, reader);
			reader.showDialog(new String[]{"获取分享链接..."});
		} else if (reader.lastPageTime > 0L) {
			int popId = reader.refreshCount;
			BookStoreManager2
					.getInstance()
					.requestShareUrl(reader.lastPageTime, 0,
							0, popId, reader);
			reader.showDialog(new String[]{"获取分享链接..."});
		}
	}
}
