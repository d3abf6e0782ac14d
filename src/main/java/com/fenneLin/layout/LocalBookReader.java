package com.fenneLin.layout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads UMD books. A UMD file is a list of chunks: '#' chunks (id, flag, length, data) name the
 * book's fields (2 title, 3 author, 0x0B text length, 0x83 chapter offsets, 0x84 chapter titles)
 * and '$' chunks carry data: zlib-compressed UTF-16LE text blocks for text books, pictures for
 * comics. The text is served in blocks of 16384 chars; a position is block * 16384 + offset.
 */
public final class LocalBookReader extends ChapterWindow
{
	public static final int BLOCK = 16384;
	private static LocalBookReader instance;
	/** 1 text book, 2 comic, 0 not read yet; readerType is the same value. */
	public int chapterType;
	public int readerType;
	private String text = "";
	private String title = "", author = "";
	private long textBytes;
	private final List<Integer> chapterStarts = new ArrayList<Integer>();
	private final List<byte[]> pictures = new ArrayList<byte[]>();

	public static LocalBookReader getInstance()
	{
		if (instance == null)
			instance = new LocalBookReader();
		return instance;
	}

	public static void release()
	{
		instance = null;
	}

	private static int u16(byte[] b, int p)
	{
		return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8;
	}

	private static long u32(byte[] b, int p)
	{
		return (u16(b, p) | (long) u16(b, p + 2) << 16) & 0xFFFFFFFFL;
	}

	private static byte[] readAll(File f) throws IOException
	{
		InputStream in = new FileInputStream(f);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) f.length());
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	private static byte[] inflate(byte[] data) throws DataFormatException
	{
		Inflater inf = new Inflater();
		inf.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
		byte[] buf = new byte[32768];
		while (!inf.finished())
		{
			int n = inf.inflate(buf);
			if (n == 0 && (inf.needsInput() || inf.needsDictionary()))
				break;
			out.write(buf, 0, n);
		}
		inf.end();
		return out.toByteArray();
	}

	/** Reads the book; 0 when it is a UMD book, -1 otherwise. */
	public final int open(String path)
	{
		filePath = path;
		chapterType = readerType = 0;
		chapters.clear();
		chapterStarts.clear();
		pictures.clear();
		cursor.clear();
		text = "";
		title = author = "";
		textBytes = 0;
		try
		{
			byte[] b = readAll(new File(path));
			if (b.length < 4 || u32(b, 0) != 0xDE9A9B89L)
				return -1;
			Charset utf16 = Charset.forName("UTF-16LE");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			List<Long> offsets = new ArrayList<Long>();
			List<String> titles = new ArrayList<String>();
			int owner = 0;
			int p = 4;
			while (p < b.length)
			{
				if (b[p] == '#' && p + 5 <= b.length)
				{
					int id = u16(b, p + 1), len = b[p + 4] & 0xFF;
					if (len < 5)
						break;
					int d = p + 5, n = Math.min(len - 5, b.length - d);
					if (id == 1 && n > 0)
						chapterType = readerType = b[d] == 2 ? 2 : 1;
					else if (id == 2)
						title = new String(b, d, n, utf16);
					else if (id == 3)
						author = new String(b, d, n, utf16);
					else if (id == 0x0B && n >= 4)
						textBytes = u32(b, d);
					owner = id == 0x83 || id == 0x84 || id == 0x81 || id == 0x82 || id == 0x87 ? id : 0;
					p += len;
				}
				else if (b[p] == '$' && p + 9 <= b.length)
				{
					int len = (int) u32(b, p + 5);
					if (len < 9)
						break;
					int d = p + 9, n = Math.min(len - 9, b.length - d);
					if (owner == 0x83)
					{
						for (int i = 0; i + 4 <= n; i += 4)
							offsets.add(u32(b, d + i));
					}
					else if (owner == 0x84)
					{
						for (int i = 0; i < n;)
						{
							int tl = b[d + i] & 0xFF;
							titles.add(new String(b, d + i + 1, Math.min(tl, n - i - 1), utf16));
							i += tl + 1;
						}
					}
					else if (owner == 0)
					{
						byte[] data = new byte[n];
						System.arraycopy(b, d, data, 0, n);
						if (chapterType == 2)
							pictures.add(data);
						else
							body.write(inflate(data));
					}
					owner = 0;
					p += len;
				}
				else
					break;
			}
			text = new String(body.toByteArray(), utf16).replace('\u2029', '\n');
			if (textBytes <= 0)
				textBytes = body.size();
			for (int i = 0; i < offsets.size(); i++)
			{
				int start = (int) (offsets.get(i) / 2);
				chapterStarts.add(start);
				addChapter(i < titles.size() ? titles.get(i) : "第" + (i + 1) + "章", start / BLOCK, start % BLOCK);
			}
			if (chapterType == 2)
				for (int i = 0; i < pictures.size(); i++)
					addChapter(String.valueOf(i + 1), i, 0);
			return chapterType != 0 ? 0 : -1;
		}
		catch (IOException e)
		{
			return -1;
		}
		catch (DataFormatException e)
		{
			return -1;
		}
	}

	/** Same as open; 0 when the type is known. */
	public final int detectType(String path)
	{
		return open(path);
	}

	@Override
	protected int count()
	{
		return chapterType == 2 ? pictures.size() : (text.length() + BLOCK - 1) / BLOCK;
	}

	@Override
	protected Object text(int i)
	{
		return text.substring(i * BLOCK, Math.min(text.length(), (i + 1) * BLOCK));
	}

	/** The comic's picture at index (jpeg or png bytes). */
	public final byte[] getPicture(int index)
	{
		return index >= 0 && index < pictures.size() ? pictures.get(index) : null;
	}

	public final int getPictureCount()
	{
		return pictures.size();
	}

	/**
	 * Block number (1-based) into the window. When the block is already held, the result is its
	 * slot as a one-digit string; otherwise its text, with the window reset to it.
	 */
	public final Object loadChapter(int block, boolean partial, int[] poss)
	{
		int unit = block - 1;
		for (int s = 0; s < cursor.size(); s++)
			if (cursor.get(s) == unit && !partial && s < 10)
				return String.valueOf(s);
		return loadChapter(unit, poss);
	}

	/** Char position where the block at window slot starts. */
	public final long getBlockPos(int slot)
	{
		return (long) getPosition(slot) * BLOCK;
	}

	@Override
	protected int unitPos(int unit)
	{
		return unit * BLOCK;
	}

	public final int getBlockStart()
	{
		return getFirstIndex();
	}

	/** Char position of the block added last at the end of the window. */
	public final int getForwardBase()
	{
		return getLastIndex();
	}

	public final int getBackwardBase()
	{
		return getFirstIndex();
	}

	/** 0 when a chapter starts at char position pos (after the line's indentation), -1 otherwise. */
	public final int matchLine(int pos, String line)
	{
		int lead = line.length() - com.fenneLin.util.ChapterPatternMatcher.trimLeading(line).length();
		return chapterStarts.contains(pos) || chapterStarts.contains(pos + lead) ? 0 : -1;
	}

	/** Index of the chapter holding char position pos. */
	public final int getChapterIndex(int pos)
	{
		int found = 0;
		for (int i = 0; i < chapterStarts.size(); i++)
			if (chapterStarts.get(i) <= pos)
				found = i;
		return found;
	}

	/** The text's length in bytes (two per char). */
	public final long getLength()
	{
		return textBytes;
	}

	public final String getNovelName()
	{
		return title;
	}

	public final String getAuthor()
	{
		return author;
	}
}
