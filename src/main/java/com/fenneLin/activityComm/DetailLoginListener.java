/*
 * On dialog choice 0, starts a login with the argument "all" from the detail screen, but only if
 * InforSyn reports no login yet.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.syn.InforSyn;

final class DetailLoginListener implements ActivityFinishListener {
	final Ydx_BsBookDetail_v2 detail;
	DetailLoginListener(Ydx_BsBookDetail_v2 d) {detail=d;}
	@Override
	public final void onFinish(int which) {
		if(which == 0){
			boolean isLogin = InforSyn.getInstance().isLogin(detail);
			if(isLogin == false){
				FileSynHelper.getInstance().login(detail, "all");
			}
		}
	}
}
