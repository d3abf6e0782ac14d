package com.fenneLin.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes a block of a text file. The readers name their encodings GB18030 (GBK and GB2312 are
 * subsets), UTF-8, UTF-16LE and UTF-16BE; malformed bytes become U+FFFD.
 */
public final class TextDecoder
{
	private TextDecoder()
	{
	}

	/** Decodes bytes 0..len of in into out and returns the number of chars written. */
	public static int decode(char[] out, String charset, byte[] in, int len)
	{
		if (in == null || len <= 0)
			return 0;
		CharsetDecoder decoder = Charset.forName(charset == null ? "GB18030" : charset).newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		CharBuffer target = CharBuffer.wrap(out);
		decoder.decode(ByteBuffer.wrap(in, 0, Math.min(len, in.length)), target, true);
		decoder.flush(target);
		return target.position();
	}
}
