/*
 * Completes the upload confirmation: it dismisses the dialog, uploads the selected books, and adds
 * the duplicates to them first on choice 0.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.entity.Book;

final class UploadConfirmListener implements ActivityFinishListener {
	final DialogBuilder dialog;
	final YunUploadBooks books;
	UploadConfirmListener(YunUploadBooks b, DialogBuilder d) {books=b;dialog=d;}
	
	@Override
	public final void onFinish(int which) {
		dialog.getDialog().dismiss();
		if (which == 0) {
			books.selectedBooks.addAll(books.duplicateBooks);
			Book[] sl = new Book[books.selectedBooks.size()];
			books.selectedBooks.toArray(sl);
			FileSynHelper.getInstance().uploadBooks(true, sl);
		} else if (which == -1) {
			Book[] sl = new Book[books.selectedBooks.size()];
			books.selectedBooks.toArray(sl);
			FileSynHelper.getInstance().uploadBooks(true, sl);
		}
		// The upload screen finishes on every choice, including those that upload nothing.
		books.finish();
	}

}
