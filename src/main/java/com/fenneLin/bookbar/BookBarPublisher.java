package com.fenneLin.bookbar;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.activityComm.Activity_StarShare_SelectBar;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.helper.BookSetListener;

/**
 * Publishes a book, a review or a note into a book bar: the user picks the bar
 * (Activity_StarShare_SelectBar, which asks to sign in first), writes the topic, and the
 * publish screen reports back through published().
 */
public final class BookBarPublisher {
	private static BookBarPublisher instance;
	private BookSetListener listener;

	private BookBarPublisher() {
	}

	public static synchronized BookBarPublisher getInstance() {
		if (instance == null) {
			instance = new BookBarPublisher();
		}
		return instance;
	}

	public void publish(Activity activity, BookShareMeta.MBookBarPublishArgs args, boolean fromBookBar, BookSetListener l) {
		listener = l;
		Intent intent = new Intent(activity, Activity_StarShare_SelectBar.class);
		intent.putExtra("default_intent_key", args);
		intent.putExtra("default_intent_key2", fromBookBar);
		activity.startActivity(intent);
	}

	/** The topic was sent (ok) or sending failed. */
	public void published(boolean ok) {
		BookSetListener l = listener;
		listener = null;
		if (l != null) {
			if (ok) {
				l.onShare();
			} else {
				l.onShareFailed();
			}
		}
	}
}
