package com.fenneLin.activityComm;

/**
 * Holds the open list of the user's book-bar replies (PersonalReplyFragment) so that a sign-in or
 * sign-out reloads it; null while none is open. forumChanged tells that the followed bars changed.
 */
final class ForumStateHolder {
	static boolean forumChanged = false;
	private static ForumStateHolder instance;
	private final PersonalReplyFragment page;

	private ForumStateHolder(PersonalReplyFragment page) {
		this.page = page;
	}

	static ForumStateHolder getInstance() {
		return instance;
	}

	static void attach(PersonalReplyFragment page) {
		instance = new ForumStateHolder(page);
	}

	static void detach(PersonalReplyFragment page) {
		if (instance != null && instance.page == page)
			instance = null;
	}

	final void refresh() {
		page.onLoadAction(0);
	}
}
