/*
 * Lists and extracts rar archives with junrar, giving entry names with forward slashes and a
 * trailing slash on folders. Extraction takes two calls: selectFiles stores the chosen names in a
 * shared static list, then extractSelected copies that list and writes each matching entry under a
 * directory through ZipUtil's isSelected, target and write. Each call opens the archive itself and
 * closes it in a finally block.
 */
package com.fenneLin.util;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Rar archives through junrar, in the same shape as ZipUtil. */
public final class RarUtil {
	/**
	 * Both accesses lock on this list, and extraction works on a copy, so a new selection made
	 * meanwhile does not change a running extraction.
	 */
	private static final List<String> selected = new ArrayList<String>();

	private RarUtil() {
	}

	private static String name(FileHeader h) {
		// Backslash separators become '/' so names look the same whatever separator the archive
		// stored.
		String n = h.getFileName().replace('\\', '/');
		return h.isDirectory() ? n + "/" : n;
	}

	/** The entries of the archive in their order, folder names ending in "/", with their sizes. */
	public static Map<String, Long> list(File rarFile) throws IOException {
		Map<String, Long> names = new LinkedHashMap<String, Long>();
		Archive a = open(rarFile);
		try {
			for (FileHeader h : a.getFileHeaders()) {
				// Folders are listed with size 0; a repeated name overwrites the earlier size but
				// keeps its first position.
				names.put(name(h), h.isDirectory() ? 0L : h.getFullUnpackSize());
			}
		} finally {
			a.close();
		}
		return names;
	}

	public static void selectFiles(List<String> names) {
		synchronized (selected) {
			selected.clear();
			selected.addAll(names);
		}
	}

	/** Extracts the picked entries, and all under a picked folder; returns the files written. */
	public static List<File> extractSelected(File rarFile, File dir) throws IOException {
		List<String> names;
		synchronized (selected) {
			names = new ArrayList<String>(selected);
		}
		List<File> written = new ArrayList<File>();
		Archive a = open(rarFile);
		try {
			for (FileHeader h : a.getFileHeaders()) {
				String n = name(h);
				// An entry that is not selected, or for which ZipUtil.target gives null, is
				// skipped.
				File out = ZipUtil.isSelected(n, names) ? ZipUtil.target(dir, n) : null;
				if (out == null) {
					continue;
				}
				if (h.isDirectory()) {
					out.mkdirs();
					continue;
				}
				InputStream in = a.getInputStream(h);
				try {
					ZipUtil.write(in, out);
				} finally {
					in.close();
				}
				written.add(out);
			}
		} finally {
			a.close();
		}
		return written;
	}

	private static Archive open(File rarFile) throws IOException {
		try {
			return new Archive(rarFile);
		} catch (RarException e) {
			// RarException is wrapped so callers only handle IOException.
			throw new IOException(e);
		}
	}
}
