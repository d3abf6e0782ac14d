package com.fenneLin.notice;

/** A notice was shown over the reader and then went away. */
public interface OnNoticeListener
{
	void dismissPopupDialog();
}
