package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.entity.Book;

import java.util.List;

/** The cloud's answer for a book the shelf uploads: a book the cloud lacks is uploaded, one it holds is not. */
final class ShelfUploadListener implements FileSynHelper.FileSynDelegate {
	private Book book;

	void setBook(Book book) {
		this.book = book;
	}

	@Override
	public void onGetFileInfoFinish(String path, List<PCSFile> files) {
		if (book == null || !path.equals(book.getRemoteFullPath())) {
			return;
		}
		FileSynHelper.getInstance().removeDelegate(this);
		BookshelfFragment.dismissLoadingDialog();
		if (files.isEmpty()) {
			FileSynHelper.getInstance().uploadBooks(true, new Book[] {book});
		} else {
			Toast.makeText(MyApplication.getInstance(), "云书库中已有该书籍", Toast.LENGTH_SHORT).show();
		}
		book = null;
	}
}
