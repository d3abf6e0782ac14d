package com.fenneLin.activityComm;

/**
 * Holds the open page of the user's book-bar dynamics: a sign-in or sign-out reloads it at once,
 * a followed or dropped bar (forumChanged) when it shows again. null while no such page is open.
 */
final class ForumStateHolder {
	static boolean forumChanged = false;
	private static ForumStateHolder instance;
	private final BookBarDynamicFragment page;

	private ForumStateHolder(BookBarDynamicFragment page) {
		this.page = page;
	}

	static ForumStateHolder getInstance() {
		return instance;
	}

	static void attach(BookBarDynamicFragment page) {
		instance = new ForumStateHolder(page);
	}

	static void detach(BookBarDynamicFragment page) {
		if (instance != null && instance.page == page)
			instance = null;
	}

	final void refresh() {
		page.reloadData();
	}
}
