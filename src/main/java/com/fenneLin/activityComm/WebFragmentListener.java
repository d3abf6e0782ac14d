package com.fenneLin.activityComm;

/** The screen that holds a RewardWebFragment: the task panel's calls and the page title. */
interface WebFragmentListener extends TaskPanelListener, WebPageListener {
	void setTitle(CharSequence title);
}
