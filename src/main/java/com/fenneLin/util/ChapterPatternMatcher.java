package com.fenneLin.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognizes chapter titles in text lines. The title pattern finds the chapter number ("第十二章",
 * "12.", "卷三"), the section pattern finds a nested number in what follows it, the English pattern
 * takes "Chapter 12" lines, and the punctuation pattern rejects lines that read as sentences.
 */
public class ChapterPatternMatcher
{
	private static ChapterPatternMatcher instance;
	private Pattern titlePattern;
	private Pattern sectionPattern;
	private Pattern englishPattern;
	private Pattern punctuationPattern;

	public static ChapterPatternMatcher getInstance()
	{
		if (instance == null)
			instance = new ChapterPatternMatcher();
		return instance;
	}

	public final void setPatterns(String title, String section)
	{
		titlePattern = Pattern.compile(title);
		sectionPattern = Pattern.compile(section);
	}

	public final void setEnglishPattern(String english)
	{
		englishPattern = Pattern.compile(english, Pattern.CASE_INSENSITIVE);
	}

	public final void setPattern(String english)
	{
		setEnglishPattern(english);
	}

	public final void setPunctuationPattern(String punctuation)
	{
		punctuationPattern = Pattern.compile(punctuation);
	}

	public final void setSeparators(String punctuation)
	{
		setPunctuationPattern(punctuation);
	}

	/**
	 * Finds the chapter number in title. index gets the match's start and end (exclusive); both
	 * are -1 when there is none or when it starts at or after maxStart.
	 */
	public final void findTitleNumber(String title, int[] index, int maxStart, int mode)
	{
		index[0] = -1;
		index[1] = -1;
		if (titlePattern == null || title == null)
			return;
		Matcher m = titlePattern.matcher(title);
		if (m.find() && m.start() < maxStart && m.end() > m.start())
		{
			index[0] = m.start();
			index[1] = m.end();
		}
	}

	public final void matchTitle(String title, int[] index, int maxStart, int mode)
	{
		findTitleNumber(title, index, maxStart, mode);
	}

	public final boolean containsPunctuation(String s)
	{
		return punctuationPattern != null && s != null && punctuationPattern.matcher(s).find();
	}

	public final boolean containsSectionWord(String s)
	{
		return containsPunctuation(s);
	}

	public final boolean matchesEnglishPattern(String s)
	{
		return englishPattern != null && s != null && englishPattern.matcher(s).find();
	}

	public final boolean isStandaloneTitle(String s)
	{
		return matchesEnglishPattern(s);
	}

	/** The text after a chapter number without nested section numbers and separators. */
	public final String normalizeSuffix(String suffix)
	{
		String s = suffix == null ? "" : suffix;
		if (sectionPattern != null)
			s = sectionPattern.matcher(s).replaceAll("");
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (!isBlank(c) && " 　—-：】）:])".indexOf(c) < 0)
				b.append(c);
		}
		return b.toString();
	}

	private static boolean isBlank(char c)
	{
		return c <= ' ' || c == '\u3000' || c == '\u00a0';
	}

	public static String trimLeading(String s)
	{
		int i = 0;
		while (i < s.length() && isBlank(s.charAt(i)))
			i++;
		return s.substring(i);
	}

	/** Same as trimLeading: the line without its indentation. */
	public static String trimNewline(String s)
	{
		return trimLeading(s);
	}

	public static String trimTrailing(String s)
	{
		int i = s.length();
		while (i > 0 && isBlank(s.charAt(i - 1)))
			i--;
		return s.substring(0, i);
	}

	public static String cleanTitle(String s)
	{
		return trimTrailing(trimLeading(s));
	}
}
