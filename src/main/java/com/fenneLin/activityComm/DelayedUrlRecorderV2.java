/*
 * After a delay, appends the web view's current URL to visitedUrls and recomputes the target
 * angle, only when the screen is alive and exactly one URL is recorded; any other count makes the
 * run a no-op.
 */
package com.fenneLin.activityComm;

final class DelayedUrlRecorderV2 implements Runnable {
    final TaskWebViewClientV2 owner;

    DelayedUrlRecorderV2(TaskWebViewClientV2 inst) {
        owner = inst;
    }

    @Override
    public void run() {
        if (!owner.webView.isFinishing() && owner.webView.visitedUrls.size() == 1) {
            owner.webView.visitedUrls.add(owner.webView.webView.getUrl());
            owner.webView.computeTargetAngle();
        }
    }
}
