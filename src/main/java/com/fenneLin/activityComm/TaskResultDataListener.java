/*
 * Handles the task result for the reward proxy activity. With error code 0 it sets RESULT_OK with
 * the task id for the caller. If the returned data's text is non-empty, it also shows that text in
 * a styled custom coin toast with duration 3000. A non-zero error leaves the result unset, and the
 * method returns true in every case.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.app.Activity;

import com.fenneLin.application.MyApplication;
import com.fenneLin.event.DataArrivedListener;
import com.lekan.reader.R;

final class TaskResultDataListener implements DataArrivedListener {
    final RewardAdProxyActivity activity;

    TaskResultDataListener(RewardAdProxyActivity rewardAdProxyActivity) {
        this.activity = rewardAdProxyActivity;
    }

    @Override // com.fenneLin.event.DataArrivedListener
    public final boolean OnNewDataArrived(int eventType, int errorCode, Object data, Object... obj) {
        if (errorCode == 0) {
            try {
                Intent intent = new Intent();
                intent.putExtra("taskid", this.activity.taskId);
                // The result is set before the toast is built, so an exception while inflating or
                // showing the toast is swallowed without undoing it.
                this.activity.setResult(Activity.RESULT_OK, intent);
                if (data != null) {
                    String content = String.valueOf(data);
                    if (!TextUtils.isEmpty(content)) {
                        View reward_view = LayoutInflater.from(this.activity).inflate(R.layout.toast_coin_tips, null);
                        TextView tv_toast = (TextView) reward_view.findViewById(R.id.tips_title);
                        // The fixed colour value is passed to ColorDrawable as given.
                        reward_view.setBackgroundDrawable(new ColorDrawable(-868401859));
                        tv_toast.setText(content);
                        // The "t" text is replaced by the inflated view set just below. The toast
                        // uses the application context rather than the activity.
                        CustomToast toast = CustomToast.makeText(MyApplication.getInstance(), "t", 3000);
                        toast.setStyle(3);
                        toast.setView(reward_view);
                        toast.show();
                    }
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
}
