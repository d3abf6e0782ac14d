package com.fenneLin.layout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Char positions of paragraph comments, by the key of the text they belong to. The forward and
 * backward keys name the text last added at the end and at the start of the layout.
 */
public final class CommentCache
{
	private static CommentCache instance;
	private final Map<String, Set<Integer>> positions = new HashMap<String, Set<Integer>>();
	private String forwardKey = "";
	private String backwardKey = "";

	public static CommentCache getInstance()
	{
		if (instance == null)
			instance = new CommentCache();
		return instance;
	}

	public final String getForwardKey()
	{
		return forwardKey;
	}

	public final String getBackwardKey()
	{
		return backwardKey;
	}

	public final boolean isCommentAt(String key, int index)
	{
		Set<Integer> set = positions.get(key);
		return set != null && set.contains(index);
	}
}
