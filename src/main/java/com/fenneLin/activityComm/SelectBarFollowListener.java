/*
 * Sends the bar-follow request after the follow-and-share dialog returns result 0, passing the
 * bar's forum id and title along with the selection screen; other results do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.dialog.ActivityFinishListener;

final class SelectBarFollowListener implements ActivityFinishListener {
    final Activity_StarShare_SelectBar bar;
    final int forumId;
    final String title;
    final int mode;

    /**
     * mode is set to 0 here, so onResult takes the branch that passes true.
     */
    SelectBarFollowListener(Activity_StarShare_SelectBar selectBar, int i, String str) {
        this.bar = selectBar;
        this.forumId = i;
        this.title = str;
        this.mode = 0;
    }

    @Override
    public final void onResult(int i) {
        if (i == 0) {
            Activity_StarShare_SelectBar selectBar = this.bar;
            int i2 = this.forumId;
            String str = this.title;
            if (this.mode == 0) {
                BookShareAPI.getInstance().BookShareSmallBarFocus(i2, true, selectBar, i2, str);
            } else {
                BookShareAPI.getInstance().BookShareSmallBarFocus(i2, false, selectBar, i2, str);
            }
        }
    }
}
