/*
 * Pages a plain-text book by byte blocks and finds its chapter headings. open settles the charset
 * and startOffset from a BOM, a byte-pattern probe, a .ucnovel header or a forced code, then loads
 * or builds a table of contiguous blocks of at most 8192 bytes, trimmed at the end for UTF-8 and
 * GB18030 text and cached through Config. turnPage and getPageAt read and decode one block per
 * call and track the visible run of block indexes in a PageCursor, with forwardIndex and backIndex
 * kept at its two ends. prepareChapters runs splitChapters in up to three pattern modes and stores
 * entries located by a block's start byte plus a char offset into that block's decoded text, which
 * the locate, lookup and getChapterText methods search. The analyzing flag, guarded by this
 * object's monitor, hides chapter data during a scan and, when cleared by waitForSplit, stops the
 * scan.
 */
package com.fenneLin.layout;

import android.os.Handler;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.text.TextWindow;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.BookFile;
import com.fenneLin.util.ChapterPatternMatcher;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.TextDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

import common.lang.util.text.StringUtil;

public final class TxtPager {
	/**
	 * cursor is the live run of block indexes being shown; altCursor is a second run used by
	 * setSwapped, and savedCursor holds the main run while the alternate is swapped in.
	 */
	private PageCursor cursor, altCursor, savedCursor;
	/**
	 * Chapter entries: pos is the byte start of the block holding the heading, offset its char
	 * index in that block's decoded text, name its title, percent 0, and flag 0 for a heading or 1
	 * for a word-count part.
	 */
	List<Map<String, Object>> chapters;
	/**
	 * -1 means detect the charset; any other value is an encodingType code used by the next open
	 * and then reset to -1.
	 */
	private int forcedEncoding = -1;
	private String filePath, charset;
	private File file;
	private FileInputStream inputStream;
	/**
	 * filePos follows the stream's byte position while scanning; blockStart is the byte start of
	 * the block readNextChunk decoded last.
	 */
	private long fileSize = -1, filePos, blockStart;
	/**
	 * startOffset counts the BOM or .ucnovel header bytes before the text. forwardIndex and
	 * backIndex mirror the cursor's last and first block index and are -1 before any page is read.
	 */
	private int startOffset, forwardIndex = -1, backIndex = -1;
	private int altForwardIndex = -1, altBackIndex = -1, savedForwardIndex, savedBackIndex;
	private boolean swapped = false;
	/**
	 * Each block map holds pos as a Long byte start and len as an Integer byte count; as built by
	 * makeBlocks, blocks tile the file in order from startOffset to fileSize.
	 */
	private List<Map<String, Object>> blocks;
	/**
	 * Index of the next block readNextChunk decodes during a chapter scan.
	 */
	private int blockIndex;
	/**
	 * One 8192-byte read buffer reused by every read on inputStream; no block built by makeBlocks
	 * is longer than it.
	 */
	private byte[] buffer;
	private char[] charBuffer;
	private static TxtPager instance;
	/**
	 * 0 GB18030, 1 UTF-8 with BOM (or .ucnovel), 2 UTF-8 without BOM, 3 UTF-16LE, 4 UTF-16BE, as
	 * set by detectCharset or open.
	 */
	private int encodingType = -1;
	/**
	 * analyzing is true while chapters are being built; clearing it from another thread asks
	 * splitChapters to stop, which then sets cancelled. hasResult records that a mode already
	 * produced chapters.
	 */
	private boolean hasResult = false, analyzing = false, cancelled = false;
	private Handler handler;
	/**
	 * splitMode selects one of three heading pattern sets; chunkWords counts title-trimmed chars
	 * since the last heading or part break, totalWords since the last heading.
	 */
	private int splitMode = 0, chunkWords = 0, totalWords = 0;
	/**
	 * Word-count parts waiting to be used: subChapters follow the latest heading, fallbackChapters
	 * are made before any heading exists.
	 */
	private List<Map<String, Object>> subChapters = new ArrayList<Map<String, Object>>(), fallbackChapters = new ArrayList<Map<String, Object>>();
	private int chunkCount = 0;
	/**
	 * Plain stores; getReadPosition falls back to readPosition when the cursor holds no block.
	 */
	private int chapterIndex = -1, readPosition;
	
	/**
	 * Assembles four bytes with bytes[0] as the least significant, so {0x0F, 0, 0, 0} gives 15.
	 * Masking each byte with 0xFF keeps sign extension of negative bytes out of the higher bits.
	 */
	private static int readLittleEndianInt(byte[] bytes) {
    	int v = (int)(
                ((bytes[0] & 0xFF))
              | ((bytes[1] & 0xFF) << 8)
              | ((bytes[2] & 0xFF) << 16)
              | ((bytes[3] & 0xFF) << 24));
    	return v;
    }

	/**
	 * Lazily creates the one pager instance; release drops it so the next call starts with a fresh
	 * object.
	 */
	public static TxtPager getInstance() {
		if (instance == null) {
			instance = new TxtPager();
		}
		return instance;
	}

	/**
	 * True for the chars accepted right after a heading's number: spaces, dashes, colons and
	 * closing brackets, in ASCII and full-width forms.
	 */
	public static boolean isTitleSeparator(char c) {
		if (c == ' ' || c == '　' || c == '—' || c == '-' || c == '：' || c == '】' || c == '）' || c == ':' || c == ']'
				|| c == ')')
			return true;
		else
			return false;
	}

	/**
	 * Decides whether a new heading repeats the last accepted one; index and lastIndex hold each
	 * title's number span as [start, end) from findTitleNumber.
	 */
	public static boolean isDuplicateTitle(ChapterPatternMatcher matcher, String title, String lastTitle, int[] index,
			int[] lastIndex, int mode) {
		boolean dup = false;
		// No previous title, or number text that differs ignoring case, means not a duplicate.
		if (lastTitle == null || !title.substring(index[0], index[1]).equalsIgnoreCase(
				lastTitle.substring(lastIndex[0], lastIndex[1])))
			return dup;
		String prefix = title.substring(0, index[0]);
		String lastPrefix = lastTitle.substring(0, lastIndex[0]);
		// Prefixes before the number only count when both titles have one; then one must contain
		// the other or the titles differ.
		if (StringUtil.isNotEmpty(prefix) && StringUtil.isNotEmpty(lastPrefix)) {
			boolean samePrefix;
			if (prefix.contains(lastPrefix)) {
				samePrefix = true;
			} else if (lastPrefix.contains(prefix)) {
				samePrefix = true;
			} else {
				samePrefix = false;
			}
			if (!samePrefix)
				return dup;
		}
		// Mode 0 compares normalized suffixes. With an empty suffix, a trailing 上, 中 or 下 must
		// match the last title's last char, and any other ending counts as a repeat, so "第5章"
		// right after "第5章" is a duplicate.
		if (mode == 0) {
			String suffix1 = matcher.normalizeSuffix(title.substring(index[1]));
			String suffix2 = matcher.normalizeSuffix(lastTitle.substring(lastIndex[1]));
			if (suffix1.length() > 0) {
				if (suffix1.equalsIgnoreCase(suffix2))
					dup = true;
			} else {
				String lastWord = title.substring(title.length() - 1, title.length());
				if ("上中下".contains(lastWord)) {
					if (lastWord.equalsIgnoreCase(lastTitle.substring(lastTitle.length() - 1, lastTitle.length())))
						dup = true;
				} else {
					dup = true;
				}
			}
		} else {
			// Other modes call it a duplicate when the longer raw suffix contains the shorter; an
			// empty suffix is contained in any string, so it always matches.
			String suffix1 = title.substring(index[1]);
			String suffix2 = lastTitle.substring(lastIndex[1]);
			if (suffix1.length() > suffix2.length()) {
				if (suffix1.contains(suffix2))
					dup = true;
			} else {
				if (suffix2.contains(suffix1))
					dup = true;
			}
		}
		return dup;
	}

	/**
	 * Returns the encodingType code and sets charset and startOffset. A BOM decides at once;
	 * otherwise detectEncodingKind judges the probe bytes, and only the all-ASCII case reads
	 * further from the stream.
	 */
	private int detectCharset(byte[] buffer) {
		// UTF-8 BOM = 0xEF 0xBB 0xBF
		// UTF-16 BOM = 0xFE 0xFF
		// UTF-16反向BOM = 0xFF 0xFE
		int isUnicode = -1;
		if (buffer[0] == (byte) 0xEF && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xBF) {
			startOffset = 3;
			isUnicode = 1;
			charset = "UTF-8";
		} else if (buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE) {
			startOffset = 2;
			isUnicode = 3;
			charset = "UTF-16LE";
		} else if (buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0xFF) {
			startOffset = 2;
			isUnicode = 4;
			charset = "UTF-16BE";
		} else {
			startOffset = 0;
			// Kind 0 (UTF-8 pattern) becomes code 2, kind 2 becomes GB18030 code 0, and kind 1
			// (ASCII) keeps reading.
			isUnicode = detectEncodingKind(buffer);
			if (isUnicode == 0) {
				charset = "UTF-8";
				isUnicode = 2;
			} else if (isUnicode == 1) {
				int len = 0, i = 0;
				while (true) {
					len = 500;
					if (fileSize - filePos < len) {
						len = (int) (fileSize - filePos);
						// Reaching the file end with only ASCII seen settles on UTF-8.
						if (len <= 0) {
							charset = "UTF-8";
							isUnicode = 2;
							break;
						}
					}
					try {
						i = inputStream.read(this.buffer, 0, len);
						this.buffer[i] = 0;
						filePos = inputStream.getChannel().position();
					} catch (IOException e) {
						e.printStackTrace();
						charset = "GB18030";
						isUnicode = 0;
						break;
					}
					isUnicode = detectEncodingKind(this.buffer);
					if (isUnicode == 0) {
						charset = "UTF-8";
						isUnicode = 2;
						break;
					} else if (isUnicode == 2) {
						charset = "GB18030";
						isUnicode = 0;
						break;
					}
				}
			} else {
				charset = "GB18030";
				isUnicode = 0;
			}
		}
		return isUnicode;
	}

	/**
	 * Closes the instance's stream and cursors and forgets it; a later getInstance builds a new
	 * pager.
	 */
	public static void release() {
		if (instance != null) {
			instance.closeResources();
			instance = null;
		}
	}

	/**
	 * True for ASCII and full-width commas, periods, question and exclamation marks, closing
	 * quotes and the ellipsis; splitChapters uses it on the char right after a heading's number.
	 */
	private static boolean isSentenceEnd(char c) {
		if (c != ',' && c != '，' && c != '。' && c != '？' && c != '！' && c != '”' && c != '…' && c != '.' && c != '?' && c != '!' && c != '"')
			return false;
		return true;
	}
	
	// Returns 0 when the bytes look like UTF-8, 1 when they are plain ASCII, 2 otherwise.
	private static int detectEncodingKind(byte[] buf) {
		// rst starts as ASCII and changes only after the walk; remain is how many continuation
		// bytes are still due.
		int rst = 1;
		boolean isPlain = true;
		boolean isThreeByte = false;
		int remain = 0;
		int threeByteCount = 0;
		int v90count = 0;
		for (byte ch : buf) {
			if (isPlain && (ch & 0x80) != 0) {
				isPlain = false;
			}
			// A lead byte's count of leading one bits, less one, is how many continuation bytes
			// must follow: 0xE4 shifts through 0xC8 and 0x90 to 0x20, giving 3, so remain is 2 and
			// the char is three-byte.
			if (remain == 0) {
				if ((ch & 0x80) != 0) {
					v90count += 1;
					AppLogger.log("ch = " + ch);
					// count the leading one bits of the lead byte
					do {
						ch <<= 1;
						remain += 1;
					} while ((ch & 0x80) != 0);
					remain = remain - 1;
					// A 10xxxxxx byte where a lead byte is expected cannot begin a UTF-8 char, so
					// the answer is 2 at once.
					if (remain == 0) {
						return 2;
					}
					isThreeByte = remain == 2;
				}
			} else {
				// A byte that is not 10xxxxxx where a continuation is due ends the walk with
				// remain still above zero.
				if ((ch & 0xc0) != 0x80) {
					break;
				}
				remain = remain - 1;
				if (remain == 0 && isThreeByte) {
					threeByteCount += 1;
				}
			}
		}
		AppLogger.log("v90count" + v90count);
		// An unfinished or broken sequence still yields UTF-8 once at least two three-byte chars
		// were complete; otherwise any high byte gives UTF-8 and none gives ASCII.
		if (remain > 0 && threeByteCount < 2) {
			rst = 2;
		} else if (!isPlain) {
			rst = 0;
		}
		return rst;
	}

	/**
	 * Decodes block i through its own stream, so the position of inputStream is not moved; returns
	 * null for an index outside blocks or with no table.
	 */
	private String readBlockText(int i) {
		if (blocks == null || i >= blocks.size() || i < 0)
			return null;
		byte[] buf = new byte[8192];
		Map<String, Object> info = blocks.get(i);
		long pos = (Long) info.get("pos");
		int len = (Integer) info.get("len");
		File f = new File(filePath);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(f);
			inputStream.getChannel().position(pos);
			len = inputStream.read(buf, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return EncodingUtils.getString(buf, 0, len, charset);
	}

	/**
	 * Drops chapters and both cursors and closes the stream; blocks, charset and buffer stay until
	 * the next open replaces them.
	 */
	private void closeResources() {
		if (chapters != null) {
			chapters = null;
		}
		if (cursor != null) {
			cursor.clear();
			cursor = null;
		}
		if (altCursor != null) {
			altCursor.clear();
			altCursor = null;
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			inputStream = null;
		}
	}

	// Skips the header entries of a .ucnovel file so that filePos points at the text.
	private boolean skipUcnovelHeader() {
		// Requires the .ucnovel extension and more than 19 bytes; the first 19 bytes are read and
		// their first four, read little-endian, must equal 15.
		boolean ucnovel = filePath.toLowerCase().endsWith(".ucnovel") && fileSize > 19;
		if (ucnovel) {
			try {
				inputStream.read(buffer, 0, 19);
				int magic = readLittleEndianInt(buffer);
				if (magic == 15) {
					FileChannel ch = inputStream.getChannel();
					long pos = 0;
					// From byte 27 each entry is a 4-byte little-endian length followed by that
					// many bytes, with 12 more bytes before each later length: a first length of
					// 10 puts the next length at 27 + 4 + 10 + 12 = 53.
					for (int i = 0; ; i += 1) {
						if (i == 0) {
							pos = 27;
							ch.position(pos);
							inputStream.read(buffer, 0, 4);
							int chapCount = readLittleEndianInt(buffer);
							pos += 4;
							pos += chapCount;
							ch.position(pos);
						} else {
							pos += 12;
							ch.position(pos);
							// Running out of bytes before a stop value means the file is not
							// treated as .ucnovel.
							if (inputStream.read(buffer, 0, 4) < 4) {
								ucnovel = false;
								break;
							}
							int chapCount = readLittleEndianInt(buffer);
							// A length of 0 or less, or of 255 or more, is taken as the start of
							// the text: filePos and the channel are set back to where those four
							// bytes began.
							if (chapCount >= 255 || chapCount <= 0) {
								filePos = ch.position() - 4;
								ch.position(filePos);
								break;
							} else {
								pos += 4;
								pos += chapCount;
								ch.position(pos);
							}
						}
					}
				} else {
					ucnovel = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				ucnovel = false;
			}
		}
		return ucnovel;
	}

	/**
	 * Reads blocks[blockIndex] into buffer, decodes it into charBuffer as a TextWindow, advances
	 * blockIndex and leaves filePos at the block's end byte. Returns null and releases charBuffer
	 * once every block has been read.
	 */
	private TextWindow readNextChunk() {
		TextWindow window = null;
		if (blockIndex >= blocks.size()) {
			charBuffer = null;
		} else {
			if (charBuffer == null) {
				charBuffer = new char[16 * 1024];
			}
			Map<String, Object> info = blocks.get(blockIndex);
			long start = (Long) info.get("pos");
			int size = (Integer) info.get("len");
			blockStart = start;
			int i = size;
			try {
				inputStream.getChannel().position(blockStart);
				i = inputStream.read(buffer, 0, size);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only the i bytes actually read are decoded, and blockStart pairs the window's char
			// offsets with this block.
			int len = TextDecoder.decode(charBuffer, charset, buffer, i);
			window = new TextWindow(charBuffer, len);
			blockIndex = blockIndex + 1;
			filePos = blockStart + i;
		}
		return window;
	}

	/**
	 * Loads the block table cached under the book's record key, or builds one by walking from
	 * startOffset in reads of up to 8192 bytes and saves it. A build leaves filePos at fileSize.
	 */
	private void makeBlocks() {
		blocks = Config.GetTxtBlocks(new BookFile(filePath).getRecordKey());
		if (blocks == null || blocks.size() <= 0) {
			if (blocks == null) {
				blocks = new ArrayList<Map<String, Object>>();
			}
			long time1 = System.currentTimeMillis();
			for (filePos = startOffset; filePos < fileSize;) {
				long step = 8192;
				if (fileSize - 1 - filePos < 8192) {
					step = fileSize - filePos;
				}
				// UTF-16 codes 3 and 4 take no read here: their blocks are plain 8192-byte steps,
				// an even count, with only the last one shorter.
				if (encodingType == 1 || encodingType == 2) {
					try {
						inputStream.getChannel().position(filePos);
						step = inputStream.read(buffer, 0, (int) step);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// keep a UTF-8 character from being split across blocks
					if (filePos + step < fileSize) {
						// Unless this is the file's last piece, bytes are dropped from the end
						// back to the nearest ASCII byte or through the nearest lead byte
						// 0xE0–0xEF. An ending of E4 B8 AD drops all three bytes, so that char
						// starts the next block; an ASCII ending drops nothing.
						int index = 0;
						for (int i = (int) (step - 1); i >= 0; i--) {
							if (buffer[i] >= 0)
								break;
							else {
								index += 1;
								if (buffer[i] >= (byte) 0xe0 && buffer[i] <= (byte) 0xef)
									break;
							}
						}
						step -= index;
					}
				} else if (encodingType == 0) {
					try {
						inputStream.getChannel().position(filePos);
						step = inputStream.read(buffer, 0, (int) step);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// drop the last byte if it starts a double-byte character
					String s = EncodingUtils.getString(buffer, 0, (int) step, charset);
					// The last byte is kept only when the final two bytes decode to one char that
					// also ends the whole decoded block; otherwise one byte is dropped, which also
					// happens for an ASCII ending such as 'a' 'b'.
					if (step - 1 > 0 && filePos + step < fileSize) {
						String s2 = EncodingUtils.getString(buffer, (int) (step - 2), 2, charset);
						if (s2.length() == 1 && s.endsWith(s2)) {
							step = step - 0;
						} else {
							step = step - 1;
						}
					}
				}
				// pos is boxed as Long and len as Integer; every reader of the table casts to
				// exactly these types.
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("pos", filePos);
				info.put("len", (int) step);
				blocks.add(info);
				filePos = filePos + step;
			}
			Config.SaveTxtBlocks(new BookFile(filePath).getRecordKey(), blocks);
			long time2 = System.currentTimeMillis();
			AppLogger.log(">>>>>>>>>>>MakeBlocks cost = " + (time2 - time1));
		}
	}

	/**
	 * Discards pending word-count parts and resets the counters; runs when a heading is accepted
	 * and at the start and end of a scan.
	 */
	private void clearChapterBuffers() {
		fallbackChapters.clear();
		subChapters.clear();
		chunkWords = 0;
		totalWords = 0;
		chunkCount = 0;
	}

	/**
	 * Reads block index as a fresh one-block run: the cursor is cleared and forwardIndex or
	 * backIndex is set just past index, so one turnPage step lands on it. Returns null for an
	 * index outside blocks.
	 */
	public final Object getPageAt(int index, int[] pdiff) {
		String text = null;
		if (blocks == null || index >= blocks.size() || index < 0)
			text = null;
		else {
			// Past forwardIndex the step goes forward from index-1; in every other case it goes
			// backward from index+1. Both paths read block index.
			if (index > forwardIndex || index < backIndex) {
				if (index > forwardIndex) {
					cursor.clear();
					forwardIndex = index - 1;
					text = turnPage(true, pdiff);
				} else {
					cursor.clear();
					backIndex = index + 1;
					text = turnPage(false, pdiff);
				}
			} else {
				cursor.clear();
				backIndex = index + 1;
				text = turnPage(false, pdiff);
			}
		}
		return text;
	}

	/**
	 * Extends the cursor by the block after forwardIndex or before backIndex and returns its
	 * decoded text, or null with nothing changed at either end of the book. diffval[0] becomes 1
	 * on the last block, -1 on the first and 0 between; a one-block book reports 1.
	 */
	public final String turnPage(boolean forward, int[] diffval) {
		String page = null;
		if (forward) {
			if (forwardIndex < blocks.size() - 1) {
				forwardIndex = forwardIndex + 1;
				Map<String, Object> info = blocks.get(forwardIndex);
				long start = (Long) info.get("pos");
				int size = (Integer) info.get("len");
				int i = size;
				try {
					inputStream.getChannel().position(start);
					i = inputStream.read(buffer, 0, size);
				} catch (IOException e) {
					e.printStackTrace();
				}
				page = EncodingUtils.getString(buffer, 0, i, charset);
				// backIndex is reread from the cursor's first entry after appending, so both ends
				// stay in step with the run.
				cursor.append(forwardIndex);
				backIndex = cursor.get(0);
				if (diffval != null) {
					if (forwardIndex == blocks.size() - 1) {
						diffval[0] = 1;
					} else if (forwardIndex == 0) {
						diffval[0] = -1;
					} else {
						diffval[0] = 0;
					}
				}
			}
		} else {
			if (backIndex > 0) {
				backIndex = backIndex - 1;
				Map<String, Object> info = blocks.get(backIndex);
				long start = (Long) info.get("pos");
				int size = (Integer) info.get("len");
				int i = size;
				try {
					inputStream.getChannel().position(start);
					i = inputStream.read(buffer, 0, size);
				} catch (IOException e) {
					e.printStackTrace();
				}
				page = EncodingUtils.getString(buffer, 0, i, charset);
				cursor.prepend(backIndex);
				forwardIndex = cursor.getLast();
				if (diffval != null) {
					if (backIndex == blocks.size() - 1) {
						diffval[0] = 1;
					} else if (backIndex == 0) {
						diffval[0] = -1;
					} else {
						diffval[0] = 0;
					}
				}
			}
		}
		return page;
	}

	/**
	 * While a scan runs, posts message 20 to the handler and returns null. With no chapters
	 * loaded, loads the list cached under the contents key, passing diffval on. Otherwise, for
	 * diffval {block byte start, char offset}, it sets diffval[0] to the index of the last chapter
	 * starting at or before that place, or 0 if none does.
	 */
	public final List<Map<String, Object>> getChapters(final int[] diffval) {
		List<Map<String, Object>> rst = null;
		if (analyzing) {
			if (handler != null) {
				handler.sendEmptyMessage(20);
			}
		} else {
			if (chapters == null || chapters.size() <= 0) {
				chapters = Config.GetTxtContents(new BookFile(filePath).getContentsKey(), diffval);
				rst = chapters;
			} else {
				if (diffval == null) {
					rst = chapters;
				} else {
					int pos = diffval[0];
					int offset = diffval[1];
					// The guess scales the byte position over the list: byte 12288 of 24576 with 4
					// chapters gives index 2, and the walks below correct it.
					int index = (int) (pos * 1.0f / fileSize * chapters.size());
					boolean forward = true;
					Map<String, Object> info = chapters.get(index);
					int pos1 = (Integer) info.get("pos");
					int offset1 = (Integer) info.get("offset");
					if (pos == pos1) {
						if (offset < offset1) {
							index = index - 1;
							forward = false;
						} else {
							if (offset < offset1) {
								forward = false;
							} else {
								index = index + 1;
								forward = true;
							}
						}
					} else {
						if (pos > pos1) {
							index = index + 1;
							forward = true;
						} else {
							index = index - 1;
							forward = false;
						}
					}
					// The forward walk stops at the first entry after the place and steps back
					// one; the backward walk stops at the first entry at or before it.
					if (forward) {
						while (index < chapters.size()) {
							info = chapters.get(index);
							pos1 = (Integer) info.get("pos");
							offset1 = (Integer) info.get("offset");
							if (pos1 == pos && offset1 > offset) {
								break;
							}
							if (pos1 > pos) {
								break;
							}
							index = index + 1;
						}
						index = index - 1;
					} else {
						while (index >= 0) {
							info = chapters.get(index);
							pos1 = (Integer) info.get("pos");
							offset1 = (Integer) info.get("offset");
							if (pos1 == pos && offset1 <= offset) {
								break;
							}
							if (pos1 < pos) {
								break;
							}
							index = index - 1;
						}
						if (index < 0) {
							index = 0;
						}
					}
					diffval[0] = index;
					rst = chapters;
				}
			}
		}
		return rst;
	}
	
	/**
	 * Returns the chapter starting exactly at (pos, offset), or null, and null during a scan. A
	 * leading 扉页 entry is taken out for the search, so it is never returned and the guess scales
	 * over the other chapters, and it is reinserted after the search.
	 */
	public final Map<String, Object> getChapterAt(int pos, int offset) {
    	Map<String, Object> rst = null;
    	if (analyzing)
    		return rst;
    	if (chapters != null && chapters.size() > 0) {
    		Map<String, Object> omitted = null;
			if (((String) chapters.get(0).get("name")).equalsIgnoreCase("扉页")) {
				omitted = chapters.remove(0);
			}
			if (chapters.size() > 0) {
				int index = (int) (pos * 1.0f / fileSize * chapters.size());
				boolean adjust = false, forward = true;
				Map<String, Object> info = chapters.get(index);
				int pos1 = (Integer) info.get("pos");
				int offset1 = (Integer) info.get("offset");
				// A hit at the guessed index needs no walk; otherwise the walk moves toward the
				// place and succeeds only if it meets an entry with the same pos and offset.
				if (pos == pos1) {
					if (offset > offset1) {
						forward = true;
					} else {
						if (offset < offset1) {
							forward = false;
						} else {
							adjust = true;
							forward = true;
						}
					}
				} else {
					if (pos > pos1) {
						forward = true;
					} else {
						forward = false;
					}
				}
				if (!adjust) {
					if (forward) {
						for (; index < chapters.size(); index += 1) {
							info = chapters.get(index);
							pos1 = (Integer) info.get("pos");
							offset1 = (Integer) info.get("offset");
							int flag = (Integer) info.get("flag");
							if (pos1 < pos)
								continue;
							if (pos1 != pos)
								break;
							if (offset1 < offset)
								continue;
							if (offset1 == offset) {
								adjust = true;
							}
							break;
						}
					} else {
						for (; index >= 0; index -= 1) {
							info = chapters.get(index);
							pos1 = (Integer) info.get("pos");
							offset1 = (Integer) info.get("offset");
							if (pos1 > pos)
								continue;
							if (pos1 != pos)
								break;
							if (offset1 > offset)
								continue;
							if (offset1 == offset) {
								adjust = true;
							}
							break;
						}
					}
				}
				if (adjust) {
					rst = info;
				}
				if (omitted != null) {
					chapters.add(0, omitted);
				}
			}
    	}
    	return rst;
    }
	
	/**
	 * Same exact-match search as getChapterAt over a caller's list, without the analyzing check;
	 * the list is changed during the call when its head is 扉页.
	 */
	public final Map<String, Object> findChapterIn(List<Map<String, Object>> list, int pos, int offset) {
    	Map<String, Object> rst = null;
    	if (list != null && list.size() > 0) {
    		Map<String, Object> omitted = null;
			if (((String) list.get(0).get("name")).equalsIgnoreCase("扉页")) {
				omitted = list.remove(0);
			}
			if (list.size() > 0) {
				int index = (int) (pos * 1.0f / fileSize * list.size());
				boolean adjust = false, forward = true;
				Map<String, Object> info = list.get(index);
				int pos1 = (Integer) info.get("pos");
				int offset1 = (Integer) info.get("offset");
				if (pos == pos1) {
					if (offset > offset1) {
						forward = true;
					} else {
						if (offset < offset1) {
							forward = false;
						} else {
							adjust = true;
							forward = true;
						}
					}
				} else {
					if (pos > pos1) {
						forward = true;
					} else {
						forward = false;
					}
				}
				if (!adjust) {
					if (forward) {
						for (; index < list.size(); index += 1) {
							info = list.get(index);
							pos1 = (Integer) info.get("pos");
							offset1 = (Integer) info.get("offset");
							int flag = (Integer) info.get("flag");
							if (pos1 < pos)
								continue;
							if (pos1 != pos)
								break;
							if (offset1 < offset)
								continue;
							if (offset1 == offset) {
								adjust = true;
							}
							break;
						}
					} else {
						for (; index >= 0; index -= 1) {
							info = list.get(index);
							pos1 = (Integer) info.get("pos");
							offset1 = (Integer) info.get("offset");
							if (pos1 > pos)
								continue;
							if (pos1 != pos)
								break;
							if (offset1 > offset)
								continue;
							if (offset1 == offset) {
								adjust = true;
							}
							break;
						}
					}
				}
				if (adjust) {
					rst = info;
				}
				if (omitted != null) {
					list.add(0, omitted);
				}
			}
    	}
    	return rst;
    }

	/**
	 * Takes an encodingType code that the next open uses once instead of detection.
	 */
	public final void setForcedEncoding(int enc) {
		forcedEncoding = enc;
	}

	public final void setHandler(Handler h) {
		handler = h;
	}

	/**
	 * Fills a fixed status string, the chapter count (0 during a scan) and an empty latest
	 * chapter.
	 */
	public final void fillBookInfo(BookMeta.MBookSimpleInfo info) {
		info.status = "完本";
		info.chapterCount = !analyzing && chapters != null ? chapters.size() : 0;
		info.latestChapter = "";
	}

	/**
	 * Switching on saves the main cursor and indexes and installs the alternate set; switching off
	 * stores the alternate's progress back and restores the main set. A repeated call with the
	 * same value does nothing, so the saved set is not overwritten.
	 */
	public final void setSwapped(boolean isSwapped) {
		if (isSwapped) {
			if (!swapped) {
				savedForwardIndex = forwardIndex;
				savedBackIndex = backIndex;
				savedCursor = cursor;
				forwardIndex = altForwardIndex;
				backIndex = altBackIndex;
				cursor = altCursor;
				swapped = true;
			}
		} else {
			if (swapped) {
				altForwardIndex = forwardIndex;
				altBackIndex = backIndex;
				altCursor = cursor;
				forwardIndex = savedForwardIndex;
				backIndex = savedBackIndex;
				cursor = savedCursor;
				swapped = false;
			}
		}
	}

	/**
	 * Scans every block once with splitMode's pattern set and rebuilds chapters; returns true when
	 * any entry results. Each trimmed line counts toward word-count parts and, if at least
	 * minChapTitleLength and under 64 chars, is tested as a prologue word, a numbered heading or,
	 * in mode 0, an English chapter line. The result is saved under the record key, and the scan
	 * returns false once analyzing is cleared by another thread.
	 */
	public final boolean splitChapters(ChapterPatternMatcher m) {
		analyzing = true;
		int minChapTitleLength = 3;
		String pattern = null;
		if (chapters == null) {
			chapters = new ArrayList<Map<String, Object>>();
		}
		chapters.clear();
		clearChapterBuffers();
		if (splitMode == 0) {
			m.setPatterns("[第]?[\\s]*[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ两〇]+[\\s]*[章节卷集回]",
					"[第]?[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]+[\\s\\.\\)\\]　、】）]*");
			m.setEnglishPattern("^chapter[\\s]*[0-9]+");
			minChapTitleLength = 3;
		} else if (splitMode == 1) {
			m.setPatterns("[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ☆★]+[章节集回]?[\\s\\.\\)\\]•　、】）]+",
					"[第]?[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]+[\\s\\.\\)\\]　、】）]*");
			minChapTitleLength = 1;
		} else {
			m.setPatterns(
					"^[\\s]*(([\\[【]?正文[\\]】]?)|([章卷][0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ两〇]+))[\\s　、】）]+",
					"[第]?[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]+[\\s\\.\\)\\]　、】）]*");
			minChapTitleLength = 2;
		}
		m.setPunctuationPattern("[、，：；‘’“”]");
		// The scan restarts at the first block, with filePos and blockStart at the start of the
		// text.
		blockIndex = 0;
		String chapterTitle = null;
		int[] chapterTitleIndex = new int[2], lastChapterTitleIndex = new int[2];
		int lastPageBegin = startOffset, pos = 0, chunkSize = 0;
		filePos = startOffset;
		blockStart = startOffset;
		// lastBlockRemainder is the previous block's text after its last newline; lastBlockStart
		// and pos, its char index in that block, let a heading found in it be stored against the
		// earlier block.
		String lastBlockRemainder = null;
		long lastBlockStart = 0;
		while (true) {
			TextWindow window = readNextChunk();
			if (window == null)
				break;
			if (!analyzing)
				break;
			int remainderLength = 0;
			int line_begin = 0;
			// the unfinished last line of the previous block is checked first
			if (lastBlockRemainder != null) {
				// The remainder is prepended, so this window's char indexes run remainderLength
				// ahead of the block's own text; the window's first newline closes the carried
				// line.
				remainderLength = lastBlockRemainder.length();
				if (remainderLength > 0) {
					window.prepend(lastBlockRemainder);
					int end = window.indexOfNewline(0);
					if (end != -1) {
						// A CRLF line ending is cut before the '\r'.
						if (window.charAt(end - 1) == '\r') {
							pattern = window.substring(0, end - 1);
						} else {
							pattern = window.substring(0, end);
						}
						int l = pattern.length();
						pattern = ChapterPatternMatcher.trimLeading(pattern);
						// skip counts the leading blanks trimmed away, so the stored offset points
						// at the title's first visible char.
						int skip = l - pattern.length();
						String chapterTitle1 = ChapterPatternMatcher.trimTrailing(pattern);
						l = chapterTitle1.length();
						if (l >= minChapTitleLength && l < 64) {
							if (l == 2 && (chapterTitle1.equalsIgnoreCase("引子")
									|| chapterTitle1.equalsIgnoreCase("楔子") || chapterTitle1.equalsIgnoreCase("前言")
									|| chapterTitle1.equalsIgnoreCase("引言") || chapterTitle1.equalsIgnoreCase("序言"))) {
								Map<String, Object> chapter1 = new HashMap<String, Object>();
								chapter1.put("pos", (int) lastBlockStart);
								chapter1.put("offset", pos + skip);
								chapter1.put("percent", 0);
								chapter1.put("name", chapterTitle1);
								chapter1.put("flag", 0);
								chapters.add(chapter1);
								clearChapterBuffers();
								// lastPageBegin estimates the heading's byte position by scaling
								// its char index over the previous block: char 1500 of a 3000-char
								// window in the block at 8192 that ends at 16384 gives 12288.
								lastPageBegin = (int) (lastBlockStart + (pos + skip) * 1.0f / chunkSize * (blockStart - lastBlockStart));
							} else {
								// maxTitle is passed to findTitleNumber: 20 in mode 0, 3 in the
								// other modes.
								int maxTitle = 20;
								if (splitMode == 1) {
									maxTitle = 3;
								} else if (splitMode == 2) {
									maxTitle = 3;
								}
								m.findTitleNumber(chapterTitle1, chapterTitleIndex, maxTitle, splitMode);
								if (chapterTitleIndex[1] > 0) {
									boolean valid = true;
									// Mode 0 rejects punctuation before the number, and a
									// non-separator char right after the number that is a sentence
									// mark, ends the title, or is followed by punctuation; the
									// other modes only reject punctuation after the number.
									if (splitMode == 0) {
										if (chapterTitleIndex[0] > 0) {
											if (m.containsPunctuation(chapterTitle1.substring(0, chapterTitleIndex[0])))
												valid = false;
										}
										if (valid) {
											String sub = "";
											if (chapterTitle1.length() > chapterTitleIndex[1]) {
												if (!isTitleSeparator(chapterTitle1.charAt(chapterTitleIndex[1]))) {
													if (isSentenceEnd(chapterTitle1.charAt(chapterTitleIndex[1]))
															|| chapterTitle1.length() == chapterTitleIndex[1] + 1) {
														valid = false;
													} else {
														sub = chapterTitle1.substring(chapterTitleIndex[1] + 1);
														if (m.containsPunctuation(sub)) {
															valid = false;
														}
													}
												}
											}
										}
									} else {
										if (chapterTitle1.length() > chapterTitleIndex[1]) {
											String sub = chapterTitle1.substring(chapterTitleIndex[1]);
											if (m.containsPunctuation(sub)) {
												valid = false;
											}
										}
									}
									if (valid) {
										int diff = pos + skip;
										int newPageBegin = (int) (lastBlockStart + diff * 1.0f / chunkSize * (blockStart - lastBlockStart));
										// Once a heading past startOffset exists, one estimated
										// under 400 bytes after it is rejected as too close.
										if (lastPageBegin > startOffset) {
											if (newPageBegin - lastPageBegin < 400) {
												valid = false;
											}
										}
										if (valid) {
											valid = !isDuplicateTitle(m, chapterTitle1, chapterTitle, chapterTitleIndex,
													lastChapterTitleIndex, splitMode);
											if (valid) {
												Map<String, Object> chapter = new HashMap<String, Object>();
												chapter.put("pos", (int) lastBlockStart);
												chapter.put("offset", pos + skip);
												chapter.put("percent", 0);
												chapter.put("name", chapterTitle1);
												chapter.put("flag", 0);
												chapters.add(chapter);
												clearChapterBuffers();
												lastChapterTitleIndex[0] = chapterTitleIndex[0];
												lastChapterTitleIndex[1] = chapterTitleIndex[1];
												chapterTitle = chapterTitle1;
												lastPageBegin = newPageBegin;
											}
										}
									}
								} else {
									if (splitMode == 0) {
										if (m.matchesEnglishPattern(chapterTitle1)) {
											Map<String, Object> chapter = new HashMap<String, Object>();
											chapter.put("pos", (int) lastBlockStart);
											chapter.put("offset", pos + skip);
											chapter.put("percent", 0);
											chapter.put("name", chapterTitle1);
											chapter.put("flag", 0);
											chapters.add(chapter);
											clearChapterBuffers();
											lastPageBegin = (int) (lastBlockStart + (pos + skip) * 1.0f / chunkSize
													* (blockStart - lastBlockStart));
										}
									}
								}
							}
						} else if (l == 2 && (chapterTitle1.equalsIgnoreCase("引子")
								|| chapterTitle1.equalsIgnoreCase("楔子") || chapterTitle1.equalsIgnoreCase("前言")
								|| chapterTitle1.equalsIgnoreCase("引言") || chapterTitle1.equalsIgnoreCase("序言"))) {
							Map<String, Object> chapter = new HashMap<String, Object>();
							chapter.put("pos", (int) lastBlockStart);
							chapter.put("offset", pos + skip);
							chapter.put("percent", 0);
							chapter.put("name", chapterTitle1);
							chapter.put("flag", 0);
							chapters.add(chapter);
							clearChapterBuffers();
							lastPageBegin = (int) (lastBlockStart + (pos + skip) * 1.0f / chunkSize * (blockStart - lastBlockStart));
						}
						// Lines in this window now start after the carried line.
						line_begin = end + 1;
					}
				}
			}
			// chunkSize is this window's char length, remainder included; it scales char indexes
			// to bytes.
			chunkSize = window.length();
			int line_end = -1;
			while (true) {
				line_end = window.indexOfNewline(line_begin);
				if (line_end == -1)
					break;
				// A newline at the window's first char is skipped without forming a line.
				if (line_end == 0) {
					line_begin = line_end + 1;
					continue;
				}
				else {
					if (window.charAt(line_end - 1) == '\r') {
						pattern = window.substring(line_begin, line_end - 1);
					} else {
						pattern = window.substring(line_begin, line_end);
					}
					int l = pattern.length();
					pattern = ChapterPatternMatcher.trimLeading(pattern);
					int skip = l - pattern.length();
					String chapterTitle1 = ChapterPatternMatcher.trimTrailing(pattern);
					l = chapterTitle1.length();
					// Both counters take each line's trimmed length, heading lines included.
					totalWords += l;
					chunkWords += l;
					// long stretches without a title are split into numbered parts
					if (chunkWords > OnlineParams.iTxtChapterWordCount) {
						// The part is stored at this line. After a heading it takes that heading's
						// name plus (chunkCount+1), so numbering starts at (2); before any heading
						// it takes the fixed prefix with chunkCount and goes to fallbackChapters.
						chunkCount += 1;
						Map<String, Object> chapter = new HashMap<String, Object>();
						chapter.put("pos", (int) blockStart);
						chapter.put("offset", line_begin - remainderLength + skip);
						chapter.put("percent", 0);
						if (chapters.size() > 0) {
							String section = ((String) chapters.get(chapters.size() - 1).get("name"));
							chapter.put("name", section + " (" + (chunkCount + 1) + ")");
							subChapters.add(chapter);
						} else {
							chapter.put("name", "正文 (" + chunkCount + ")");
							fallbackChapters.add(chapter);
						}
						chapter.put("flag", 1);
						chunkWords = 0;
					}
					if (l >= minChapTitleLength && l < 64) {
						if (l == 2 && (chapterTitle1.equalsIgnoreCase("引子") || chapterTitle1.equalsIgnoreCase("楔子")
								|| chapterTitle1.equalsIgnoreCase("前言") || chapterTitle1.equalsIgnoreCase("引言")
								|| chapterTitle1.equalsIgnoreCase("序言"))) {
							Map<String, Object> chapter1 = new HashMap<String, Object>();
							chapter1.put("pos", (int) blockStart);
							chapter1.put("offset", line_begin - remainderLength + skip);
							chapter1.put("percent", 0);
							chapter1.put("name", chapterTitle1);
							chapter1.put("flag", 0);
							chapters.add(chapter1);
							clearChapterBuffers();
							lastPageBegin = (int) (blockStart + (line_begin - remainderLength + skip) * 1.0f / chunkSize
									* (filePos - blockStart));
							// Clamping to startOffset+1 keeps the 400-byte spacing check active
							// even after a heading at the very start of the text.
							if (lastPageBegin <= startOffset) {
								lastPageBegin = startOffset + 1;
							}
						} else {
							int maxTitle = 20;
							if (splitMode == 1) {
								maxTitle = 3;
							} else if (splitMode == 2) {
								maxTitle = 3;
							}
							m.findTitleNumber(chapterTitle1, chapterTitleIndex, maxTitle, splitMode);
							if (chapterTitleIndex[1] > 0) {
								boolean valid = true;
								if (splitMode == 0) {
									if (chapterTitleIndex[0] > 0) {
										if (m.containsPunctuation(chapterTitle1.substring(0, chapterTitleIndex[0])))
											valid = false;
									}
									if (valid) {
										String sub = "";
										if (chapterTitle1.length() > chapterTitleIndex[1]) {
											if (!isTitleSeparator(chapterTitle1.charAt(chapterTitleIndex[1]))) {
												if (isSentenceEnd(chapterTitle1.charAt(chapterTitleIndex[1]))
														|| chapterTitle1.length() == chapterTitleIndex[1] + 1) {
													valid = false;
												} else {
													sub = chapterTitle1.substring(chapterTitleIndex[1] + 1);
													if (m.containsPunctuation(sub)) {
														valid = false;
													}
												}
											}
										}
									}
								} else {
									if (chapterTitle1.length() > chapterTitleIndex[1]) {
										String sub = chapterTitle1.substring(chapterTitleIndex[1]);
										if (m.containsPunctuation(sub)) {
											valid = false;
										}
									}
								}
								if (valid) {
									int diff = line_begin - remainderLength + skip;
									// The byte estimate adds to blockStart the char index scaled
									// by this block's byte length, filePos - blockStart.
									int newPageBegin = (int) (blockStart + diff * 1.0f / chunkSize
											* (filePos - blockStart));
									if (lastPageBegin > startOffset) {
										if (newPageBegin - lastPageBegin < 400) {
											valid = false;
										}
									}
									if (valid) {
										valid = !isDuplicateTitle(m, chapterTitle1, chapterTitle, chapterTitleIndex,
												lastChapterTitleIndex, splitMode);
									}
									if (valid) {
										// When over the word limit plus 500 chars have passed
										// since the last heading, its pending parts go in before
										// the new heading, less the last part if fewer than 500
										// chars followed it; otherwise clearChapterBuffers
										// discards them.
										if (totalWords > OnlineParams.iTxtChapterWordCount + 500) {
											if (chunkWords < 500 && subChapters.size() > 0) {
												subChapters.remove(subChapters.size() - 1);
											}
											if (subChapters.size() > 0) {
												chapters.addAll(subChapters);
											}
										}
										Map<String, Object> chapter = new HashMap<String, Object>();
										chapter.put("pos", (int) blockStart);
										chapter.put("offset", line_begin - remainderLength + skip);
										chapter.put("percent", 0);
										chapter.put("name", chapterTitle1);
										chapter.put("flag", 0);
										chapters.add(chapter);
										clearChapterBuffers();
										if (newPageBegin <= startOffset) {
											newPageBegin = startOffset + 1;
										}
										lastPageBegin = newPageBegin;
										lastChapterTitleIndex[0] = chapterTitleIndex[0];
										lastChapterTitleIndex[1] = chapterTitleIndex[1];
										chapterTitle = chapterTitle1;
									}
								}
							} else {
								if (splitMode == 0) {
									if (m.matchesEnglishPattern(chapterTitle1)) {
										Map<String, Object> chapter = new HashMap<String, Object>();
										chapter.put("pos", (int) blockStart);
										chapter.put("offset", line_begin - remainderLength + skip);
										chapter.put("percent", 0);
										chapter.put("name", chapterTitle1);
										chapter.put("flag", 0);
										chapters.add(chapter);
										clearChapterBuffers();
										lastPageBegin = (int) (blockStart + (line_begin - remainderLength + skip) * 1.0f
												/ chunkSize * (filePos - blockStart));
										if (lastPageBegin <= startOffset) {
											lastPageBegin = startOffset + 1;
										}
									}
								}
							}
						}
					} else if (l == 2 && (chapterTitle1.equalsIgnoreCase("引子") || chapterTitle1.equalsIgnoreCase("楔子")
							|| chapterTitle1.equalsIgnoreCase("前言") || chapterTitle1.equalsIgnoreCase("引言")
							|| chapterTitle1.equalsIgnoreCase("序言"))) {
						Map<String, Object> chapter1 = new HashMap<String, Object>();
						chapter1.put("pos", (int) blockStart);
						chapter1.put("offset", line_begin - remainderLength + skip);
						chapter1.put("percent", 0);
						chapter1.put("name", chapterTitle1);
						chapter1.put("flag", 0);
						chapters.add(chapter1);
						clearChapterBuffers();
						lastPageBegin = (int) (blockStart
								+ (line_begin - remainderLength + skip) * 1.0f / chunkSize * (filePos - blockStart));
						if (lastPageBegin <= startOffset) {
							lastPageBegin = startOffset + 1;
						}
					}
					line_begin = line_end + 1;
				}
			}
			// The text after the last newline carries into the next window; pos becomes its char
			// index within this block's own text.
			lastBlockRemainder = window.remainderFrom(line_begin);
			lastBlockStart = blockStart;
			pos = line_begin - remainderLength;
			if (analyzing == false)
				break;
		}
		// Cancellation is checked under the monitor so the thread waiting in waitForSplit is woken
		// by notify.
		synchronized (this) {
			if (analyzing == false) {
				cancelled = true;
				AppLogger.log("canceled");
				notify();
				return false;
			}
		}
		// With headings found, the last heading's pending parts are appended; with none, mode 2
		// falls back to the word-count parts unless an earlier mode already had a result.
		int count = chapters.size();
		if (count > 0) {
			hasResult = true;
			if (subChapters.size() > 0) {
				chapters.addAll(subChapters);
			}
		} else {
			if (!hasResult && splitMode == 2 && fallbackChapters.size() > 0) {
				chapters.addAll(fallbackChapters);
			}
		}
		clearChapterBuffers();
		count = chapters.size();
		if (count > 0) {
			Map<String, Object> info = chapters.get(0);
			int pos1 = (Integer) info.get("pos");
			int offset = (Integer) info.get("offset");
			// A 扉页 entry at startOffset with offset 0 is put first when the first entry starts
			// later, so the text before it has an entry.
			if (pos1 != startOffset || offset != 0) {
				Map<String, Object> chapter2 = new HashMap<String, Object>();
				chapter2.put("pos", startOffset);
				chapter2.put("offset", 0);
				chapter2.put("percent", 0);
				chapter2.put("name", "扉页");
				chapter2.put("flag", 0);
				chapters.add(0, chapter2);
			}
			Config.SaveTxtContents(new BookFile(filePath).getRecordKey(), chapters);
		} else {
			Config.SaveTxtContents(new BookFile(filePath).getRecordKey(), chapters);
		}
		// analyzing is cleared here only if no one cancelled meanwhile; the result is whether any
		// entry exists.
		synchronized (this) {
			if (analyzing == false) {
				cancelled = true;
				notify();
				return false;
			}
			analyzing = false;
		}
		return count > 0;
	}

	/**
	 * Opens filePath1, settles charset and startOffset, clears stored read data when the size
	 * differs from lastFileSize, and loads or builds the block table. Returns false if the file
	 * cannot be opened or its first bytes cannot be read.
	 */
	public final boolean open(String filePath1, long lastFileSize) {
		closeResources();
		this.filePath = filePath1;
		file = new File(this.filePath);
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		fileSize = file.length();
		if (buffer == null) {
			buffer = new byte[8192];
		}
		boolean ucnovel = skipUcnovelHeader();
		if (!ucnovel) {
			// Up to 512 bytes from the file start serve as the charset probe, and filePos is left
			// after them.
			int i = 512;
			if (fileSize < 512) {
				i = (int) fileSize;
			}
			try {
				FileChannel ch = inputStream.getChannel();
				ch.position(0);
				i = inputStream.read(buffer, 0, i);
				buffer[i] = 0;
				filePos = ch.position();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return false;
			}
			// A forced code is used once and BOM checks still set startOffset: codes 1 and 2
			// become 2 without a UTF-8 BOM, 3 and 4 read as UTF-16LE unless an FE FF BOM selects
			// UTF-16BE and code 4, and any other code means GB18030.
			if (forcedEncoding == -1) {
				encodingType = detectCharset(buffer);
			} else {
				encodingType = forcedEncoding;
				forcedEncoding = -1;
				switch (encodingType) {
				case 1:
				case 2:
					charset = "UTF-8";
					if (buffer[0] == (byte) 0xEF && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xBF) {
						startOffset = 3;
					} else {
						startOffset = 0;
						encodingType = 2;
					}
					break;
				case 3:
				case 4:
					startOffset = buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE ? 2 : 0;
					charset = "UTF-16LE";
					if (buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0xFF) {
						startOffset = 2;
						charset = "UTF-16BE";
						encodingType = 4;
					}
					break;
				default:
					startOffset = 0;
					charset = "GB18030";
					break;
				}
			}
		} else {
			// .ucnovel text is read as UTF-8 from the end of its header, where skipUcnovelHeader
			// left filePos.
			if (forcedEncoding == -1) {
				encodingType = 1;
			} else {
				encodingType = forcedEncoding;
				forcedEncoding = -1;
			}
			charset = "UTF-8";
			startOffset = (int) filePos;
		}
		// A shrunken file and a grown file call different Config cleanups; an equal size keeps the
		// stored data.
		if (fileSize < lastFileSize) {
			Config.DeleteReadRecordExceptBookRecord(filePath, false);
		} else if (fileSize > lastFileSize) {
			Config.DeleteReadInfoAndSrcFile(filePath, null, 0, false);
		}
		makeBlocks();
		// closeResources sets both cursors to null, so every open creates fresh ones.
		if (cursor == null) {
			cursor = new PageCursor();
		}
		if (altCursor == null) {
			altCursor = new PageCursor();
		}
		return true;
	}

	/**
	 * Turns cur {byte position, char offset} into {block index, char offset in that block's text};
	 * returns false with no blocks. The chars decoded between the block start and the byte are
	 * added to the offset, and if the sum passes 2630 and exceeds the block's decoded length, it
	 * moves to the next block and subtracts from the original offset the chars between the byte
	 * and that block's start.
	 */
	public final boolean normalizeCursor(Object[] cur) {
		if (blocks == null || blocks.size() <= 0)
			return false;
		int rstPos = (Integer) cur[0];
		int rstOffset = (Integer) cur[1];
		// With blocks at 0, 8192 and 16384, fileSize 24576 and byte 10000: the guess is 1, its
		// start 8192 is not past 10000 so the walk goes forward, stops at block 2, and index-1
		// below gives block 1.
		int index = (int) (rstPos * 1.0f / fileSize * blocks.size());
		if (index >= blocks.size())
			index = blocks.size() - 1;
		Map<String, Object> info = blocks.get(index);
		long pos1 = (Long) info.get("pos");
		boolean goForward = false;
		if (pos1 > rstPos) {
			goForward = false;
			index = index - 1;
		} else {
			goForward = true;
			index = index + 1;
		}
		while (index < blocks.size() && index >= 0) {
			info = blocks.get(index);
			pos1 = (Long) info.get("pos");
			if (pos1 > rstPos) {
				if (goForward == false) {
					index = index - 1;
				} else {
					break;
				}
			} else {
				if (goForward == true) {
					index = index + 1;
				} else {
					index = index + 1;
					break;
				}
			}
		}
		// A byte before the first block's start, inside a BOM or header, maps to 0 with the offset
		// unchanged.
		if (index <= 0) {
			rstPos = 0;
			cur[0] = rstPos;
			cur[1] = rstOffset;
			return true;
		}
		index = index - 1;
		info = blocks.get(index);
		pos1 = (Long) info.get("pos");
		int diff1 = (int) (rstPos - pos1);
		int diff = 0;
		if (diff1 > 0) {
			int i = diff1;
			try {
				inputStream.getChannel().position(pos1);
				i = inputStream.read(buffer, 0, i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			diff = EncodingUtils.getString(buffer, 0, i, charset).length();
		}
		rstOffset += diff;
		// Below 2630 the offset is not compared with the block's decoded length.
		if (rstOffset > 2630) {
			if (index < blocks.size() - 1) {
				int i = (Integer) info.get("len");
				try {
					inputStream.getChannel().position(pos1);
					i = inputStream.read(buffer, 0, i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int blockSize = EncodingUtils.getString(buffer, 0, i, charset).length();
				if (rstOffset > blockSize) {
					index = index + 1;
					info = blocks.get(index);
					pos1 = (Long) info.get("pos");
					i = (int) (pos1 - rstPos);
					try {
						inputStream.getChannel().position(rstPos);
						i = inputStream.read(buffer, 0, i);
					} catch (Exception e) {
						e.printStackTrace();
					}
					diff = EncodingUtils.getString(buffer, 0, i, charset).length();
					rstOffset = (Integer) cur[1] - diff;
				}
			}
		}
		cur[0] = index;
		cur[1] = rstOffset;
		return true;
	}

	// Returns {block start, fraction of the block}
	public final Object[] getPositionAtPercent(double percent) {
		// The byte target is fileSize * percent, raised to startOffset, and the block search of
		// normalizeCursor finds the block holding it. At 0.5 of 24576 bytes the target 12288 falls
		// in the block at 8192 of 8192 bytes, giving {8192, 0.5}; null comes back with no blocks
		// or a target before the first block.
		Object[] info = null;
		if (blocks == null || blocks.size() <= 0)
			return info;
		long rstPos = (long) (fileSize * percent);
		if (rstPos < startOffset)
			rstPos = startOffset;
		int index = (int) (blocks.size() * percent);
		if (index >= blocks.size())
			index = blocks.size() - 1;
		Map<String, Object> info1 = blocks.get(index);
		long pos1 = (Long) info1.get("pos");
		boolean goForward = false;
		if (pos1 > rstPos) {
			goForward = false;
			index = index - 1;
		} else {
			goForward = true;
			index = index + 1;
		}
		while (index < blocks.size() && index >= 0) {
			info1 = blocks.get(index);
			pos1 = (Long) info1.get("pos");
			if (pos1 > rstPos) {
				if (goForward == false) {
					index = index - 1;
				} else {
					break;
				}
			} else {
				if (goForward == true) {
					index = index + 1;
				} else {
					index = index + 1;
					break;
				}
			}
		}
		if (index <= 0)
			return info;
		index = index - 1;
		info1 = blocks.get(index);
		pos1 = (Long) info1.get("pos");
		int len = (Integer) info1.get("len");
		double perc = (rstPos - pos1) * 1.0 / len;
		info = new Object[2];
		info[0] = (int) pos1;
		info[1] = perc;
		return info;
	}

	/**
	 * Same walk as getChapters: loc[0] becomes the index of the last chapter starting at or before
	 * {loc[0] byte start, loc[1] offset}, and that chapter is returned. Returns null during a
	 * scan, with no chapters, or when every chapter starts later.
	 */
	public final Map<String, Object> locateChapter(int[] loc) {
		if (analyzing)
			return null;
		if (chapters == null || chapters.size() <= 0)
			return null;
		int pos = loc[0];
		int offset = loc[1];
		int index = (int) (pos * 1.0f / fileSize * chapters.size());
		boolean forward = true;
		Map<String, Object> info = chapters.get(index);
		int pos1 = (Integer) info.get("pos");
		int offset1 = (Integer) info.get("offset");
		if (pos == pos1) {
			if (offset < offset1) {
				index = index - 1;
				forward = false;
			} else {
				if (offset < offset1) {
					forward = false;
				} else {
					index = index + 1;
					forward = true;
				}
			}
		} else {
			if (pos > pos1) {
				index = index + 1;
				forward = true;
			} else {
				index = index - 1;
				forward = false;
			}
		}
		if (forward) {
			while (index < chapters.size()) {
				info = chapters.get(index);
				pos1 = (Integer) info.get("pos");
				offset1 = (Integer) info.get("offset");
				if (pos1 == pos && offset1 > offset) {
					break;
				}
				if (pos1 > pos) {
					break;
				}
				index = index + 1;
			}
			index = index - 1;
		} else {
			while (index >= 0) {
				info = chapters.get(index);
				pos1 = (Integer) info.get("pos");
				offset1 = (Integer) info.get("offset");
				if (pos1 == pos && offset1 <= offset) {
					break;
				}
				if (pos1 < pos) {
					break;
				}
				index = index - 1;
			}
		}
		if (index < 0) {
			info = null;
		} else {
			loc[0] = index;
			info = chapters.get(loc[0]);
		}
		return info;
	}

	/**
	 * Clearing hasResult lets a later mode-2 scan fall back to word-count parts again.
	 */
	public final void setSplitMode(int mode) {
		hasResult = false;
		splitMode = mode;
	}

	/**
	 * Byte start of a block; fileSize for an index past the end, and 0 for a negative index or no
	 * table.
	 */
	public final long getBlockPos(int blockIndex1) {
		long pos = 0;
		if (blocks == null || blockIndex1 < 0)
			return pos;
		if (blockIndex1 >= blocks.size()) {
			pos = fileSize;
		} else {
			Map<String, Object> info = blocks.get(blockIndex1);
			pos = (Long) info.get("pos");
		}
		return pos;
	}

	/**
	 * Cancels a running scan by clearing analyzing, then blocks until the scanner sees the flag
	 * and calls notify; returns at once when no scan is running.
	 */
	public final void waitForSplit() {
		try {
			synchronized (this) {
				if (analyzing == true) {
					analyzing = false;
					this.wait();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public final int getSplitMode() {
		return splitMode;
	}

	/** The chapter the reader last showed, kept for the contents list. */
	public final void setChapterIndex(int index) {
		chapterIndex = index;
	}

	/** The byte position of the reading place, kept with the book's read record. */
	public final void setPosition(int position) {
		readPosition = position;
	}

	/**
	 * The byte start of the cursor's first block while pages are loaded, otherwise the value given
	 * to setPosition.
	 */
	public final int getReadPosition() {
		return cursor != null && cursor.size() > 0 ? (int) getBlockPos(cursor.get(0)) : readPosition;
	}

	/**
	 * Finds the block starting exactly at pos by linear search; if none does, it falls back to
	 * scaling pos over fileSize and the block count.
	 */
	private int findBlockIndex(int pos) {
		for (int i = 0; i < blocks.size(); i++) {
			if ((Long) blocks.get(i).get("pos") == pos)
				return i;
		}
		return (int) (pos * 1.0f / fileSize * blocks.size());
	}

	/**
	 * Joins the text from a chapter's start to the next chapter's start, or to the file end for
	 * the last chapter, cutting the first block at offset and the end block at offset1. Any
	 * exception is swallowed and the text gathered so far is returned; an index outside the list
	 * throws in chapters.get, so the result is the empty string.
	 */
	public final String getChapterText(int chapter) {
		if (chapters == null || chapters.size() <= 0)
			return null;
		if (blocks == null || blocks.size() <= 0)
			return null;
		String chapterText = "";
		try {
			Map<String, Object> info = chapters.get(chapter);
			int pos = (Integer) info.get("pos");
			int offset = (Integer) info.get("offset");
			int indexStart = findBlockIndex(pos);
			if (chapter < 0 || chapter >= chapters.size())
				return null;
			if (chapter == chapters.size() - 1) {
				for (int i = indexStart; i < blocks.size(); i += 1) {
					if (i == indexStart) {
						chapterText = readBlockText(indexStart);
						chapterText = chapterText.substring(offset, chapterText.length());
					} else
						chapterText += readBlockText(i);
				}
			} else {
				Map<String, Object> info1 = chapters.get(chapter + 1);
				int pos1 = (Integer) info1.get("pos");
				int offset1 = (Integer) info1.get("offset");
				if (pos == pos1) {
					chapterText = readBlockText(indexStart);
					chapterText = chapterText.substring(offset, offset1);
				} else {
					int indexEnd = findBlockIndex(pos1);
					// Blocks between the start and end block are appended whole.
					for (int i = indexStart; i <= indexEnd; i++) {
						info = blocks.get(i);
						long pos3 = (Long) info.get("pos");
						if (pos3 == pos1) {
							String s = readBlockText(i);
							chapterText += s.substring(0, offset1);
						} else if (pos3 == pos) {
							String s = readBlockText(i);
							chapterText += s.substring(offset, s.length());
						} else
							chapterText += readBlockText(i);
					}
				}
			}
		} catch (Exception e) {
		}
		return chapterText;
	}

	public final int getFirstIndex() {
		return cursor.get(0);
	}

	public final int getLastIndex() {
		return cursor.getLast();
	}

	/**
	 * Empties the alternate run so the next swap starts with no page loaded.
	 */
	public final void resetAltCursor() {
		altForwardIndex = -1;
		altBackIndex = -1;
		altCursor.clear();
	}

	public final PageCursor getCursor() {
		return cursor;
	}

	public final long getFileSize() {
		return fileSize;
	}

	/**
	 * Bytes of text after the BOM or header.
	 */
	public final long getContentLength() {
		return fileSize - startOffset;
	}

	/**
	 * True once the visible run reaches the last block.
	 */
	public final boolean isAtEnd() {
		if (cursor != null && cursor.size() > 0 && blocks != null && cursor.getLast() >= blocks.size() - 1)
			return true;
		return false;
	}

	public final String getFilePath() {
		return filePath;
	}

	/**
	 * After keepOnly trims the cursor, backIndex is resynced from its first entry so backward
	 * turns continue from there.
	 */
	public final void moveToFirst() {
		cursor.keepOnly(0);
		backIndex = cursor.get(0);
	}

	/**
	 * Mirror of moveToFirst that keeps the run's last slot and resyncs forwardIndex.
	 */
	public final void moveToLast() {
		int index = cursor.size();
		cursor.keepOnly(index - 1);
		forwardIndex = cursor.getLast();
	}

	public final String getCharset() {
		return charset;
	}

	public final int getEncodingType() {
		return encodingType;
	}

	/**
	 * Chapters count as absent while a scan rewrites the list.
	 */
	public final int getChapterCount() {
		return (!analyzing && chapters != null) ? chapters.size() : 0;
	}

	public final boolean hasChapters() {
		return !analyzing && chapters != null;
	}

	/**
	 * Loads cached chapters or runs splitChapters in up to three modes starting from splitMode,
	 * then posts message 21 to the handler unless cancelled and drops the handler. Returns the
	 * last scan's result, or true when the cache supplied the list.
	 */
	public final boolean prepareChapters() {
		boolean rst = true;
		hasResult = false;
		cancelled = false;
		analyzing = true;
		chapters = Config.GetTxtContents(new BookFile(filePath).getContentsKey(), null);
		if (chapters == null) {
			ChapterPatternMatcher m = null;
			List<Map<String, Object>> bestResult = new ArrayList<Map<String, Object>>();
			int resultLen = Integer.MAX_VALUE, resultMode = 0, avgLen1, modes = 0;
			// try each split mode until the chapters are short enough, else keep the best of the three
			while (true) {
				m = new ChapterPatternMatcher();
				rst = splitChapters(m);
				modes += 1;
				if (cancelled)
					break;
				if (rst) {
					// A mode is accepted when entries average at most 9216 bytes: 1,000,000 bytes
					// over 80 entries averages 12500, so the next mode is tried and the smallest
					// average so far is remembered.
					avgLen1 = (int) (fileSize / chapters.size());
				} else {
					avgLen1 = Integer.MAX_VALUE;
				}
				if (avgLen1 <= 9 * 1024) {
					bestResult.clear();
					break;
				} else {
					if (avgLen1 < resultLen) {
						bestResult.clear();
						bestResult.addAll(chapters);
						resultLen = avgLen1;
						resultMode = splitMode;
					}
				}
				// After three modes, the best list and its mode are installed and saved.
				if (modes == 3) {
					chapters.clear();
					chapters.addAll(bestResult);
					splitMode = resultMode;
					Config.SaveTxtContents(new BookFile(filePath).getRecordKey(), chapters);
					break;
				} else {
					splitMode = (splitMode + 1) % 3;
				}
			}
		} else {
			// On a cache hit, a cancel that came in meanwhile is reported and the thread in
			// waitForSplit is woken.
			synchronized (this) {
				if (analyzing == false) {
					cancelled = true;
					AppLogger.log("local canceled");
					notify();
					return false;
				}
			}
		}
		analyzing = false;
		if (handler != null && !cancelled) {
			handler.sendEmptyMessage(21);
			handler = null;
		}
		return rst;
	}
}
