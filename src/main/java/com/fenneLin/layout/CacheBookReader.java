/*
 * Opens a mobi or azw file by reading it whole into memory and finding its records through the
 * record table. Record 0 supplies the compression, encoding and title, and the text records are
 * joined into one html string. That html is cut at page-break tags, and each piece becomes plain
 * lines through toText. Each piece is stored in texts while addChapter registers a chapter of the
 * same index, which count and text then serve. open resets the shared instance before each book.
 */
package com.fenneLin.layout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads mobi and azw books (a Palm database: record 0 holds the PalmDOC and MOBI headers, the
 * next records the book's html, stored plain or PalmDOC-compressed). The html is split into
 * chapters at its page breaks and given to the layout as lines of text.
 */
public final class CacheBookReader extends ChapterWindow
{
	private static CacheBookReader instance;
	private final List<String> texts = new ArrayList<String>();
	private String title = "";
	private boolean loaded;

	public static CacheBookReader getInstance()
	{
		if (instance == null)
			instance = new CacheBookReader();
		return instance;
	}

	public static void release()
	{
		instance = null;
	}

	/**
	 * Big-endian: bytes 0x01 0x02 give 258.
	 */
	private static int u16(byte[] b, int p)
	{
		return (b[p] & 0xFF) << 8 | (b[p + 1] & 0xFF);
	}

	private static int u32(byte[] b, int p)
	{
		return u16(b, p) << 16 | u16(b, p + 2);
	}

	/** PalmDOC LZ77: literals, runs of literals, back references and space pairs. */
	static byte[] palmDoc(byte[] in, int len)
	{
		// Starts at four times the input (at least 64) and doubles when fewer than 16 bytes
		// remain, more than one step writes: at most 10 bytes.
		byte[] out = new byte[Math.max(64, len * 4)];
		int o = 0, i = 0;
		while (i < len)
		{
			if (o + 16 >= out.length)
				out = Arrays.copyOf(out, out.length * 2);
			int c = in[i++] & 0xFF;
			if (c >= 1 && c <= 8)
			{
				for (int k = 0; k < c && i < len; k++)
					out[o++] = in[i++];
			}
			else if (c < 0x80)
				out[o++] = (byte) c;
			else if (c >= 0xC0)
			{
				// Codes 0xC0 and up stand for a space plus c XOR 0x80, e.g. 0xE1 gives " a".
				out[o++] = ' ';
				out[o++] = (byte) (c ^ 0x80);
			}
			else if (i < len)
			{
				// Codes 0x80 to 0xBF take the next byte. Of the 14 low bits, the top 11 are the
				// distance and the low 3 are the length minus 3, e.g. 0x80 0x2A gives distance 5
				// and length 5.
				int pair = (c << 8 | (in[i++] & 0xFF)) & 0x3FFF;
				int dist = pair >> 3, n = (pair & 7) + 3;
				// Copying byte by byte lets a reference overlap what it is writing; a zero
				// distance or one reaching before the output's start writes spaces.
				for (int k = 0; k < n; k++, o++)
					out[o] = dist > 0 && o - dist >= 0 ? out[o - dist] : (byte) ' ';
			}
		}
		return Arrays.copyOf(out, o);
	}

	/** Size of a text record without its trailing entries (extra data flags of the MOBI header). */
	private static int trimmed(byte[] b, int start, int end, int flags)
	{
		int size = end - start;
		// Each set bit from 15 down to 1 marks a trailing entry whose size is stored backwards at
		// the record's end, seven bits per byte, stopping at a byte with its high bit set; e.g. a
		// last byte 0x85 strips 5 bytes.
		for (int bit = 15; bit >= 1; bit--)
		{
			if ((flags & (1 << bit)) == 0)
				continue;
			int v = 0, shift = 0, p = start + size - 1;
			for (int k = 0; k < 4 && p >= start; k++, p--)
			{
				v |= (b[p] & 0x7F) << shift;
				shift += 7;
				if ((b[p] & 0x80) != 0)
					break;
			}
			size -= Math.min(v, size);
		}
		// Bit 0 strips one more than the last byte's low two bits, e.g. 0x02 strips 3; every
		// subtraction is clamped so size never goes below 0.
		if ((flags & 1) != 0 && size > 0)
			size -= Math.min((b[start + size - 1] & 3) + 1, size);
		return size;
	}

	/** Reads the book and splits it into chapters; true when it is a readable mobi or azw. */
	public final boolean open(String path)
	{
		filePath = path;
		loaded = false;
		title = "";
		texts.clear();
		chapters.clear();
		cursor.clear();
		try
		{
			File f = new File(path);
			byte[] b = new byte[(int) f.length()];
			InputStream in = new FileInputStream(f);
			try
			{
				for (int n = 0; n < b.length;)
				{
					int r = in.read(b, n, b.length - n);
					if (r < 0)
						break;
					n += r;
				}
			}
			finally
			{
				in.close();
			}
			// The record count sits at offset 76, and each 8-byte table entry from offset 78
			// starts with its record's offset; the added file-length entry lets record i span
			// at[i] to at[i+1].
			int records = u16(b, 76);
			int[] at = new int[records + 1];
			for (int i = 0; i < records; i++)
				at[i] = u32(b, 78 + i * 8);
			at[records] = b.length;
			int r0 = at[0];
			int compression = u16(b, r0), textRecords = u16(b, r0 + 8);
			if (compression != 1 && compression != 2)
				return false;
			// Without the MOBI identifier the text is read as windows-1252, no trailing entries
			// are stripped and the title comes from the file.
			boolean mobi = r0 + 20 <= b.length && new String(b, r0 + 16, 4, "ISO-8859-1").equals("MOBI");
			int headerLen = mobi ? u32(b, r0 + 20) : 0;
			String charset = mobi && u32(b, r0 + 28) == 65001 ? "UTF-8" : "windows-1252";
			int extraFlags = mobi && headerLen >= 0xE4 ? u16(b, r0 + 242) : 0;
			if (mobi)
			{
				int nameAt = u32(b, r0 + 84), nameLen = u32(b, r0 + 88);
				if (nameAt > 0 && r0 + nameAt + nameLen <= b.length)
					title = new String(b, r0 + nameAt, nameLen, charset);
			}
			ByteArrayOutputStream html = new ByteArrayOutputStream();
			for (int i = 1; i <= textRecords && i < records; i++)
			{
				int size = trimmed(b, at[i], at[i + 1], extraFlags);
				if (compression == 2)
				{
					byte[] rec = new byte[size];
					System.arraycopy(b, at[i], rec, 0, size);
					html.write(palmDoc(rec, size));
				}
				else
					html.write(b, at[i], size);
			}
			String doc = new String(html.toByteArray(), charset);
			for (String part : doc.split("(?i)<mbp:pagebreak[^>]*>"))
			{
				String text = toText(part);
				if (text.trim().length() == 0)
					continue;
				// The chapter title is the piece's first line cut to 40 chars; texts.size() before
				// the add is the index that text later uses.
				String first = text.trim().split("\n")[0].trim();
				addChapter(first.length() > 40 ? first.substring(0, 40) : first, texts.size(), 0);
				texts.add(text);
			}
			if (title.length() == 0)
				title = com.fenneLin.util.BookFile.getTitle(path);
			loaded = !texts.isEmpty();
			return loaded;
		}
		catch (IOException e)
		{
			return false;
		}
		catch (RuntimeException e)
		{
			// Runtime errors from malformed data, such as an index past the end of a short file,
			// also give false, with loaded left false.
			return false;
		}
	}

	private static String toText(String html)
	{
		// For example, "<p>A &amp; B</p>" becomes "A & B\n": script and style blocks go with their
		// content, and closing block tags and br become line breaks. Other tags are dropped,
		// entities are decoded and blank lines are removed.
		String s = html.replaceAll("(?is)<(script|style)\\b.*?</\\1>", "");
		s = s.replaceAll("(?i)<(br|/p|/div|/h[1-6]|/li)\\b[^>]*>", "\n").replaceAll("<[^>]+>", "");
		Matcher m = Pattern.compile("&(amp|lt|gt|quot|nbsp|#\\d+);").matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find())
		{
			String e = m.group(1);
			String r = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\""
					: e.equals("nbsp") ? " " : String.valueOf((char) Integer.parseInt(e.substring(1)));
			m.appendReplacement(b, Matcher.quoteReplacement(r));
		}
		m.appendTail(b);
		StringBuilder lines = new StringBuilder();
		for (String line : b.toString().split("\n"))
			if (line.trim().length() > 0)
				lines.append(line.trim()).append('\n');
		return lines.toString();
	}

	@Override
	protected int count()
	{
		return texts.size();
	}

	@Override
	protected Object text(int i)
	{
		return texts.get(i);
	}

	public final String getNovelName()
	{
		return title;
	}

	/** Books here are files on the device, not pages saved from the web. */
	public final boolean isWebNovel()
	{
		return false;
	}

	public final boolean isLoaded()
	{
		return loaded;
	}
}
