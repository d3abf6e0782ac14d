package com.fenneLin.share;

/** A screen that can open the share dialog for what it shows. */
public interface ShareHost
{
	void showShareDialog();
}
