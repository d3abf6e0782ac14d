package com.fenneLin.util;

import com.fenneLin.file.BookFileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Zip archives: listing, extracting the entries picked in the archive view, backup zip/unzip. */
public final class ZipUtil {
	private static final List<String> selected = new ArrayList<String>();

	private ZipUtil() {
	}

	/**
	 * Zips the files of the list under names relative to the folder of the first one; a folder
	 * gets its own entry only ("files/"), its files are added when listed.
	 */
	public static void zip(List<File> files, String dstPath) throws IOException {
		File dst = new File(dstPath);
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		String base = files.isEmpty() ? "" : files.get(0).getAbsoluteFile().getParent() + File.separator;
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dst)));
		try {
			for (File f : files) {
				String path = f.getAbsolutePath();
				String name = path.startsWith(base) ? path.substring(base.length()) : f.getName();
				name = name.replace(File.separatorChar, '/');
				if (f.isDirectory()) {
					out.putNextEntry(new ZipEntry(name + "/"));
				} else if (f.isFile()) {
					out.putNextEntry(new ZipEntry(name));
					InputStream in = new FileInputStream(f);
					try {
						BookFileUtil.copy(in, out);
					} finally {
						in.close();
					}
				} else {
					continue;
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}

	/** Extracts every entry of the archive into dir. */
	public static void unzip(File zipFile, File dir) throws IOException {
		extract(zipFile, dir, null);
	}

	/** The entries of the archive in their order, folder names ending in "/", with their sizes. */
	public static Map<String, Long> list(File zipFile) throws IOException {
		Map<String, Long> names = new LinkedHashMap<String, Long>();
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> en = zf.entries();
			while (en.hasMoreElements()) {
				ZipEntry e = en.nextElement();
				names.put(e.getName(), e.isDirectory() ? 0L : e.getSize());
			}
		} finally {
			zf.close();
		}
		return names;
	}

	/** Picks the entries (a folder as "name/") that extractSelected extracts next. */
	public static void selectFiles(List<String> names) {
		synchronized (selected) {
			selected.clear();
			selected.addAll(names);
		}
	}

	/** Extracts the picked entries, and all under a picked folder; returns the files written. */
	public static List<File> extractSelected(File zipFile, File dir) throws IOException {
		List<String> names;
		synchronized (selected) {
			names = new ArrayList<String>(selected);
		}
		return extract(zipFile, dir, names);
	}

	/** True when the entry name is picked itself or lies under a picked folder. */
	static boolean isSelected(String name, List<String> names) {
		for (String s : names) {
			if (name.equals(s) || (s.endsWith("/") && name.startsWith(s))) {
				return true;
			}
		}
		return false;
	}

	/** The file an entry goes to, or null when its name leads out of dir. */
	static File target(File dir, String name) throws IOException {
		File out = new File(dir, name);
		String base = dir.getCanonicalPath() + File.separator;
		return (out.getCanonicalPath() + File.separator).startsWith(base) ? out : null;
	}

	private static List<File> extract(File zipFile, File dir, List<String> names) throws IOException {
		List<File> written = new ArrayList<File>();
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> en = zf.entries();
			while (en.hasMoreElements()) {
				ZipEntry e = en.nextElement();
				if (names != null && !isSelected(e.getName(), names)) {
					continue;
				}
				File out = target(dir, e.getName());
				if (out == null) {
					continue;
				}
				if (e.isDirectory()) {
					out.mkdirs();
					continue;
				}
				InputStream in = zf.getInputStream(e);
				try {
					write(in, out);
				} finally {
					in.close();
				}
				written.add(out);
			}
		} finally {
			zf.close();
		}
		return written;
	}

	static void write(InputStream in, File out) throws IOException {
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
		try {
			BookFileUtil.copy(new BufferedInputStream(in), os);
		} finally {
			os.close();
		}
	}}
