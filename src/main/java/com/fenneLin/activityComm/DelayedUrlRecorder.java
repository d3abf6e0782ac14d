/*
 * After a delay, adds the web view's current URL to seenUrls as a second entry, but only if the
 * activity is alive and exactly one URL has been seen so far.
 */
package com.fenneLin.activityComm;

final class DelayedUrlRecorder implements Runnable {
    final TaskWebViewClient owner;

    DelayedUrlRecorder(TaskWebViewClient inst) {
        owner = inst;
    }

    @Override
    public void run() {
        if (!owner.webView.isFinishing() && owner.webView.seenUrls.size() == 1) {
            owner.webView.seenUrls.add(owner.webView.webView.getUrl());
        }
    }
}
