package com.fenneLin.storage;

import com.fenneLin.file.BookFileUtil;

import java.io.File;

/** The app's folders on storage; imageDir holds downloaded pictures such as banners. */
public final class StorageManager
{
	private static StorageManager instance;
	public final String imageDir;

	private StorageManager()
	{
		imageDir = BookFileUtil.getRootDir() + "images/";
	}

	public static StorageManager getInstance()
	{
		if (instance == null)
			instance = new StorageManager();
		return instance;
	}

	public final String getFilePath(String name, String dir)
	{
		return new File(dir, name).getPath();
	}
}
