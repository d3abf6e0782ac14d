package com.fenneLin.share;

/** What is being shared just now (e.g. the book file a note comes from); tags the share requests. */
public final class ShareSession {
	private static String source = "";

	private ShareSession() {
	}

	public static synchronized void setSource(String name) {
		source = name == null ? "" : name;
	}

	/** A transaction id for a share request of the given kind, naming the current source. */
	public static synchronized String transaction(String kind) {
		return kind + ":" + source + ":" + System.currentTimeMillis();
	}
}
