/*
 * Confirms a download on the book-detail screen. It records down_book_tips as true in Config, then
 * transfers the book only when the xzText view carries a tag, and otherwise shows an error toast.
 * The dialog closes in both cases.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class DownloadConfirmClickListener implements View.OnClickListener {
    final Activity_StarShareLocalBookDetail detail;
    final AnimatedDialog dialog;

    DownloadConfirmClickListener(Activity_StarShareLocalBookDetail bookDetail, AnimatedDialog animatedDialog) {
        this.detail = bookDetail;
        this.dialog = animatedDialog;
    }

    @Override
    public final void onClick(View view) {
        Config.PutBoolean("down_book_tips", true);
        if (this.detail.xzText.getTag() != null) {
            this.detail.pendingDownload = true;
            this.detail.transferBook();
        } else {
            Toast.makeText(this.detail, "书籍存在异常无法下载！", Toast.LENGTH_SHORT).show();
        }

        this.dialog.dismiss();
    }
}
