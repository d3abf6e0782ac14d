/*
 * Background loop that raises progressOffset by one per tick, pushes it to the circle progress
 * view and sleeps progressGoal milliseconds between ticks. When the offset reaches animDuration it
 * stops the timer, pins the offset to that cap and posts ProgressCompleteRunnable to the UI
 * thread; the loop exits once isTimerRunning is false.
 */
package com.fenneLin.activityComm;

final class ProgressThread extends Thread {
    final GoldCoinTaskWebView webView;

    ProgressThread(GoldCoinTaskWebView inst) {
        webView = inst;
    }

    @Override
    public void run() {
        while (true) {
            webView.progressOffset += 1;
            // Example: with animDuration 240 and offset 239, this tick makes 240, stops the timer
            // and posts the completion check, which then makes no request since 240 is below 360.
            if (webView.progressOffset >= webView.animDuration) {
                GoldCoinTaskWebView.stopTimer(webView);
                webView.progressOffset = webView.animDuration;
                if (!webView.isFinishing()) {
                    webView.runOnUiThread(new ProgressCompleteRunnable(this));
                }
            }
            if (webView.circleProgress != null) {
                webView.circleProgress.setProgress(webView.progressOffset);
            }
            try {
                Thread.sleep(webView.progressGoal);
            } catch (Exception e) {
            }
            // The flag is read only after the sleep, so clearing it can take up to one
            // progressGoal interval to end the loop.
            if (!webView.isTimerRunning) {
                break;
            }
        }
    }
}
