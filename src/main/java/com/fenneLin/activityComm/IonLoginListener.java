package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ActivityFinishListener;

/**
 * The top-up dialog of the detail page: button 0 signs in (another account); its result (request 100)
 * asks for the order again.
 */
final class IonLoginListener implements ActivityFinishListener {
    final Ydx_BsBookDetail_v2 detail;

    IonLoginListener(Ydx_BsBookDetail_v2 detail) {
        this.detail = detail;
    }

    @Override
    public void onResult(int which) {
        if (which == 0) FileSynHelper.getInstance().login(detail, "all", 100);
    }
}
