package com.fenneLin.helper;

/** The outcome of a WeChat (or Weibo) authorization. */
public interface WxAuthListener {
	void onAuthSucceeded(Object data, int wxStatus);

	void onAuthFailed();

	void onAuthCancelled();
}
