package com.fenneLin.activityComm;

import android.widget.ImageView;

/**
 * Holds the open profile page (Activity_UserDetail), so a new avatar or a sign-in made elsewhere
 * shows on it too; null while no profile page is open.
 */
final class PlayerHolder {
	private static PlayerHolder instance;
	private final Activity_UserDetail page;

	private PlayerHolder(Activity_UserDetail page) {
		this.page = page;
	}

	static PlayerHolder getInstance() {
		return instance;
	}

	static void attach(Activity_UserDetail page) {
		instance = new PlayerHolder(page);
	}

	static void detach(Activity_UserDetail page) {
		if (instance != null && instance.page == page)
			instance = null;
	}

	final ImageView getAvatarView() {
		return page.avatarView;
	}

	final void refresh() {
		page.refresh();
	}
}
