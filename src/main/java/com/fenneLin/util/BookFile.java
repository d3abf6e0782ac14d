package com.fenneLin.util;

import com.fenneLin.file.BookFileUtil;

import java.io.File;

/**
 * A book file by its path: the name parts the reader shows and the key under which its blocks,
 * contents and records are cached (path and size, so a changed file gets a new key).
 */
public class BookFile
{
	private final String path;
	private final File file;

	public BookFile(String path)
	{
		this.path = path == null ? "" : path;
		this.file = new File(this.path);
	}

	public final String getPath()
	{
		return path;
	}

	public final String getRecordKey()
	{
		return file.getAbsolutePath() + "#" + file.length();
	}

	public final String getContentsKey()
	{
		return getRecordKey();
	}

	public final String read()
	{
		return getRecordKey();
	}

	public final String getDirectory()
	{
		String parent = file.getParent();
		return parent == null ? "" : parent;
	}

	/** Name of the folder holding the file, e.g. "ucnovel" for that reader's downloads. */
	public final String getParentName()
	{
		File parent = file.getParentFile();
		return parent == null ? "" : parent.getName();
	}

	public final String getSourceType()
	{
		return getParentName();
	}

	public final String getExtension()
	{
		return getExtension(file.getName());
	}

	public final String getBaseName()
	{
		return getTitle(file.getName());
	}

	public final String getBookName()
	{
		return getBaseName();
	}

	public final String getTitle()
	{
		return getBaseName();
	}

	/** The part after the last '.', or "" when there is none. */
	public static String getExtension(String name)
	{
		if (name == null)
			return "";
		int slash = name.lastIndexOf('/');
		int dot = name.lastIndexOf('.');
		return dot > slash ? name.substring(dot + 1) : "";
	}

	/** The file name without folders and extension. */
	public static String getTitle(String name)
	{
		if (name == null)
			return "";
		String n = name.substring(name.lastIndexOf('/') + 1);
		int dot = n.lastIndexOf('.');
		return dot > 0 ? n.substring(0, dot) : n;
	}

	public static int getFileType(String name)
	{
		return BookFileUtil.getFileType(getExtension(name));
	}
}
