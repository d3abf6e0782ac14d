/*
 * Closes the download-tip dialog by recording down_book_tips as true in Config and asking the
 * detail activity to save the book locally. Unlike the confirm listener, it checks no tag before
 * saving.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class DownloadTipClickListener implements View.OnClickListener {
    final Activity_StarShareLocalBookDetail detail;
    final AnimatedDialog dialog;

    DownloadTipClickListener(Activity_StarShareLocalBookDetail bookDetail, AnimatedDialog animatedDialog) {
        this.detail = bookDetail;
        this.dialog = animatedDialog;
    }

    @Override
    public final void onClick(View view) {
        Config.PutBoolean("down_book_tips", true);
        this.detail.saveLocalBook();
        this.dialog.dismiss();
    }
}
