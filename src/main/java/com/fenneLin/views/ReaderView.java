/*
 * Pages a window of book text. layoutChapter starts the window, appendPage and prependPage add
 * blocks at either end, and removeFirstPage and removeLastPage trim them. Each change records
 * {items, chars} in blocks and ends in relayout. relayout has TextLayout build the lines, paginate
 * splits them into pageStarts by the content height, and readOffset selects the page again, so the
 * reading place survives font or size changes. Turns near the window's edge call
 * ReaderViewListener.onScrollChanged so the owner can add text in that call; turns that find
 * nothing post MSG_TURN_PAST. Settings come from Config.ReaderSec through applyPaints into the
 * layout's paints, and onDraw draws the page or a charge, loading or failure screen.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenneLin.config.Config;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.LayoutLine;
import com.fenneLin.layout.Mark;
import com.fenneLin.layout.PageInfo;
import com.fenneLin.layout.Remark;
import com.fenneLin.layout.TextLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.HashMap;

/**
 * The reading page. It holds a window of the book's text laid out by TextLayout (blocks added at
 * either end by the reader), splits the lines into pages that fit the view and draws the current
 * one with the chapter title above and page, time and battery below. When a turn runs past the
 * laid-out text it asks its listener for more (onScrollChanged: forward l > t).
 */
public class ReaderView extends View
{
	/**
	 * Snapshot of the theme index, filled by getThemeConfig.
	 */
	public static class ThemeConfig
	{
		public int themeIndex;
	}

	/**
	 * Text area size in pixels as getLayoutInfo reports it: the width inside both horizontal
	 * margins and the height between the info bars and page margins.
	 */
	public static class LayoutInfo
	{
		public int pageWidth;
		public int pageHeight;
	}

	/**
	 * Seconds between automatic page turns, shared by every ReaderView; changeAutoSpeed keeps it
	 * within per-type bounds.
	 */
	private static int autoReadSpeed = 5;
	public static final int MSG_REMARK_TAP = 32;
	/** Sent to the handler when a turn finds no page: arg1 1 forward past the last one (the book goes on), -1 back from a paid chapter's page. */
	public static final int MSG_TURN_PAST = 33;

	public int viewHeight;
	public int topMargin;
	public int pageTopMargin;
	/**
	 * Set by the owner. Above 0, the view draws the paid-chapter screen, hit-tests its buttons,
	 * and sends back turns to the handler instead of turning.
	 */
	public int chargeState;
	/**
	 * 1 for full screen and -1 for not, as setFullScreen stores it.
	 */
	public int fullScreenState;
	public int rotationMode;
	public int displayMode;
	/**
	 * These three are recomputed by updateEnds after each relayout or page change. The start and
	 * end flags need both the book's first or last text in the window and the page at that edge.
	 * atChapterEnd means only the last page of the window.
	 */
	public boolean atBookStart;
	public boolean atBookEnd;
	public boolean atChapterEnd;
	public boolean removed;
	public boolean released;
	public boolean inAnimation;
	/** The layout; it also keeps the remarks (updateRemarkText, addRemark). */
	public TextLayout noteStore;

	protected TextLayout layout;
	private final float density;
	private int viewWidth;
	/** Per laid-out block, in view order: {items, chars}. */
	private final List<int[]> blocks = new ArrayList<int[]>();
	/**
	 * Index into layout.lines of each page's first line, in order. It is empty until text is laid
	 * out, and most methods then treat the view as having no page.
	 */
	private final List<Integer> pageStarts = new ArrayList<Integer>();
	/**
	 * Index into pageStarts; showPage keeps it in range.
	 */
	private int page;
	/**
	 * Char offset of the reading place within the window. relayout uses it to find the page again,
	 * and text added before the window shifts it by that text's length.
	 */
	private int readOffset;
	/**
	 * startLoaded and endLoaded mean the window holds the book's first or last text, as the
	 * layout's end flags report. Once set, turns stop asking the listener for more on that side.
	 */
	private boolean startLoaded, endLoaded, ready, loadFailed, loadingAnim, drawingPaused;
	/**
	 * When non-null, this text is drawn instead of the page; showReader and cancelLoading clear
	 * it.
	 */
	private String loadingText;
	private Handler handler;
	private ReaderViewListener listener;
	private final TextPaint infoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint();
	private int textColor = 0xFF1A1A1A, titleColor = 0xFF5A4A3A, menuColor = 0xFF333333, bgColor = 0xFFF4ECD8;
	/**
	 * When set, it is stretched over the whole view; otherwise bgColor fills it.
	 */
	private Bitmap bgBitmap;
	/**
	 * Sizes in dp, turned into pixels by dp(). readInfoHeight is both the info text size and half
	 * of each info bar's height.
	 */
	private int fontHeight = 22, titleExtra = 6, readInfoHeight = 12, lineSpace = 10, bottomMargin = 10,
			hMargin = 12, underline, shadowColor, batteryLevel = 100, layoutState, viewMode, touchMode, themeIndex;
	private float fontScaleX = 1.0f, paraSpaceRate = 1.5f;
	private boolean italic, bold, antiAlias = true, shadow, fixedBreak, autoDownload, cacheEnabled = true;
	private Typeface typeface;
	/**
	 * Char offsets into the window, -1 for none. The selection includes both ends; the highlight
	 * covers hlLength chars from hlStart.
	 */
	private int selStart = -1, selEnd = -1, cursorIndex = -1, hlStart = -1, hlLength;
	private boolean autoReading, autoPaused, speaking;
	private long bookId = -1;
	private int storeType, localType;
	private String bookName = "", author = "";
	private final List<Object> commentItems = new ArrayList<Object>();
	private float downX, downY;
	private boolean turning;
	private final int touchSlop;
	/**
	 * Turns a page every autoReadSpeed seconds while auto reading is on and not paused. It stops
	 * auto reading when nextPage finds no page, so the end of the window ends auto reading.
	 */
	private final Runnable autoTurn = new Runnable()
	{
		@Override
		public void run()
		{
			if (autoReading && !autoPaused)
			{
				if (!nextPage(false))
					stopAutoRead();
				else
					postDelayed(this, autoReadSpeed * 1000L);
			}
		}
	};

	/**
	 * width and height size the layout until the view has its own size. Settings are read first so
	 * that the first layout is built with them.
	 */
	public ReaderView(Context context, int width, int height)
	{
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		viewWidth = width;
		viewHeight = height;
		readSettings();
		newLayout();
	}

	/**
	 * Converts dp to pixels, rounded to nearest: 12 at density 2.75 gives 33.
	 */
	private int dp(float v)
	{
		return (int) (v * density + 0.5f);
	}

	/**
	 * Copies reader settings, choosing the night or day colours. The paints are not touched, so
	 * applyPaints must follow for font changes to show.
	 */
	private void readSettings()
	{
		fontHeight = Config.ReaderSec.iFontHeight;
		titleExtra = Config.ReaderSec.iTitleFontHeight;
		readInfoHeight = Config.ReaderSec.iReadInfoFontHeight;
		lineSpace = Config.ReaderSec.iLineSpace;
		// The stored rate is in tenths, for example 15 becomes 1.5; saveSettings writes it back
		// the same way.
		paraSpaceRate = Config.ReaderSec.iParaSpaceRate / 10.0f;
		topMargin = pageTopMargin = Config.ReaderSec.iPageTopMargin;
		bottomMargin = Config.ReaderSec.iPageBottomMargin;
		hMargin = Config.ReaderSec.iHorizontalMargin;
		// Percent to factor: 100 becomes 1.0.
		fontScaleX = Config.ReaderSec.iFontScaleX / 100.0f;
		bold = Config.ReaderSec.iFontBold;
		italic = Config.ReaderSec.iFontItalic;
		antiAlias = Config.ReaderSec.iFontAntiAlias;
		underline = Config.ReaderSec.iFontunderline;
		shadow = Config.ReaderSec.iFontShadow;
		shadowColor = Config.ReaderSec.iFontShadowColor;
		boolean night = Config.ReaderSec.iNightmode;
		textColor = night ? Config.ReaderSec.iNightTextColor : Config.ReaderSec.iTextColor;
		titleColor = night ? Config.ReaderSec.iNightTitleTextColor : Config.ReaderSec.iTitleTextColor;
		menuColor = night ? Config.ReaderSec.iNightMenuTextColor : Config.ReaderSec.iMenuTextColor;
		bgColor = night ? Config.ReaderSec.iNightBgColor : Config.ReaderSec.iBgColor;
	}

	/**
	 * noteStore and layout are the same object, so remarks added through either one are seen when
	 * drawing.
	 */
	private void newLayout()
	{
		layout = new TextLayout(textWidth(), contentHeight());
		noteStore = layout;
		applyPaints();
	}

	/**
	 * Width left after both horizontal margins, at least 1. For example, 1080px at density 3 with
	 * hMargin 12 gives 1080 - 72 = 1008.
	 */
	private int textWidth()
	{
		return Math.max(1, (getWidth() > 0 ? getWidth() : viewWidth) - 2 * dp(hMargin));
	}

	/**
	 * Twice the info text size when the top info line is on, otherwise 0; bottomInfoHeight works
	 * the same way for the bottom line.
	 */
	private int topInfoHeight()
	{
		return Config.ReaderSec.iTopReadInfo ? dp(readInfoHeight) * 2 : 0;
	}

	private int bottomInfoHeight()
	{
		return Config.ReaderSec.iBottomReadInfo ? dp(readInfoHeight) * 2 : 0;
	}

	private int contentTop()
	{
		return topInfoHeight() + dp(topMargin);
	}

	/**
	 * View height minus the top bar, both margins and the bottom bar, but never less than one body
	 * line. For example, 1920px at density 3 with both bars at size 12 (72 each) and margins of 10
	 * (30 each) gives 1920 - 102 - 30 - 72 = 1716.
	 */
	private int contentHeight()
	{
		int h = getHeight() > 0 ? getHeight() : viewHeight;
		return Math.max(dp(fontHeight), h - contentTop() - dp(bottomMargin) - bottomInfoHeight());
	}

	/**
	 * Pushes typeface, style, sizes and effects into the layout's two paints and the info paint.
	 * It does not re-split pages; callers that change line heights follow with relayout.
	 */
	private void applyPaints()
	{
		// With no loaded font the default is used; bold and italic are applied as a style on top
		// of either.
		Typeface base = typeface != null ? typeface : Typeface.DEFAULT;
		int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		layout.typeface = Typeface.create(base, style);
		layout.setViewSize(textWidth(), contentHeight());
		layout.setTextSize(dp(fontHeight));
		layout.setFontScale(dp(titleExtra));
		// The body and bold paints get the same effects so that titles match the body.
		for (TextPaint p : new TextPaint[] { layout.paint, layout.boldPaint })
		{
			p.setAntiAlias(antiAlias);
			p.setTextScaleX(fontScaleX);
			p.setUnderlineText(underline != 0);
			if (shadow)
				p.setShadowLayer(Config.ReaderSec.iFontShadowRadius, Config.ReaderSec.iFontShadowXOffset, Config.ReaderSec.iFontShadowYOffset, shadowColor);
			else
				p.clearShadowLayer();
		}
		layout.updatePaints();
		infoPaint.setTextSize(dp(readInfoHeight));
	}

	// ---------------------------------------------------------------- text window

	private long addText(Object data, int mode, int[] eob, int where)
	{
		// addText places text by where: 0 replaces the window, below 0 adds before it, above 0
		// adds after it. A short or null eob is swapped for a two-slot scratch array. flags[0]
		// comes back -1 at the book's start and 1 at its end. The added item count and char count
		// are recorded in blocks at the matching end, so removeFirstPage and removeLastPage can
		// undo exactly that block.
		int[] flags = eob != null && eob.length >= 2 ? eob : new int[2];
		int before = layout.items.size();
		long size;
		if (where == 0)
		{
			layout.items.clear();
			blocks.clear();
			startLoaded = endLoaded = false;
			size = layout.layout(data, mode, flags);
		}
		else if (where < 0)
			size = layout.layoutReverse(data, mode, flags);
		else
			size = layout.layoutPreview(data, mode, flags);
		int added = layout.items.size() - (where == 0 ? 0 : before);
		// Only the low 32 bits of the returned size are taken as the block's char count.
		int chars = (int) size;
		if (where < 0)
		{
			blocks.add(0, new int[] { added, chars });
			// Text added before the window moves the reading place by its length, so the same text
			// stays on screen. For example, reading at 0 and adding 5000 chars moves readOffset to
			// 5000.
			readOffset += chars;
			if (flags[0] == -1)
				startLoaded = true;
		}
		else
		{
			blocks.add(new int[] { added, chars });
			if (flags[0] == 1)
				endLoaded = true;
			if (where == 0 && flags[0] == -1)
				startLoaded = true;
		}
		// A new window always opens at its first char.
		if (where == 0)
			readOffset = 0;
		relayout();
		return size;
	}

	/** Lays out data as the only text (a chapter or block). Returns chars + (chars << 32). */
	public final long layoutChapter(Object data, int mode, int[] eob)
	{
		loadFailed = false;
		return addText(data, mode, eob, 0);
	}

	/** Adds data before the laid-out text; what was there moves down by its length. */
	public final long appendPage(Object data, int mode, int[] eob)
	{
		return addText(data, mode, eob, -1);
	}

	/** Adds data after the laid-out text. */
	public final long prependPage(Object data, int mode, int[] eob)
	{
		return addText(data, mode, eob, 1);
	}

	/**
	 * Drops the first block's items and the first span. With one block or none it does nothing, so
	 * the window never empties this way. readOffset moves back by the block's length, floored at
	 * 0.
	 */
	public final void removeFirstPage()
	{
		if (blocks.size() <= 1)
			return;
		int[] b = blocks.remove(0);
		for (int i = 0; i < b[0] && !layout.items.isEmpty(); i++)
			layout.items.remove(0);
		readOffset = Math.max(0, readOffset - b[1]);
		startLoaded = false;
		if (layout.spans.size() > 0)
			layout.spans.remove(0);
		relayout();
	}

	/**
	 * Mirror of removeFirstPage at the end. readOffset is kept because no text before it moved.
	 */
	public final void removeLastPage()
	{
		if (blocks.size() <= 1)
			return;
		int[] b = blocks.remove(blocks.size() - 1);
		for (int i = 0; i < b[0] && !layout.items.isEmpty(); i++)
			layout.items.remove(layout.items.size() - 1);
		endLoaded = false;
		if (layout.spans.size() > 0)
			layout.spans.remove(layout.spans.size() - 1);
		relayout();
	}

	/**
	 * Puts pi in the first or last span slot, takes its length from the block at that end (0 with
	 * no blocks), then relayouts.
	 */
	private void addSpan(PageInfo pi, boolean first)
	{
		int[] b = first ? (blocks.isEmpty() ? null : blocks.get(0)) : (blocks.isEmpty() ? null : blocks.get(blocks.size() - 1));
		pi.startIndex = pi.start;
		pi.endIndex = pi.end;
		pi.length = b == null ? 0 : b[1];
		if (first)
			layout.spans.add(0, pi);
		else
			layout.spans.add(pi);
		relayout();
	}

	/** The place and notes of the block prependPage added (after the text), like it named. */
	public final void setFirstPageInfo(PageInfo pi)
	{
		addSpan(pi, false);
	}

	/** The place and notes of the block appendPage added (before the text). */
	public final void setLastPageInfo(PageInfo pi)
	{
		addSpan(pi, true);
	}

	/**
	 * Replaces every span with pi alone, sized by the first block.
	 */
	public final void setPageRemarks(PageInfo pi)
	{
		layout.spans.clear();
		addSpan(pi, true);
	}

	/** Lays the items out again and splits the lines into pages, keeping the reading place. */
	public final void relayout()
	{
		// relayout runs in a fixed order: size the layout, build lines, split pages, then find the
		// page from readOffset. Splitting before the lines exist would give stale pages.
		layout.setViewSize(textWidth(), contentHeight());
		if (layout.lines == null)
			layout.lines = new ArrayList<LayoutLine>();
		layout.layoutAll();
		paginate();
		page = pageOf(readOffset);
		updateEnds();
		invalidate();
	}

	/**
	 * Space below a line is the line gap plus, after a paragraph's last line, the part of
	 * paraSpaceRate above 1 in body heights. For example, lineSpace 10, rate 1.5 and font 22 at
	 * density 2 give 20 + 0.5 × 44 = 42px.
	 */
	private float gapAfter(LayoutLine line)
	{
		float gap = dp(lineSpace);
		if (line.newline)
			gap += Math.max(0, paraSpaceRate - 1) * dp(fontHeight);
		return gap;
	}

	/**
	 * Greedy split: a line starts a new page when it does not fit below the page's lines so far,
	 * and its own gap is not counted. With avail 100 and lines of spacing 30 plus gap 10, two
	 * lines fit and the third starts a page, since 80 + 30 > 100. Each line's top is its running y
	 * over the whole window.
	 */
	private void paginate()
	{
		pageStarts.clear();
		List<LayoutLine> lines = layout.lines;
		int avail = contentHeight();
		float y = 0, top = 0;
		for (int i = 0; i < lines.size(); i++)
		{
			LayoutLine line = lines.get(i);
			// A title line after a line with flag 1 forces a new page, unless the current page is
			// still empty.
			boolean chapterStart = i > 0 && TextLayout.isTitleType(line.type) && lines.get(i - 1).flag == 1;
			if (pageStarts.isEmpty() || y + line.spacing > avail || (chapterStart && y > 0))
			{
				pageStarts.add(i);
				y = 0;
			}
			line.top = (int) top;
			float h = line.spacing + gapAfter(line);
			y += h;
			top += h;
		}
	}

	/**
	 * Returns the last page whose first line begins at or before offset, or 0 when none does. Page
	 * starts at offsets 0, 800 and 1600 with offset 1000 give page 1.
	 */
	private int pageOf(int offset)
	{
		int found = 0;
		List<LayoutLine> lines = layout.lines;
		for (int p = 0; p < pageStarts.size(); p++)
		{
			if (lines.get(pageStarts.get(p)).offset <= offset)
				found = p;
			else
				break;
		}
		return found;
	}

	/**
	 * Exclusive end line of page p; the last page runs to the end of the lines.
	 */
	private int pageEndLine(int p)
	{
		return p + 1 < pageStarts.size() ? pageStarts.get(p + 1) : layout.lines.size();
	}

	private void updateEnds()
	{
		atBookStart = startLoaded && page == 0;
		atBookEnd = endLoaded && page >= pageStarts.size() - 1;
		atChapterEnd = page >= pageStarts.size() - 1;
	}

	/**
	 * Clamps p into range and moves readOffset to that page's first line, so after a turn the
	 * reading place is always a page start. With no pages, readOffset becomes 0.
	 */
	private void showPage(int p)
	{
		page = Math.max(0, Math.min(p, pageStarts.size() - 1));
		LayoutLine first = getFirstLine();
		readOffset = first == null ? 0 : first.offset;
		updateEnds();
		invalidate();
	}

	/**
	 * The offset is rounded down to the start of the page that holds it.
	 */
	public final void gotoOffset(int offset)
	{
		readOffset = offset;
		page = pageOf(offset);
		showPage(page);
	}

	public final void moveToOffset(int offset)
	{
		gotoOffset(offset);
	}

	public final void jumpToChapter(int offset)
	{
		gotoOffset(offset);
	}

	public final void seekTo(int offset)
	{
		gotoOffset(offset);
	}

	public final void relayoutFrom(int offset)
	{
		readOffset = offset;
		relayout();
	}

	public final void jumpTo(int pos, int offset)
	{
		gotoOffset(pos + offset);
	}

	/**
	 * Uses the second slot when present, otherwise the first.
	 */
	public final void applyPosition(int[] position)
	{
		gotoOffset(position.length > 1 ? position[1] : position[0]);
	}

	/**
	 * Only stores the state and relayouts at the current readOffset.
	 */
	public final void restorePosition(int state)
	{
		layoutState = state;
		relayout();
	}

	/** Next page; past the laid-out text the listener is asked for more first. */
	public final boolean nextPage(boolean animate)
	{
		if (pageStarts.isEmpty())
			return false;
		// Two pages before the window's end, the listener is asked for more text within this call.
		// Text added before the window moves readOffset, so the page is found again from
		// readOffset.
		if (page >= pageStarts.size() - 2 && !endLoaded && listener != null)
		{
			int off = readOffset;
			listener.onScrollChanged(1, 0);
			gotoOffset(off == readOffset ? off : readOffset);
		}
		if (page < pageStarts.size() - 1)
		{
			inAnimation = animate;
			showPage(page + 1);
			inAnimation = false;
			return true;
		}
		// With no page left, atBookEnd only reflects whether the book's end is loaded. If it is
		// not loaded, the handler gets MSG_TURN_PAST so the owner can continue.
		atBookEnd = endLoaded;
		if (!endLoaded && handler != null)
			handler.obtainMessage(MSG_TURN_PAST, 1, 0).sendToTarget();
		invalidate();
		return false;
	}

	public final boolean prevPage(boolean animate, boolean fromKey)
	{
		if (pageStarts.isEmpty())
			return false;
		// On a paid chapter's page, every back turn goes to the handler and the page stays put.
		if (chargeState > 0 && handler != null)
		{
			handler.obtainMessage(MSG_TURN_PAST, -1, 0).sendToTarget();
			return false;
		}
		// If the listener adds text before the window during this call, appendPage's relayout
		// moves page forward, which lets the check below turn back into it.
		if (page <= 1 && !startLoaded && listener != null)
		{
			listener.onScrollChanged(0, 1);
		}
		if (page > 0)
		{
			inAnimation = animate;
			showPage(page - 1);
			inAnimation = false;
			return true;
		}
		return false;
	}

	public final void turnToNextPage(boolean animate)
	{
		nextPage(animate);
	}

	/** Turns forward or back; true when the page changed. */
	public final boolean turnPage(boolean forward, boolean animate)
	{
		return forward ? nextPage(animate) : prevPage(animate, false);
	}

	/** More book text can be had after the laid-out window. */
	public final boolean hasNextPage()
	{
		return !endLoaded;
	}

	public final boolean hasPreviousPage()
	{
		return !startLoaded;
	}

	/**
	 * Returns null while there are no pages.
	 */
	public final LayoutLine getFirstLine()
	{
		if (pageStarts.isEmpty())
			return null;
		return layout.lines.get(pageStarts.get(page));
	}

	public final LayoutLine getLastLine()
	{
		if (pageStarts.isEmpty())
			return null;
		return layout.lines.get(pageEndLine(page) - 1);
	}

	/**
	 * Never null: with no pages it returns an empty line at readOffset.
	 */
	public final LayoutLine getCurrentPage()
	{
		LayoutLine first = getFirstLine();
		return first != null ? first : new LayoutLine("", readOffset, 0, false, (byte) 0, null, 0);
	}

	/** The first line of the page, with its title and reading offset filled in. */
	public final LayoutLine getLayoutLine()
	{
		LayoutLine first = getFirstLine();
		if (first != null)
		{
			// The layout's own line object is changed in place, so anyone holding it sees these
			// fields too.
			first.chapterCount = first.offset;
			first.chapterTitle = getChapterTitle();
		}
		return first;
	}

	public final int getPageStart()
	{
		LayoutLine first = getFirstLine();
		return first == null ? 0 : first.offset;
	}

	public final int getPageEnd()
	{
		LayoutLine last = getLastLine();
		// One past the page's last char: the last line's offset plus its length.
		return last == null ? 0 : last.offset + last.length();
	}

	/**
	 * chapterIndex is the block holding the page start, found by adding block lengths. Blocks of
	 * 3000 and 4000 chars with offset 3500 give index 1. An offset past all blocks leaves it
	 * unset.
	 */
	public final BookmarkContent getReadPosition()
	{
		BookmarkContent b = new BookmarkContent();
		b.offset = getPageStart();
		int chars = 0;
		for (int i = 0; i < blocks.size(); i++)
		{
			chars += blocks.get(i)[1];
			if (b.offset < chars)
			{
				b.chapterIndex = i;
				break;
			}
		}
		b.chapterTitle = getChapterTitle();
		b.pagePos = page;
		return b;
	}

	/**
	 * Walks back from the page's first line to the nearest non-blank title line and falls back to
	 * the book name when there is none.
	 */
	public final String getChapterTitle()
	{
		if (pageStarts.isEmpty())
			return "";
		List<LayoutLine> lines = layout.lines;
		for (int i = pageStarts.get(page); i >= 0; i--)
		{
			LayoutLine l = lines.get(i);
			if (TextLayout.isTitleType(l.type) && l.text != null && l.text.trim().length() > 0)
				return l.text.trim();
		}
		return bookName;
	}

	public final String getChapterName()
	{
		return getChapterTitle();
	}

	/**
	 * Chapters here are block indexes within the window.
	 */
	public final boolean isChapterLoaded(long chapter)
	{
		return chapter >= 0 && chapter < blocks.size();
	}

	/**
	 * Goes to the start of block chapter by adding the lengths before it; an index past the last
	 * block goes to the window's end.
	 */
	public final void loadChapter(int chapter)
	{
		int chars = 0;
		for (int i = 0; i < chapter && i < blocks.size(); i++)
			chars += blocks.get(i)[1];
		gotoOffset(chars);
	}

	public final void clearCache()
	{
		TextLayout.clearBitmapCaches();
	}

	/** Drops the laid-out text; the next layoutChapter starts again. */
	public final void reset()
	{
		// Remarks are cleared too, while setPageRemarks clears only spans. ready becomes false, so
		// isReady stays false until showReader.
		layout.items.clear();
		layout.spans.clear();
		layout.remarks.clear();
		blocks.clear();
		pageStarts.clear();
		if (layout.lines != null)
			layout.lines.clear();
		page = 0;
		readOffset = 0;
		ready = false;
		atBookEnd = atBookStart = false;
		selStart = selEnd = hlStart = -1;
		invalidate();
	}

	public final void resetPages()
	{
		relayout();
	}

	public final void applyPageCount(int offset)
	{
		relayoutFrom(offset);
	}

	public final void refreshLayout()
	{
		applyPaints();
		relayout();
	}

	public final void updateChapterCount(int offset)
	{
		gotoOffset(offset);
	}

	public final boolean isLayoutValid(long id)
	{
		return id >= 0 && id < blocks.size() && !layout.lines.isEmpty();
	}

	/**
	 * Only the first or last block can be removed; any other id is ignored, and a single block is
	 * never removed.
	 */
	public final void discardLayout(long id)
	{
		if (id == 0)
			removeFirstPage();
		else if (id == blocks.size() - 1)
			removeLastPage();
	}

	public final LayoutInfo getLayoutInfo()
	{
		LayoutInfo info = new LayoutInfo();
		info.pageWidth = textWidth();
		info.pageHeight = contentHeight();
		return info;
	}

	/** The page's chapter, page number, count and text, for the web reader and sharing. */
	public final Map<String, Object> getChapterInfo()
	{
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", getChapterTitle());
		// page is 0-based here, while onDraw shows page + 1.
		m.put("page", page);
		m.put("pages", pageStarts.size());
		m.put("text", getPageText());
		return m;
	}

	/**
	 * parts[1], when present, also receives the page start offset.
	 */
	public final Map<String, Object> getPageInfo(int[] parts)
	{
		Map<String, Object> m = getChapterInfo();
		m.put("offset", getPageStart());
		if (parts != null && parts.length > 1)
			parts[1] = getPageStart();
		return m;
	}

	/**
	 * Joins the page's text lines, skipping special and textless ones, with a newline after each
	 * paragraph's last line.
	 */
	private String getPageText()
	{
		StringBuilder b = new StringBuilder();
		if (pageStarts.isEmpty())
			return "";
		for (int i = pageStarts.get(page); i < pageEndLine(page); i++)
		{
			LayoutLine l = layout.lines.get(i);
			if (l.isSpecial() || l.text == null)
				continue;
			b.append(l.text);
			if (l.newline)
				b.append('\n');
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- remarks, selection, search

	public final long addBookmark(Remark remark)
	{
		// A remark with both bounds 0 takes the selection, or else the whole page with an
		// inclusive end of at least the start: a page from 100 to 400 gives 100..399.
		if (remark.sortStart == 0 && remark.sortEnd == 0)
		{
			remark.sortStart = selStart >= 0 ? selStart : getPageStart();
			remark.sortEnd = selEnd >= 0 ? selEnd : Math.max(remark.sortStart, getPageEnd() - 1);
		}
		long id = layout.addRemark(remark);
		invalidate();
		return id;
	}

	public final Remark getRemark(long id)
	{
		for (Remark r : layout.remarks)
			if (r.id == id)
				return r;
		return null;
	}

	public final Remark findRemark(long id)
	{
		return getRemark(id);
	}

	/** The screen rectangle of a remark's text on this page; anchors gets its first and last x. */
	public final Rect getRemarkRect(long id, int[] anchors)
	{
		// Steps y exactly as onDraw does, so the rectangle matches what is drawn. A remark with no
		// chars on this page gives null.
		Remark r = getRemark(id);
		if (r == null || pageStarts.isEmpty())
			return null;
		Rect rect = null;
		float y = contentTop();
		for (int i = pageStarts.get(page); i < pageEndLine(page); i++)
		{
			LayoutLine l = layout.lines.get(i);
			if (l.offset + l.length() > r.sortStart && l.offset <= r.sortEnd && l.charPositions != null && l.charCount > 0)
			{
				// Clips the inclusive remark range to this line, with e exclusive. A remark
				// 105..112 on a line starting at 100 with 20 chars gives a = 5 and e = 13.
				int a = Math.max(0, r.sortStart - l.offset), e = Math.min(l.charCount, r.sortEnd - l.offset + 1);
				int x0 = dp(hMargin) + (int) l.charPositions[a], x1 = dp(hMargin) + (int) l.charPositions[e];
				Rect lr = new Rect(x0, (int) y, x1, (int) (y + l.spacing));
				if (rect == null)
				{
					rect = lr;
					if (anchors != null && anchors.length > 0)
						anchors[0] = x0;
				}
				else
					rect.union(lr);
				// Updated on every matching line, so it ends as the last line's right x.
				if (anchors != null && anchors.length > 1)
					anchors[1] = x1;
			}
			y += l.spacing + gapAfter(l);
		}
		return rect;
	}

	/** Index of the char under (x, y) on this page, or -1. */
	private int charAt(float x, float y)
	{
		// Finds the line band holding y, counting the line and its gap, then the first char whose
		// right edge is past x. An x beyond the line's end gives its last char, and a y above or
		// below all lines gives -1.
		if (pageStarts.isEmpty())
			return -1;
		float top = contentTop();
		for (int i = pageStarts.get(page); i < pageEndLine(page); i++)
		{
			LayoutLine l = layout.lines.get(i);
			float h = l.spacing + gapAfter(l);
			if (y >= top && y < top + h && l.charPositions != null)
			{
				float lx = x - dp(hMargin);
				for (int c = 0; c < l.charCount; c++)
					if (lx < l.charPositions[c + 1])
						return l.offset + c;
				return l.offset + Math.max(0, l.charCount - 1);
			}
			top += h;
		}
		return -1;
	}

	public final void setTouchMode(int mode)
	{
		touchMode = mode;
	}

	/**
	 * True only when the char under the point is inside a current selection, both ends included.
	 */
	public final boolean hitSelection(float x, float y)
	{
		int c = charAt(x, y);
		return c >= 0 && selStart >= 0 && c >= selStart && c <= selEnd;
	}

	/**
	 * The first hit sets cursorIndex as the anchor, and later hits extend from it either way. With
	 * anchor 50, dragging to 40 selects 40..50 and dragging to 60 selects 50..60.
	 */
	public final void dragSelection(MotionEvent event)
	{
		int c = charAt(event.getX(), event.getY());
		if (c < 0)
			return;
		if (selStart < 0)
		{
			selStart = selEnd = cursorIndex = c;
		}
		else if (c < cursorIndex)
		{
			selStart = c;
			selEnd = cursorIndex;
		}
		else
		{
			selStart = cursorIndex;
			selEnd = c;
		}
		invalidate();
	}

	/**
	 * Leaves the selection in place; only the touch mode ends.
	 */
	public final void endSelection()
	{
		touchMode = 0;
		invalidate();
	}

	public final void clearSelection()
	{
		selStart = selEnd = cursorIndex = -1;
		touchMode = 0;
		invalidate();
	}

	public final int getCursorIndex()
	{
		return cursorIndex;
	}

	public final int getSelectionStart()
	{
		return selStart;
	}

	public final int getSelectionEnd()
	{
		return selEnd;
	}

	/** The line type where the selection starts (title or body). */
	public final int getSelectionTag()
	{
		// Searches every laid-out line, not only this page, and returns 0 when no line holds
		// selStart, including when nothing is selected.
		for (LayoutLine l : layout.lines)
			if (selStart >= l.offset && selStart < l.offset + l.length())
				return l.type;
		return 0;
	}

	/**
	 * Clips the inclusive selection to each line. A newline is added after a paragraph's line only
	 * when the selection reaches that line's end.
	 */
	public final String getSelectedText()
	{
		if (selStart < 0)
			return "";
		StringBuilder b = new StringBuilder();
		for (LayoutLine l : layout.lines)
		{
			if (l.isSpecial() || l.text == null || l.offset + l.length() <= selStart)
				continue;
			if (l.offset > selEnd)
				break;
			int a = Math.max(0, selStart - l.offset), e = Math.min(l.length(), selEnd - l.offset + 1);
			b.append(l.text, a, Math.min(e, l.text.length()));
			if (l.newline && l.offset + l.length() <= selEnd)
				b.append('\n');
		}
		return b.toString();
	}

	public final void highlightText(int start, int length)
	{
		hlStart = start;
		hlLength = length;
		gotoOffset(start);
	}

	/** Shows the page holding the first occurrence of text and marks it. */
	public final void highlight(String text)
	{
		// Each line is searched on its own, so text split across two lines is not found; the first
		// match in window order wins.
		if (text == null || text.length() == 0)
			return;
		for (LayoutLine l : layout.lines)
		{
			int i = l.text == null ? -1 : l.text.indexOf(text);
			if (i >= 0)
			{
				highlightText(l.offset + i, text.length());
				return;
			}
		}
	}

	public final void beginJump()
	{
		hlStart = -1;
	}

	public final void dismissJump()
	{
		hlStart = -1;
		invalidate();
	}

	/**
	 * Copies into its own list, so later changes to items are not seen here.
	 */
	public final void setCommentItems(List<Object> items)
	{
		commentItems.clear();
		commentItems.addAll(items);
	}

	// ---------------------------------------------------------------- looks

	public final void setTextColors(int text, int title, int menu, boolean redraw)
	{
		// With redraw false, the new colours show at the next draw.
		textColor = text;
		titleColor = title;
		menuColor = menu;
		if (redraw)
			invalidate();
	}

	/**
	 * Drops any background bitmap, because onDraw uses the bitmap over the colour when both exist.
	 */
	public final void setBgColor(int color)
	{
		bgColor = color;
		bgBitmap = null;
		invalidate();
	}

	public final void setPageBackgroundColor(int color)
	{
		setBgColor(color);
	}

	public final void setBackgroundBitmap(Bitmap bitmap)
	{
		bgBitmap = bitmap;
		invalidate();
	}

	/**
	 * Reloads colours and paints for the new mode; no relayout follows here.
	 */
	public final void onNightModeChanged()
	{
		readSettings();
		applyPaints();
		invalidate();
	}

	public final void applyCurrentTheme()
	{
		applyPaints();
		relayout();
	}

	public final void reloadSettings()
	{
		readSettings();
		applyPaints();
	}

	public final void refreshPage()
	{
		relayout();
	}

	public final void reloadPage()
	{
		relayout();
	}

	public final void updateTextPaint()
	{
		applyPaints();
	}

	public final void updateTitlePaint()
	{
		applyPaints();
	}

	public final int getTextColor()
	{
		return textColor;
	}

	public final int getTitleColor()
	{
		return titleColor;
	}

	public final int getFontColor()
	{
		return textColor;
	}

	public final int getThemeColor()
	{
		return titleColor;
	}

	public final int getSkinColor()
	{
		return menuColor;
	}

	public final int getHighlightColor()
	{
		return titleColor;
	}

	public final int getNormalColor()
	{
		return menuColor;
	}

	public final int getNightTint()
	{
		return Config.ReaderSec.iNightMenuTextColor;
	}

	public final int getDayTint()
	{
		return Config.ReaderSec.iMenuTextColor;
	}

	public final int getThemeIndex()
	{
		return themeIndex;
	}

	public final ThemeConfig getThemeConfig()
	{
		ThemeConfig c = new ThemeConfig();
		c.themeIndex = themeIndex;
		return c;
	}

	public final void applyThemeIndex(int index)
	{
		themeIndex = index;
		readSettings();
		applyPaints();
	}

	/**
	 * Changes the paints only; pages are re-split by a later relayout.
	 */
	public final void applyFontSize(int height)
	{
		fontHeight = height;
		applyPaints();
	}

	public final void applyTitleFontSize(int extra)
	{
		titleExtra = extra;
		applyPaints();
	}

	public final void applyReadInfoFontSize(int height, boolean relayout)
	{
		setReadInfoFontHeight(height, relayout);
	}

	public final void setFontHeight(int height)
	{
		fontHeight = height;
		applyPaints();
	}

	public final void setTitleFontHeight(int extra)
	{
		titleExtra = extra;
		applyPaints();
	}

	public final void setReadInfoFontHeight(int height, boolean relayout)
	{
		readInfoHeight = height;
		applyPaints();
		if (relayout)
			relayout();
	}

	public final void setFontScaleX(float scale, boolean relayout)
	{
		fontScaleX = scale;
		applyPaints();
		if (relayout)
			relayout();
	}

	public final void setFontScale(float scale, boolean relayout)
	{
		setFontScaleX(scale, relayout);
	}

	public final void setLineSpace(int space)
	{
		lineSpace = space;
	}

	public final void setParaSpace(float rate, boolean relayout)
	{
		paraSpaceRate = rate;
		if (relayout)
			relayout();
	}

	public final void setParaSpaceRate(float rate, boolean relayout)
	{
		setParaSpace(rate, relayout);
	}

	public final void setBottomMargin(int margin, boolean relayout)
	{
		bottomMargin = margin;
		if (relayout)
			relayout();
	}

	public final void setPageBottomMargin(int margin, boolean relayout)
	{
		setBottomMargin(margin, relayout);
	}

	public final void setItalic(boolean on)
	{
		italic = on;
		applyPaints();
	}

	public final void setBold(boolean on)
	{
		bold = on;
		applyPaints();
	}

	public final void setFontBold(boolean on)
	{
		setBold(on);
	}

	public final void setUnderline(int on)
	{
		underline = on;
		applyPaints();
	}

	public final void setAntiAlias(boolean on)
	{
		antiAlias = on;
		applyPaints();
	}

	public final void setFontShadow(boolean on, int color)
	{
		shadow = on;
		shadowColor = color;
		applyPaints();
	}

	/** Uses the font file name (or the default font for null or ""); false when it can't be read. */
	public final boolean setFont(String name, boolean relayout)
	{
		// relayout is passed as false so that setFont relayouts once itself.
		boolean ok = loadFont(name, false);
		if (relayout)
			relayout();
		return ok;
	}

	/**
	 * A name that is not an existing file, or one that createFromFile rejects, returns false and
	 * keeps the current typeface. A null or empty name selects the default font.
	 */
	public final boolean loadFont(String name, boolean relayout)
	{
		Typeface t = null;
		if (name != null && name.length() > 0)
		{
			File f = new File(name);
			if (!f.isFile())
				return false;
			try
			{
				t = Typeface.createFromFile(f);
			}
			catch (RuntimeException e)
			{
				return false;
			}
		}
		typeface = t;
		applyPaints();
		if (relayout)
			relayout();
		return true;
	}

	public final void setFullScreen(boolean full)
	{
		fullScreenState = full ? 1 : -1;
	}

	public final void setFixedBreak(boolean on)
	{
		fixedBreak = on;
		layout.setTrimmed(on);
	}

	public final void setFixLineBreak(boolean on)
	{
		setFixedBreak(on);
	}

	public final void setViewMode(int mode)
	{
		viewMode = mode;
	}

	public final void setLayoutState(int state)
	{
		layoutState = state;
	}

	public final void setAutoDownload(boolean on)
	{
		autoDownload = on;
	}

	public final boolean isCacheEnabled()
	{
		return cacheEnabled;
	}

	public final boolean isRecordEnabled()
	{
		return ready;
	}

	/**
	 * Writes back only font sizes, line space and paragraph rate. The rate is stored in tenths and
	 * truncated, so 1.55 becomes 15.
	 */
	public final void saveSettings()
	{
		Config.ReaderSec.iFontHeight = fontHeight;
		Config.ReaderSec.iTitleFontHeight = titleExtra;
		Config.ReaderSec.iLineSpace = lineSpace;
		Config.ReaderSec.iParaSpaceRate = (int) (paraSpaceRate * 10);
	}

	public final void saveReaderState()
	{
		saveSettings();
	}

	/**
	 * Null names become empty strings. bookName is the title used when no chapter title line is
	 * found.
	 */
	public final void setBookInfo(long id, int storeType, String name, String author, int localType)
	{
		this.bookId = id;
		this.storeType = storeType;
		this.bookName = name == null ? "" : name;
		this.author = author == null ? "" : author;
		this.localType = localType;
	}

	public final long getBookId()
	{
		return bookId;
	}

	public final String getBookName()
	{
		return bookName;
	}

	public final void refreshBookInfo()
	{
		invalidate();
	}

	public final void refreshCover()
	{
		invalidate();
	}

	public final void setBatteryLevel(int level)
	{
		batteryLevel = level;
		invalidate();
	}

	public final void onMinuteElapsed()
	{
		invalidate();
	}

	public final void refreshTopReadInfo()
	{
		invalidate();
	}

	public final void refreshBottomReadInfo()
	{
		invalidate();
	}

	/**
	 * Flips the shared setting and relayouts, since the top bar changes the content height.
	 */
	public final void onTopReadInfoAction()
	{
		Config.ReaderSec.iTopReadInfo = !Config.ReaderSec.iTopReadInfo;
		relayout();
	}

	public final void onBottomReadInfoAction()
	{
		Config.ReaderSec.iBottomReadInfo = !Config.ReaderSec.iBottomReadInfo;
		relayout();
	}

	public final void updateGestureType()
	{
		touchMode = 0;
	}

	// ---------------------------------------------------------------- state of the page

	public final void setReaderListener(ReaderViewListener listener)
	{
		this.listener = listener;
	}

	public final void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public final boolean isReady()
	{
		return ready && !pageStarts.isEmpty();
	}

	/**
	 * Clears the loading and failure screens and resumes drawing.
	 */
	public final void showReader()
	{
		ready = true;
		loadFailed = false;
		loadingText = null;
		drawingPaused = false;
		invalidate();
	}

	public final void showLoadFailed()
	{
		loadFailed = true;
		invalidate();
	}

	public final void showLoadingPage(String text)
	{
		loadingText = text;
		invalidate();
	}

	public final void startLoadingAnim()
	{
		loadingAnim = true;
	}

	public final void stopLoadingAnim()
	{
		loadingAnim = false;
	}

	public final boolean isAnimating()
	{
		return loadingAnim;
	}

	public final void cancelLoading()
	{
		loadingAnim = false;
		loadingText = null;
	}

	/**
	 * onDraw then paints only the background until refresh or showReader.
	 */
	public final void pauseDrawing()
	{
		drawingPaused = true;
	}

	public final void refresh()
	{
		drawingPaused = false;
		invalidate();
	}

	public final void refresh(int what)
	{
		refresh();
	}

	public final void redraw()
	{
		refresh();
	}

	/**
	 * Stops auto reading and drops the handler and listener, so no further messages or load
	 * requests go out.
	 */
	public final void release()
	{
		stopAutoRead();
		released = true;
		handler = null;
		listener = null;
	}

	// ---------------------------------------------------------------- auto reading and speech

	public static int getAutoReadSpeed()
	{
		return autoReadSpeed;
	}

	public static int getAutoSpeed()
	{
		return autoReadSpeed;
	}

	public static void setAutoReadSpeed(int speed)
	{
		autoReadSpeed = speed;
	}

	/**
	 * Removing first leaves a single pending turn even when this is called twice.
	 */
	public final void startAutoRead()
	{
		autoReading = true;
		autoPaused = false;
		removeCallbacks(autoTurn);
		postDelayed(autoTurn, autoReadSpeed * 1000L);
	}

	public final boolean isAutoReading()
	{
		return autoReading;
	}

	public final boolean isAutoFlipping()
	{
		return autoReading;
	}

	public final boolean isAutoPaused()
	{
		return autoPaused;
	}

	public final boolean isAutoFlipPaused()
	{
		return autoPaused;
	}

	public final void pauseAutoRead()
	{
		autoPaused = true;
		removeCallbacks(autoTurn);
	}

	/**
	 * Does nothing unless auto reading was started.
	 */
	public final void resumeAutoRead()
	{
		if (autoReading)
		{
			autoPaused = false;
			removeCallbacks(autoTurn);
			postDelayed(autoTurn, autoReadSpeed * 1000L);
		}
	}

	public final void stopAutoRead()
	{
		autoReading = false;
		autoPaused = false;
		removeCallbacks(autoTurn);
	}

	public final void stopAutoFlip()
	{
		stopAutoRead();
	}

	public final void stopAutoPage()
	{
		stopAutoRead();
	}

	/**
	 * Returns whether auto reading was on before stopping it.
	 */
	public final boolean finishAutoPage()
	{
		boolean was = autoReading;
		stopAutoRead();
		return was;
	}

	/** Faster (true) shortens the delay per page by a second, slower lengthens it; false at a limit. */
	public final boolean changeAutoSpeed(boolean faster)
	{
		// Bounds come from per-type arrays indexed by the current auto-read type. A speed already
		// at the minimum cannot go faster and returns false unchanged.
		int type = Config.ReaderSec.iAutoReadType;
		int s = autoReadSpeed + (faster ? -1 : 1);
		if (s < Config.ReaderSec.KMinAutoReadSpeed[type] || s > Config.ReaderSec.KMaxAutoReadSpeed[type])
			return false;
		autoReadSpeed = s;
		return true;
	}

	public final void changeAutoReadSpeed(boolean faster)
	{
		changeAutoSpeed(faster);
	}

	/**
	 * Upward movement (dy < 0) goes forward, downward goes back, and 0 does nothing.
	 */
	public final void scrollAutoRead(float dy)
	{
		if (dy < 0)
			nextPage(false);
		else if (dy > 0)
			prevPage(false, false);
	}

	public final void prepareSpeech()
	{
		speaking = true;
	}

	/** Text of the current page for reading aloud. */
	public final String getSpeechText()
	{
		return getPageText();
	}

	/** Turns to the next page for speech; false at the end of the book. */
	public final boolean flipForSpeech(int delay)
	{
		// Turns only after prepareSpeech and before stopSpeech.
		return speaking && nextPage(false);
	}

	public final void stopSpeech()
	{
		speaking = false;
	}

	// ---------------------------------------------------------------- touch areas

	/** A tap on a note's text: the handler gets MSG_REMARK_TAP with the note's id. */
	public final boolean handleLinkTap(MotionEvent event)
	{
		// The first remark in list order whose inclusive range holds the tapped char wins. Without
		// a handler, nothing is sent and false is returned.
		int c = charAt(event.getX(), event.getY());
		for (Remark r : layout.remarks)
		{
			if (c >= r.sortStart && c <= r.sortEnd && handler != null)
			{
				handler.obtainMessage(MSG_REMARK_TAP, Long.valueOf(r.id)).sendToTarget();
				return true;
			}
		}
		return false;
	}

	/** The buttons of a paid chapter's page (the reader's codes): 2 buys this chapter, 1 opens the pay page; -1 elsewhere. */
	public final int hitChargeButton(int x, int y)
	{
		if (chargeState <= 0)
			return -1;
		int h = getHeight(), w = getWidth();
		// Bands of the view height: 60–70% buys the chapter and 70–80% opens the pay page, both
		// within the middle three fifths of the width. On a 1920px view, y 1200 gives 2 and y 1400
		// gives 1.
		if (y > h * 3 / 5 && y < h * 7 / 10 && x > w / 5 && x < w * 4 / 5)
			return 2;
		if (y >= h * 7 / 10 && y < h * 4 / 5 && x > w / 5 && x < w * 4 / 5)
			return 1;
		return -1;
	}

	/** What a paid chapter's page shows: the ask, then the buttons at their touch areas (hitChargeButton, hitBuyWholeButton). */
	static final String[] CHARGE_TEXTS = { "本章为付费章节，购买后阅读", "购买本章", "充值", "购买全本" };

	/**
	 * Covers 80–90% of the height across the full width.
	 */
	public final boolean hitBuyWholeButton(int x, int y)
	{
		return chargeState > 0 && y >= getHeight() * 4 / 5 && y < getHeight() * 9 / 10;
	}

	/** The link to the book's page on the end page. */
	public final boolean hitEndPageLink(int x, int y)
	{
		// Works only on the last page when the book's end is loaded, in the band from half to two
		// thirds of the height.
		return atBookEnd && y > getHeight() / 2 && y < getHeight() * 2 / 3;
	}

	/**
	 * With the top bar off its height is 0, so nothing hits.
	 */
	public final boolean hitTopBarArea(int x, int y)
	{
		return y < topInfoHeight();
	}

	public final boolean hitReservedArea(int x, int y)
	{
		return y > getHeight() - bottomInfoHeight();
	}

	/** The middle third of the page opens the menu. */
	public final boolean hitMenuArea(int x, int y)
	{
		// On a 1080 × 1920 view this is x 361–719 and y 641–1279.
		int w = getWidth(), h = getHeight();
		return x > w / 3 && x < w * 2 / 3 && y > h / 3 && y < h * 2 / 3;
	}

	/**
	 * The right half, or the bottom third at any x; everything else turns back.
	 */
	public final boolean isInNextPageArea(int x, int y)
	{
		return x > getWidth() / 2 || y > getHeight() * 2 / 3;
	}

	/**
	 * Page mode touches: a horizontal drag past the slop turns the page when the finger is
	 * lifted (to the left: next); a tap turns to the next page in the next-page area, else back.
	 */
	public final void handlePageTouch(MotionEvent event)
	{
		// A drag is marked only by horizontal travel past the touch slop. A cancelled gesture
		// turns nothing, and turning is cleared at the end of each gesture.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			turning = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop)
				turning = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (turning && event.getAction() == MotionEvent.ACTION_UP)
			{
				if (event.getX() < downX)
					nextPage(true);
				else
					prevPage(true, false);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (isInNextPageArea((int) event.getX(), (int) event.getY()))
					nextPage(true);
				else
					prevPage(true, false);
			}
			turning = false;
			break;
		}
	}

	public final boolean isTurningPage()
	{
		return turning;
	}

	/** Vertical scrolling: a drag of more than half a page turns it. */
	public final void scrollPage(int dy, MotionEvent event)
	{
		// dy is compared with half the text area, so a 1716px area needs more than 858px. Negative
		// dy goes forward.
		if (Math.abs(dy) > contentHeight() / 2)
		{
			if (dy < 0)
				nextPage(false);
			else
				prevPage(false, false);
			downY = event.getY();
		}
	}

	/**
	 * An upward fling (negative velocity) goes forward; 0 does nothing.
	 */
	public final void fling(int velocityY, MotionEvent event)
	{
		if (velocityY < 0)
			nextPage(true);
		else if (velocityY > 0)
			prevPage(true, false);
	}

	public final void settleScroll(MotionEvent event)
	{
		turning = false;
		invalidate();
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The real size replaces the constructor's, and the paints take the new text width. Pages
		// are re-split only when there is text.
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		viewWidth = w;
		applyPaints();
		if (!layout.items.isEmpty())
			relayout();
	}

	/**
	 * Drawing order is the background, then exactly one of: the charge screen, the loading or
	 * failure text, or the page with its info bars. When paused, drawing stops after the
	 * background.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (bgBitmap != null)
			canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		else
			canvas.drawColor(bgColor);
		if (drawingPaused)
			return;
		infoPaint.setColor(menuColor);
		int left = dp(hMargin);
		if (chargeState > 0)
		{
			for (int i = 0; i < CHARGE_TEXTS.length; i++)
			{
				// The ask is drawn at 40% of the height and the buttons at 65%, 75% and 85%, each
				// inside the band its hit test uses.
				float y = getHeight() * (i == 0 ? 0.4f : 0.55f + i * 0.1f);
				canvas.drawText(CHARGE_TEXTS[i], (getWidth() - infoPaint.measureText(CHARGE_TEXTS[i])) / 2f, y, infoPaint);
			}
			return;
		}
		// Having no pages also lands here and draws an empty string.
		if (loadFailed || loadingText != null || pageStarts.isEmpty())
		{
			String s = loadFailed ? "加载失败" : loadingText != null ? loadingText : "";
			canvas.drawText(s, left, getHeight() / 2f, infoPaint);
			return;
		}
		Paint.FontMetrics fm = infoPaint.getFontMetrics();
		if (Config.ReaderSec.iTopReadInfo)
			canvas.drawText(getChapterTitle(), left, dp(readInfoHeight) * 1.5f, infoPaint);
		// Lines are stepped with the same spacing and gaps paginate used, so a page fills at most
		// contentHeight below contentTop.
		float y = contentTop();
		for (int i = pageStarts.get(page); i < pageEndLine(page); i++)
		{
			LayoutLine line = layout.lines.get(i);
			drawLine(canvas, line, left, y);
			y += line.spacing + gapAfter(line);
		}
		if (Config.ReaderSec.iBottomReadInfo)
		{
			// The bottom info baseline sits half an info size above the view's bottom, less the
			// descent, so descenders stay on screen.
			float by = getHeight() - dp(readInfoHeight) * 0.5f - fm.descent;
			canvas.drawText((page + 1) + "/" + pageStarts.size(), left, by, infoPaint);
			String right = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()) + "  " + batteryLevel + "%";
			canvas.drawText(right, getWidth() - left - infoPaint.measureText(right), by, infoPaint);
		}
	}

	/**
	 * Draws char by char at the layout's positions so that selection and highlight can be tinted
	 * per char beneath each glyph. Marks are drawn first as 2dp bars just below the baseline,
	 * their inclusive ends clipped to the line.
	 */
	private void drawLine(Canvas canvas, LayoutLine line, int left, float top)
	{
		if (line.isSpecial() || line.text == null || line.charPositions == null || line.charCount <= 0)
			return;
		boolean title = TextLayout.isTitleType(line.type);
		TextPaint paint = layout.paintFor(line.type);
		paint.setColor(title ? titleColor : textColor);
		float baseline = top + line.spacing - paint.getFontMetrics().descent;
		if (line.marks != null)
		{
			for (Mark m : line.marks)
			{
				markPaint.setColor(remarkColor(m.color));
				int a = Math.max(0, m.start), e = Math.min(line.charCount, m.end + 1);
				if (e > a)
					canvas.drawRect(new RectF(left + line.charPositions[a], baseline + 2, left + line.charPositions[e], baseline + 2 + density * 2), markPaint);
			}
		}
		int n = Math.min(line.charCount, line.text.length());
		for (int c = 0; c < n; c++)
		{
			int off = line.offset + c;
			// The selection includes both ends; the highlight is the half-open range of hlLength
			// chars from hlStart.
			boolean sel = (selStart >= 0 && off >= selStart && off <= selEnd) || (hlStart >= 0 && off >= hlStart && off < hlStart + hlLength);
			if (sel)
			{
				// A tint of the title colour at alpha 0x40, about a quarter opacity.
				markPaint.setColor((titleColor & 0x00FFFFFF) | 0x40000000);
				canvas.drawRect(left + line.charPositions[c], top, left + line.charPositions[c + 1], top + line.spacing, markPaint);
			}
			canvas.drawText(line.text, c, c + 1, left + line.charPositions[c], baseline, paint);
		}
	}

	/**
	 * Maps any index, negative ones too, onto the five colours by absolute value modulo five: 7
	 * and -2 both give the third.
	 */
	private static int remarkColor(int index)
	{
		int[] colors = { 0xFFE0A030, 0xFF3A9AD9, 0xFF5CB85C, 0xFFD9534F, 0xFF9B59B6 };
		return colors[Math.abs(index) % colors.length];
	}
}
