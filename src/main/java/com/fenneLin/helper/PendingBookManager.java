package com.fenneLin.helper;

import com.fenneLin.config.Config;
import com.google.gson.Gson;

/** The book being read while it downloads, kept in the settings until it is on the shelf. */
public final class PendingBookManager
{
	private static PendingBookManager instance;

	public static PendingBookManager getInstance()
	{
		if (instance == null)
			instance = new PendingBookManager();
		return instance;
	}

	/** The pending book, or null when there is none. */
	public final PendingBook getPending()
	{
		String json = Config.GetString("pending_book", null);
		return json == null ? null : new Gson().fromJson(json, PendingBook.class);
	}
}
