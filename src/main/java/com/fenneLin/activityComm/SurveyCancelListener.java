/*
 * Cancel button of the survey dialog: it tells the web view's survey listener that the survey was
 * cancelled, then dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class SurveyCancelListener implements View.OnClickListener {
    final SurveyWebView webView;
    final AnimatedDialog dialog;

    SurveyCancelListener(SurveyWebView surveyWebView, AnimatedDialog animatedDialog) {
        this.webView = surveyWebView;
        this.dialog = animatedDialog;
    }

    @Override
    public final void onClick(View view) {
        this.webView.surveyListener.onCancel();
        this.dialog.dismissWithAnimation();
    }
}
