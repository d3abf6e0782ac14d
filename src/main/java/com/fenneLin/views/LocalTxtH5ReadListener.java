package com.fenneLin.views;

/** Gives a web reading page the text of a local txt book. */
public interface LocalTxtH5ReadListener {
	String getPageContent(int position);
	String loadContentJson();
}
