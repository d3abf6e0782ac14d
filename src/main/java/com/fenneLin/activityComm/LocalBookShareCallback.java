/*
 * Reacts to a finished book share. onShare updates BookSetStore for the detail's topic. When
 * bookTaskInfo is set, it also passes that object's return URL and type to BookShareAPI, with the
 * detail as callback.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.data.BookSetStore;
import com.fenneLin.helper.BookSetListener;

final class LocalBookShareCallback implements BookSetListener {
    final Activity_StarShareLocalBookDetail detail;

    LocalBookShareCallback(Activity_StarShareLocalBookDetail bookDetail) {
        this.detail = bookDetail;
    }

    @Override
    public final void onShare() {
        BookSetStore.update(this.detail.topicId);
        // Without task info, the store update is the only effect.
        if (this.detail.bookTaskInfo != null) {
            BookShareAPI.getInstance().DoUrlConnection(this.detail.bookTaskInfo.iReturnUrl, this.detail.bookTaskInfo.iType, this.detail);
        }

    }

    /**
     * A failed or cancelled share does nothing.
     */
    @Override
    public final void onShareFailed() {
    }

    @Override
    public final void onShareCancelled() {
    }
}
