package com.fenneLin.util;

import com.fenneLin.application.MyApplication;

import java.io.File;

public final class FileUtil {
	private FileUtil() {
	}

	/** The folder where the app keeps the book files it stores by name. */
	public static File getBooksDir() {
		File dir = new File(MyApplication.getInstance().getFilesDir(), "books");
		dir.mkdirs();
		return dir;
	}

	/** A stored name ("book.txt") to its file path; a full path stays as it is. */
	public static String resolvePath(String fileName) {
		if (fileName == null) {
			return "";
		}
		if (new File(fileName).isAbsolute()) {
			return fileName;
		}
		return new File(getBooksDir(), fileName).getAbsolutePath();
	}

	/** "/a/b/c.txt" gives "c.txt". */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int i = path.lastIndexOf('/');
		return i < 0 ? path : path.substring(i + 1);
	}
}
