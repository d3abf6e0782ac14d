package com.fenneLin.layout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Saves a chapter's text as a file (UTF-8), making its folder first. */
public final class ChapterFileWriter
{
	private ChapterFileWriter()
	{
	}

	/** The written file's path, or null when it could not be written. */
	public static String write(String path, CharSequence content)
	{
		File f = new File(path);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		try
		{
			Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			try
			{
				w.append(content);
			}
			finally
			{
				w.close();
			}
			return f.getPath();
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
