package com.fenneLin.activityComm;

import android.text.TextUtils;
import android.view.View;

import com.fenneLin.event.DataArrivedListener;

final class ViewDataListener implements DataArrivedListener
{
	final GoldCoinTaskWebView_v2 view;
	ViewDataListener(GoldCoinTaskWebView_v2 referer)
	{
		view = referer;
	}
	@Override
	public boolean OnNewDataArrived(int type, int nState, Object obj, Object... args)
	{
		try {
			// State 0 means data arrived: the panel hides and the task counts as complete even when the payload
			// is null or empty.
			if(nState == 0)
			{
				view.hideProgressLayout();
				if(obj != null) 
				{
					String data = String.valueOf(obj);
					if(!TextUtils.isEmpty(data))
					{
						// Only a non-empty payload flags the personal center for refresh.
						PersonalCenterFragment.needRefresh = true;
						view.showTask(data);
					}
				}
				view.taskComplete = true;
				return true;
			}
			// Any other state shows the error text, but only after the progress has reached 360.
			if(view.currentProgress >= 360.0f)
			{
				if(view.progressBarLayout != null && view.progressBarLayout.getVisibility() == View.VISIBLE)// gone后不要显示网络出错
					view.errorTextView.setVisibility(View.VISIBLE);
			}
			return true;
		} catch(Exception e) {
			return true;
		}   		
	}
}
