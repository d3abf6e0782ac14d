/*
 * Callbacks for a page starting and finishing, load progress, and a successful payment.
 */
package com.fenneLin.views;

public interface CmccOrderListener {
    void onPageFinished();
	void onPageStarted();
	void onProgress(int progress);
	void onPaySuccess();
}
