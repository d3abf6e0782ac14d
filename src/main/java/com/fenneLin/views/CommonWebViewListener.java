package com.fenneLin.views;

/**
 * What a page in a CommonWebView asks of its host: navigation, blocking, results, uploads,
 * title and night mode. The page's title/reload/message calls are optional for a host.
 */
public interface CommonWebViewListener {
	void onBackRequested();
	void onCloseRequested();
	void onBlockingStart();
	void onBlockingEnd();
	void onBlockingEndOk();
	void finishWithResult(boolean ok);
	boolean shouldOverrideUrl(String url);
	void openFileChooser(String token);
	void onNightModeChanged(boolean init);
	void onIndexChanged(int index);
	void onPageStarted();
	default void onContentHeightChanged(int height) {}
	default void onHideTitle() {}
	default void onShowTitle() {}
	default void onReload() {}
	default void onMessage(String message) {}
}
