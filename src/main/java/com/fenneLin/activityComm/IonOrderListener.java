package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.bookstore.StoreCodes;
import com.fenneLin.dialog.ActivityFinishListener;

/** The order-confirm dialog of the detail page: button 0 confirms the order, the answer comes as 100014. */
final class IonOrderListener implements ActivityFinishListener {
    final Ydx_BsBookDetail_v2 detail;

    IonOrderListener(Ydx_BsBookDetail_v2 detail) {
        this.detail = detail;
    }

    @Override
    public void onResult(int which) {
        if (which == 0) {
            BookStoreManager2.getInstance().requestAction(StoreCodes.CONFIRM, detail);
            detail.showProgress("正在订购...");
        }
    }
}
