/*
 * Connects shelf upload callbacks to the BookshelfFragment host. Data, record, click and path
 * events go straight to host methods. uploadToCloud shows a confirmation dialog when FileSynHelper
 * reports a login. Otherwise it stores the book in pendingItem, registers the host as a login
 * observer and starts the login. A later uploadToCloud(null) picks up that stored book.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.ShelfUploadCallbackBase;

final class BaiduYunUploadCallback extends ShelfUploadCallbackBase {
    /**
     * Book saved while login is pending; it is only replaced by the next uploadToCloud that needs
     * a login.
     */
    BookShelfItem pendingItem;
    final BookshelfFragment host;

    BaiduYunUploadCallback(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onDataChanged() {
        this.host.notifyAdaptersChanged();
    }

    @Override
    public final void onReadRecord(long id, String recordPath, String title, int progress, int remoteFlag) {
        BookshelfFragment.openBookDetail(this.host, id, recordPath, title, progress, remoteFlag);
    }

    @Override
    public final void onBookClicked(BookShelfItem pickedItems) {
        BookshelfFragment.promptInvalidBook(this.host, pickedItems);
    }

    @Override
    public final void onPathChosen(String paramName) {
        BookshelfFragment.requestByUrl(this.host, paramName);
    }

    @Override
    public final void uploadToCloud(BookShelfItem book) {
        BookShelfItem target = book;
        // A null argument falls back to the book saved when a login was last required.
        if (book == null && this.pendingItem != null) {
            target = this.pendingItem;
        }
        if (FileSynHelper.getInstance().isLogin(this.host.activity)) {
            // The message embeds the book's iName, and "开始上传" is the only button label. Acting on
            // the dialog hands target to BaiduYunUploadConfirmListener, which performs the
            // duplicate check and starts the upload.
            DialogBuilder.create(this.host.activity, true).setMessage("\u5373\u5c06\u4e0a\u4f20\u201c" + target.iName + "\u201d\u5230\u201c\u4e91\u4e66\u5e93\u3001\u9ed8\u8ba4\u4e0a\u4f20\u201d\u76ee\u5f55\u4e0b\u3002\u672c\u529f\u80fd\u652f\u6301\u79d2\u4f20\uff0c\u65e0\u9700\u6d88\u8017\u6d41\u91cf1\u79d2\u5b8c\u6210\u4e0a\u4f20\u3002").setButtons("开始上传", null, new String[0]).setButtonColors(-1, -2302756).setActionListener(new BaiduYunUploadConfirmListener(this, target)).show();
            return;
        }
        // Remember the book so the upload can continue after login
        this.pendingItem = target;
        // The host is registered as an observer before the login starts, so it is already
        // listening when the login result arrives.
        FileSynHelper.getInstance().addBaiduYunLoginOvserver(this.host);
        FileSynHelper.getInstance().loginBaiduYun(this.host.activity, false);
    }
}
