package com.fenneLin.file;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Sorts files by name the way people read them (Chinese by pinyin order), folders first. */
public final class FileSorter
{
	private FileSorter()
	{
	}

	public static void sort(List<File> files)
	{
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(files, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				if (a.isDirectory() != b.isDirectory())
					return a.isDirectory() ? -1 : 1;
				return collator.compare(a.getName(), b.getName());
			}
		});
	}
}
