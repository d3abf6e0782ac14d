/*
 * Background loop that adds one degree to the progress angle per tick and sleeps checkIntervalMs
 * between ticks for as long as the host's rewarding flag stays set.
 */
package com.fenneLin.activityComm;

final class ReadProgressThread extends Thread {
	final RewardWebFragment host;
	ReadProgressThread(RewardWebFragment f) {
		host = f;
	}
	public void run() {
		do {
			++host.progressAngle;
			// Once the target is reached, rewarding is stopped and the angle is pinned to the
			// target; completion handling is posted only while the activity is alive.
			if (host.progressAngle >= host.targetAngle) {
				RewardWebFragment.stopRewarding(host);
				host.progressAngle = host.targetAngle;
				if (null != host.activity && !host.activity.isFinishing()) {
					host.activity.runOnUiThread(new ReadProgressCompleteRunnable(this));
				}
			}
			if (null != host.h5Reader && null != host.h5Reader.progressView) {
				host.h5Reader.progressView.setProgress(host.progressAngle);
			}
			try {
				Thread.sleep(host.checkIntervalMs);
			} catch (Exception e) {}
		} while (host.rewarding);
	}
}
