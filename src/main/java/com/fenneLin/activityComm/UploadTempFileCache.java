/*
 * Upload file cache that only forwards to UploadFileCache; its static clearUploadCache deletes the
 * upload folder under the app's cache directory.
 */
package com.fenneLin.activityComm;

import android.os.Handler;

import com.fenneLin.application.MyApplication;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.http.UploadFileCache;

import java.io.File;
import java.io.IOException;

public final class UploadTempFileCache extends UploadFileCache
{
	/**
	 * Declares IOException because the parent constructor does.
	 */
	public UploadTempFileCache(File cacheFile, Handler handler, int nWhat) throws IOException
	{
		super(cacheFile, handler, nWhat);
	}	 
	
	public static void clearUploadCache()
	{
		BookFileUtil.deleteDir(MyApplication.getInstance().getCacheDir().getAbsolutePath()+"/upload/");
	}
}
