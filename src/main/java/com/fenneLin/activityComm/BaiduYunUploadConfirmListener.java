/*
 * Runs when the upload confirmation dialog reports an action; the action index is not checked. It
 * builds an upload sync task for the book and returns with a toast if an equal DownloadTask is
 * already recorded. Otherwise it shows a loading message and asks FileSynHelper for the remote
 * file info. The host's scanListener is registered and given the book first, so it can receive the
 * answer.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.task.BookShelfRecordManager;
import com.fenneLin.task.DownloadTask;

final class BaiduYunUploadConfirmListener implements ActivityFinishListener {
    final BaiduYunUploadCallback parent;
    final BookShelfItem item;

    BaiduYunUploadConfirmListener(BaiduYunUploadCallback weapon, BookShelfItem target) {
        this.parent = weapon;
        this.item = target;
    }

    @Override
    public final void onAction(int methodIndex) {
        FileSynHelper.BookSynTask bst = new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, BookManager.createUploadBookFromMap(this.item, null));
        bst.isCompareType = true;
        // This task is only a probe for contains() and is not added here, so duplicate detection
        // depends on how BookShelfRecordManager compares tasks.
        DownloadTask aTask = new DownloadTask(-10, 11, 0, bst);
        if (BookShelfRecordManager.getInstance().contains(aTask)) {
            Toast.makeText(MyApplication.getInstance(), "书籍文件已在上传中", Toast.LENGTH_SHORT).show();
            return;
        }
        this.parent.host.showLoading(new String[]{"准备上传书籍..."});
        // Registering and priming scanListener before getFileInfo lets the reply be matched to
        // this book.
        FileSynHelper.getInstance().addDelegate(this.parent.host.scanListener);
        this.parent.host.scanListener.setBook(bst.book);
        FileSynHelper.getInstance().getFileInfo(bst.book.getRemoteFullPath());
    }
}
