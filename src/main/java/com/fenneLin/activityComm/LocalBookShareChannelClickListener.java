package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.dialog.AnimatedDialog;

final class LocalBookShareChannelClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareLocalBookDetail detail;
    final AnimatedDialog dialog;

    LocalBookShareChannelClickListener(Activity_StarShareLocalBookDetail bookDetail, AnimatedDialog animatedDialog) {
        this.detail = bookDetail;
        this.dialog = animatedDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int channel;
        // Maps row to channel: 0 gives 1, 1 gives 2, 3 gives 3. Any other row, including 2, leaves
        // the dialog open and requests channel 0. The channel is the detail's share type, which its
        // answer reads; the link request and the progress message follow for every row.
        switch(position) {
            case 0:
                this.dialog.dismiss();
                channel = 1;
                break;
            case 1:
                this.dialog.dismiss();
                channel = 2;
                break;
            case 3:
                this.dialog.dismiss();
                channel = 3;
                break;
            default:
                channel = 0;
                break;
        }

        this.detail.shareType = channel;
        BookShareAPI.getInstance().GetShareSocialUrlForLocalBook(this.detail.bookId, this.detail.bookName, channel, this.detail);
        this.detail.showProgress(new String[]{"获取分享链接..."});
    }
}
