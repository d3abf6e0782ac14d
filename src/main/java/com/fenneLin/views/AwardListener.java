package com.fenneLin.views;

/**
 * The reward side of a page in a CommonWebView: the page reads the host's reward settings and
 * reports reading progress, rewards and page states. The award-panel events are optional.
 */
public interface AwardListener {
	int getRewardMode();
	int getContinueReadMode();
	int getPanelMode();
	String buildChapterJson(int bookId, int chapter);
	String getBookJson();
	void setExtraKey(String extraKey);
	void onProgressChanged(int pending, int duration);
	void onRewardSettled(int pending, int duration, String bookId);
	void onConfigReceived(String config);
	void onPageTypeChanged(String type);
	void onMoveToBackground();
	void onMoveToForeground();
	void onShowRewardPanel();
	void onScrollStopped();
	void onPageHidden();
	default void onAwardStart() {}
	default void onAwardShown() {}
	default void onAwardHidden() {}
	default void onAwardOpened() {}
	default void onAwardClosed() {}
	default void onAwardFinished() {}
	default void onAwardMessage(String text) {}
	default void onAwardReceived(String text) {}
}
