/*
 * Reads an epub from its zip and serves each spine document as one chapter of the window. open
 * finds the package file through META-INF/container.xml, maps manifest ids to hrefs, and resolves
 * each spine reference against the package folder into documents, naming every chapter from its
 * document. text(i) reads a document again on each call and tokenizes its body with BLOCK into
 * TextItems, copying pictures out of the zip as it meets them. The zip stays open from open until
 * close or release, and count and text read it, so open must come first.
 */
package com.fenneLin.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads epub books: the package file named by META-INF/container.xml lists the documents in
 * reading order (its spine); each document is one chapter, given to the layout as items: the
 * title, then its paragraphs and pictures (saved to a cache folder to be drawn from there).
 */
public final class ChapterPager extends ChapterWindow
{
	private static ChapterPager instance;
	/**
	 * Matches name="value" or name='value'; names may hold colons and hyphens, as in xlink:href,
	 * and attrs lowercases them as keys.
	 */
	private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*[\"']([^\"']*)[\"']");
	/**
	 * Tried in order: picture tags (group 1), tags that end a paragraph (group 2), any other tag
	 * (ignored), then runs of plain text; case-insensitive, and dot matches newlines.
	 */
	private static final Pattern BLOCK = Pattern.compile("(?is)<(img|image)\\b[^>]*>|</?(p|div|br|h[1-6]|li|tr|blockquote)\\b[^>]*>|<[^>]+>|[^<]+");
	private ZipFile zip;
	private String opfDir = "";
	private final List<String> documents = new ArrayList<String>();
	private File pictureDir;
	private String title = "";

	public static ChapterPager getInstance()
	{
		if (instance == null)
			instance = new ChapterPager();
		return instance;
	}

	public static void release()
	{
		if (instance != null)
			instance.close();
		instance = null;
	}

	/**
	 * Null when the entry is absent rather than an exception; the whole entry is decoded as UTF-8.
	 */
	private String read(String name) throws IOException
	{
		ZipEntry e = zip.getEntry(name);
		if (e == null)
			return null;
		InputStream in = zip.getInputStream(e);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		}
		finally
		{
			in.close();
		}
	}

	private static Map<String, String> attrs(String tag)
	{
		Map<String, String> m = new HashMap<String, String>();
		Matcher a = ATTR.matcher(tag);
		while (a.find())
			m.put(a.group(1).toLowerCase(), a.group(2));
		return m;
	}

	/**
	 * Joins dir and href, drops the fragment and folds "." and ".." parts, e.g. "OEBPS/" with
	 * "../Images/a.jpg#x" gives "Images/a.jpg"; a ".." above the root is ignored.
	 */
	private static String resolve(String dir, String href)
	{
		String path = dir + href.split("#")[0];
		List<String> parts = new ArrayList<String>();
		for (String p : path.split("/"))
		{
			if (p.equals(".."))
			{
				if (!parts.isEmpty())
					parts.remove(parts.size() - 1);
			}
			else if (!p.equals(".") && p.length() > 0)
				parts.add(p);
		}
		StringBuilder b = new StringBuilder();
		for (String p : parts)
			b.append(b.length() > 0 ? "/" : "").append(p);
		return b.toString();
	}

	/**
	 * Named entities other than the six listed stay as they are; &nbsp; becomes a plain space.
	 */
	private static String unescape(String s)
	{
		Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);").matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find())
		{
			String e = m.group(1), r;
			if (e.startsWith("#x"))
				r = String.valueOf((char) Integer.parseInt(e.substring(2), 16));
			else if (e.startsWith("#"))
				r = String.valueOf((char) Integer.parseInt(e.substring(1)));
			else
				r = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'" : " ";
			// quoteReplacement keeps a decoded "$" or "\" from being read as a group reference.
			m.appendReplacement(b, Matcher.quoteReplacement(r));
		}
		m.appendTail(b);
		return b.toString();
	}

	/** Opens the epub and lists its chapters; false when it can't be read. */
	public final boolean open(String path)
	{
		// The previous book's zip is closed and its lists cleared, so a failed open leaves none of
		// its chapters behind.
		close();
		filePath = path;
		chapters.clear();
		documents.clear();
		cursor.clear();
		try
		{
			zip = new ZipFile(path);
			String container = read("META-INF/container.xml");
			// A missing container is matched as empty text, so the search fails and open returns
			// false.
			Matcher root = Pattern.compile("(?i)<rootfile\\b[^>]*>").matcher(container == null ? "" : container);
			if (!root.find())
				return false;
			String opfPath = attrs(root.group()).get("full-path");
			if (opfPath == null)
				return false;
			// Keeps the trailing slash, e.g. "OEBPS/content.opf" gives "OEBPS/", so resolve can
			// append hrefs directly.
			opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
			String opf = read(opfPath);
			if (opf == null)
				return false;
			Matcher t = Pattern.compile("(?is)<dc:title[^>]*>(.*?)</dc:title>").matcher(opf);
			title = t.find() ? unescape(t.group(1).trim()) : new File(path).getName();
			Map<String, String> hrefs = new HashMap<String, String>();
			Matcher item = Pattern.compile("(?i)<item\\b[^>]*>").matcher(opf);
			while (item.find())
			{
				Map<String, String> a = attrs(item.group());
				hrefs.put(a.get("id"), a.get("href"));
			}
			Matcher ref = Pattern.compile("(?i)<itemref\\b[^>]*>").matcher(opf);
			while (ref.find())
			{
				// Spine entries whose idref has no manifest item are skipped.
				String href = hrefs.get(attrs(ref.group()).get("idref"));
				if (href != null)
					documents.add(resolve(opfDir, href));
			}
			// One picture folder per book path under the system temp folder, so pictures copied
			// earlier are reused.
			pictureDir = new File(System.getProperty("java.io.tmpdir"), "epub" + Math.abs(path.hashCode()));
			// Each document is read here to find its title, so opening touches every chapter.
			for (int i = 0; i < documents.size(); i++)
				addChapter(documentTitle(i), i, 0);
			return !documents.isEmpty();
		}
		catch (IOException e)
		{
			close();
			return false;
		}
	}

	private String documentTitle(int i) throws IOException
	{
		String doc = read(documents.get(i));
		// The backreference makes the closing tag match the opening one; the first match with text
		// left after stripping inner tags wins, otherwise a 1-based "第N章" name is used.
		Matcher h = Pattern.compile("(?is)<(h[1-3]|title)\\b[^>]*>(.*?)</\\1>").matcher(doc == null ? "" : doc);
		while (h.find())
		{
			String s = unescape(h.group(2).replaceAll("<[^>]+>", "")).trim();
			if (s.length() > 0)
				return s;
		}
		return "第" + (i + 1) + "章";
	}

	/** A readable epub is opened (category is the book's shelf category, not needed to read it). */
	public final Boolean checkBook(String path, String category)
	{
		return open(path);
	}

	@Override
	protected int count()
	{
		return documents.size();
	}

	@Override
	protected Object text(int i)
	{
		try
		{
			String doc = read(documents.get(i));
			if (doc == null)
				return null;
			String dir = documents.get(i).contains("/") ? documents.get(i).substring(0, documents.get(i).lastIndexOf('/') + 1) : "";
			// Everything before <body, such as the head's title, is left out of the tokens.
			int bodyAt = doc.toLowerCase().indexOf("<body");
			List<TextItem> items = new ArrayList<TextItem>();
			TextItem head = new TextItem((String) chapters.get(i).get("name") + "\n", (byte) 33, false);
			items.add(head);
			items.add(new TextItem("", (byte) 45, false));
			StringBuilder para = new StringBuilder();
			Matcher m = BLOCK.matcher(bodyAt >= 0 ? doc.substring(bodyAt) : doc);
			boolean skippedTitle = false;
			while (m.find())
			{
				String tok = m.group();
				// The open paragraph is flushed first so the picture sits between paragraphs; the
				// src attribute is preferred, xlink:href is the fallback, and a missing entry adds
				// nothing.
				if (m.group(1) != null)
				{
					flush(items, para);
					Map<String, String> a = attrs(tok);
					String src = a.containsKey("src") ? a.get("src") : a.get("xlink:href");
					String file = src == null ? null : extract(resolve(dir, src));
					if (file != null)
					{
						TextItem pic = new TextItem(" ", (byte) 10, false);
						pic.data = new ItemData();
						pic.data.imagePath = file;
						items.add(pic);
					}
				}
				else if (m.group(2) != null)
					flush(items, para);
				else if (!tok.startsWith("<"))
					para.append(unescape(tok.replace('\n', ' ')));
				// Drops the first paragraph once when it repeats the chapter name, e.g. "<h1>Ch
				// 1</h1>" flushed as "Ch 1\n" after the two leading items.
				if (!skippedTitle && items.size() == 3 && items.get(2).text.trim().equals(head.text.trim()))
				{
					items.remove(2);
					skippedTitle = true;
				}
			}
			flush(items, para);
			// The list always holds the two leading items, so a last item exists even for an empty
			// body.
			TextItem last = items.get(items.size() - 1);
			last.flag = 1;
			return items;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static void flush(List<TextItem> items, StringBuilder para)
	{
		String s = para.toString().trim();
		para.setLength(0);
		if (s.length() > 0)
			items.add(new TextItem(s + "\n", (byte) 0, false));
	}

	/**
	 * Nested zip paths are flattened into one file name with underscores; an existing file is not
	 * copied again. Null when the entry is absent.
	 */
	private String extract(String name) throws IOException
	{
		ZipEntry e = zip.getEntry(name);
		if (e == null)
			return null;
		File out = new File(pictureDir, name.replace('/', '_'));
		if (!out.exists())
		{
			pictureDir.mkdirs();
			InputStream in = zip.getInputStream(e);
			FileOutputStream o = new FileOutputStream(out);
			try
			{
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					o.write(buf, 0, n);
			}
			finally
			{
				o.close();
				in.close();
			}
		}
		return out.getAbsolutePath();
	}

	/** Decodes a picture scaled down to at most w x h (0: any size); bounds only when asked. */
	public final Bitmap loadBitmap(String path, float w, float h, BitmapFactory.Options options)
	{
		if (options.inJustDecodeBounds)
			return BitmapFactory.decodeFile(path, options);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// Doubles the sample while a further halving still meets the target, e.g. 4000x3000 into
		// 1000x800 gives sample 4 and 1000x750.
		while (w > 0 && h > 0 && (bounds.outWidth / (sample * 2) >= w || bounds.outHeight / (sample * 2) >= h))
			sample *= 2;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Window slot holding chapter index, or -1. */
	public final int loadedIndexOf(int index)
	{
		for (int s = 0; s < cursor.size(); s++)
			if (cursor.get(s) == index)
				return s;
		return -1;
	}

	public final String getTitle()
	{
		return title;
	}

	/** Keeps nothing open between books; the reading place is saved with the read record. */
	public final void saveState()
	{
		cursor.clear();
	}

	public final void close()
	{
		// Safe to call twice: zip is set to null, and a failed close is ignored.
		if (zip != null)
		{
			try
			{
				zip.close();
			}
			catch (IOException e)
			{
			}
			zip = null;
		}
	}
}
