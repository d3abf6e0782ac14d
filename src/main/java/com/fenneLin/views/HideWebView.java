package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.util.DisplayUtil;

/** Opens the brief page of a task (its rules and reward) in the app's web screen. */
public final class HideWebView {
    public static void ShowBriefTaskDetail(Activity activity, long taskId) {
        if (taskId <= 0) return;
        Intent intent = new Intent().setClassName(activity, "com.fenneLin.activityComm.SurveyWebView");
        intent.putExtra("url", DisplayUtil.getServerHost() + "/task/brief?id=" + taskId);
        activity.startActivity(intent);
    }
}
