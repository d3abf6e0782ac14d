package com.fenneLin.helper;

/** A book being read while it still downloads: its file, the cached part and where it comes from. */
public class PendingBook
{
	public String bookName;
	public String filePath;
	public String cachePath;
	public String sourceUrl;
	public String extraInfo;
	public long fileSize;
	public int storeType;
}
