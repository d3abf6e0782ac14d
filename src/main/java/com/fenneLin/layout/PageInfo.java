package com.fenneLin.layout;

import java.util.List;

/**
 * One block of text held by the view: its source range (start..end, also as startIndex..endIndex),
 * its length in chars and the remarks stored for that range.
 */
public class PageInfo
{
	public int start;
	public int end;
	public int startIndex;
	public int endIndex;
	public int length;
	public int neighborSize;
	public int firstLength;
	public List<Remark> remarks;
}
