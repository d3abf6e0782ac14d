package com.fenneLin.adMgr;

/** The ad server's answer (JSON) for an ad placed by a web page. */
public interface H5AdCallback {
	void onAdLoaded(String jsonString);
}
