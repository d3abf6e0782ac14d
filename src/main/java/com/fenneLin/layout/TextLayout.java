/*
 * Builds a typed TextItem list from raw book text or from a prepared item list, breaks it into
 * measured LayoutLine rows for a given view size, and overlays stored remarks on those rows as
 * marks. layout, layoutReverse and layoutPreview pick one of several builders by source type. Each
 * builder splits text at newlines, finds titles by its own rule, and splices comment-style and ad
 * items after every so many flagged items, as counted in counter. layoutAll then feeds the items
 * through layoutSegment and layoutLine, which read width tables that updatePaints fills, so
 * updatePaints must have run first (directly or through setTextSize or setFontScale); it ends by
 * rebuilding remarks from the page spans. Image bounds and bitmaps sit in static maps shared by
 * every instance.
 */
package com.fenneLin.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.fenneLin.adMgr.AdInserter;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.BookFile;
import com.fenneLin.util.ChapterPatternMatcher;
import com.fenneLin.util.DisplayUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TextLayout
{
	/**
	 * Pixel text size for the regular paint; the bold paint and title row height use textSize +
	 * boldExtra. It stays 0 until setTextSize, and updatePaints asserts that it is positive.
	 */
	public int textSize;
	public Typeface typeface;
	/**
	 * Starts at -1, so the first setFontScale call with any other value runs updatePaints. After
	 * that it is both the pixel size added for bold title text and the scale that setFontScale
	 * uses to derive indent.
	 */
	public int boldExtra = -1;
	/**
	 * Number of entries in the per-character width tables. updatePaints resets it to the length of
	 * the string it decodes from 256 bytes, and charWidth only uses the tables for codes below it.
	 */
	private static int charTableSize = 256;
	/**
	 * Regular and bold widths indexed by character code below charTableSize. The punct arrays hold
	 * 23 entries for U+2010 through U+2026, indexed by code minus 0x2010.
	 */
	private float[] asciiWidths;
	private float[] punctWidths;
	private float[] boldAsciiWidths;
	private float[] boldPunctWidths;
	public TextPaint paint;
	public TextPaint boldPaint;
	/**
	 * Measured width of the character U+56FD. It is used for every character outside both tables
	 * and as the cell size for paragraph indents.
	 */
	public float cjkWidth;
	public float boldCjkWidth;
	/**
	 * Strings holding the table characters in order, so updatePaints can measure them one
	 * character at a time.
	 */
	private String asciiChars;
	private String punctChars;
	private int viewWidth;
	private int viewHeight;
	/**
	 * When true, layoutAll joins consecutive items of the same type into one segment unless a line
	 * ends in closing punctuation or a Latin-1 printable character.
	 */
	private boolean trimmed = false;
	/**
	 * Extra spacing added to the first title row of a run. It is static, so setFontScale on any
	 * instance changes it for all of them.
	 */
	public static int indent = DisplayUtil.dp(50.0F);
    /**
     * Gap chosen for the previous laid-out line. layoutLine reuses it for a paragraph's last line
     * so that line's spacing matches the stretched lines above it; layoutAll resets it to 0.
     */
    private float lastSpace = 0;
	/**
	 * Flat item list built by the add* methods and consumed by layoutAll. layout clears it, while
	 * layoutPreview and layoutReverse append to it or prepend to it.
	 */
	public List<TextItem> items = new ArrayList<TextItem>();
	/**
	 * Static caches shared by every instance; the constructor and reset clear all three.
	 * imageSizes keeps decoded bounds per path so each image is probed only once.
	 */
	static Map<String, ImageSize> imageSizes = new HashMap<String, ImageSize>();
	/**
	 * clearBitmapCaches empties this map and then moves the entries of nextBitmapCache into it.
	 */
	static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	static Map<String, Bitmap> nextBitmapCache = new HashMap<String, Bitmap>();
	/**
	 * Page spans, each with an index range, a length and its attached remarks. rebuildRemarks and
	 * addRemark convert between span-relative and layout-wide offsets by summing span lengths in
	 * order.
	 */
	public List<PageInfo> spans = new ArrayList<PageInfo>();
	/**
	 * All remarks for the loaded spans, kept ordered by sortStart so addRemark can scan backward
	 * and stop early.
	 */
	public List<Remark> remarks = new ArrayList<Remark>();
	/**
	 * Counts flagged items in each direction. forward is bumped before its test, while backward is
	 * tested first and decremented after. Comment or ad items are inserted whenever the count is a
	 * multiple of the interval, and layout resets both counts to 0.
	 */
	public Counter counter = new Counter();
	/**
	 * Read from OnlineParams in the constructor. It is used as a modulus whenever commentStyles is
	 * not empty, so it must not be 0 then.
	 */
	public int commentInterval = 1;
	public List<MBookStoreStyle> commentStyles = new ArrayList<MBookStoreStyle>();
	/**
	 * Round-robin cursor into commentStyles, advanced by nextCommentStyle.
	 */
	public int styleIndex = 0;
	private AdInserter adInserter;
	/**
	 * Output of layoutAll, with one entry per laid-out row. The offset fields of these rows are
	 * the global character offsets that marks and remarks refer to.
	 */
	public ArrayList<LayoutLine> lines = new ArrayList<LayoutLine>();
	/**
	 * Table of contents read from the whole book file by addChapterText while this list is empty.
	 */
	private List<Map<String, Object>> tocEntries = new ArrayList<Map<String, Object>>();
	public static boolean loading = false;
	/**
	 * Running character offset into the source text during layoutAll, given to each new line as
	 * its offset.
	 */
	private int charOffset;
	/**
	 * Scratch array of glyph x offsets shared by layoutSegment and buildCharPositions; it is
	 * created with 512 slots on first use.
	 */
	private float[] charWidthBuffer;

	/**
	 * Returns the advance width for c plus the configured character gap. The width comes from the
	 * regular or bold table for codes below charTableSize, from the punctuation table for U+2010
	 * through U+2026, and from the CJK cell width otherwise. For a title type, 'A' gives
	 * boldAsciiWidths[65] plus iCharDistance.
	 */
	private float charWidth(char c, byte type)
	{
		float width;
		if(c >= 0 && c < charTableSize)
		{
			width = widthTable(type)[c];
			width += Config.ReaderSec.iCharDistance;
		}
		else if(c >= 0x2010 && c <= 0x2026)
		{
			width = isTitleType(type)?boldPunctWidths[c - 0x2010]:punctWidths[c - 0x2010];
			width += Config.ReaderSec.iCharDistance;
		}
		else
		{
			width = cjkCharWidth(type);
			width += Config.ReaderSec.iCharDistance;
		}
		return width;
	}
	
	/**
	 * Title types are taller by boldExtra. With textSize 40 and boldExtra 4, a title row is 44 and
	 * a body row is 40.
	 */
	public final int lineHeight(byte type)
	{
		int height = isTitleType(type)?textSize + boldExtra:textSize;
		return height;
	}
	
	/**
	 * Adds or clears a mark over the global range startIndex..endIndex (both inclusive) on each
	 * line from startLine on. It returns the index of the first line past the range, so callers
	 * can continue from there. An id of 0 or less clears overlapping marks; a positive id builds a
	 * line-relative Mark and merges it into the line's sorted mark list.
	 */
	private int applyMark(int startLine, int startIndex, int endIndex, long id, String note, int color)
	{
		LayoutLine line;
		Mark applied = null;
		Mark mark;
		int i = startLine;
		while(i < lines.size())
		{
			line = lines.get(i);
			// Lines that end at or before startIndex lie wholly before the range.
			if(line.offset + line.length() <= startIndex)
			{
				i++;
				continue;
			}
			// Lines are ordered by offset, so the first line starting beyond endIndex ends the
			// walk, and its index is the one returned.
			if(line.offset > endIndex)
				break;
			// Clearing removes every mark touching the range. Marks are sorted by start, so the
			// scan stops at the first one beyond endIndex.
			if(!(id > 0))
			{
				if(line.marks != null)
				{
					Iterator<Mark> iter = line.marks.iterator(); 
				    while (iter.hasNext()) 
				    {  
				    	mark = iter.next();
				    	if(mark.start+line.offset > endIndex)
				    		break;
				    	if(mark.end+line.offset >= startIndex)
				    	{
				    		iter.remove();
				    	}
				    } 
				}
				i++;
				continue;
			}
			if(line.marks == null)
				line.marks = new ArrayList<Mark>();
			applied = new Mark();
			// Converts the range to line-relative bounds. Example: a line at offset 100 of length
			// 30, with a range of 110..200, gets start 10. Since the range runs past the line, the
			// end is 29 when there are no trailing spaces, so trailing blanks are never marked.
			if(line.offset < startIndex)
				applied.start = startIndex - line.offset;
			else
				applied.start = line.startIndex;
			if(line.offset + line.length() > endIndex)
				applied.end = endIndex - line.offset;
			else
				applied.end = line.length() - line.trailingSpaces - 1;
			applied.valid = false;
			applied.id = id;
			applied.note = note;
			applied.color = color;
			boolean merged = false;
			int j;
			boolean applied_ = false;
			// Merge pass. Marks ending before the new one are skipped. Each overlapping mark
			// widens the new range and is removed, with j stepped back to stay on the next
			// element. The new mark is inserted before the first mark that starts after it. An
			// existing 5..12 and a new 10..29 become one mark 5..29, whatever their ids.
			for(j = 0; j < line.marks.size();j++)
			{
				mark = line.marks.get(j);
				if(mark.end < applied.start)
					continue;
				if(mark.start > applied.end)
				{
					if(!merged)
					{
						line.marks.add(j, applied);
						applied_ = true;
					}
					break;
				}
				if(mark.start < applied.start)
					applied.start = mark.start;
				if(mark.end > applied.end)
					applied.end = mark.end;
				line.marks.remove(j);
				--j;
				merged = true;
			}
			// No later mark stopped the scan, so the new mark goes at j, which is the end of the
			// list.
			if(!applied_)
				line.marks.add(j, applied);
			i++;
		}
		// Only the mark made for the last line touched is checked and set valid.
		if(applied != null)
		{
			if(applied.id > 0 && applied.start >= 0 && applied.end >= 0)
				applied.valid = true;
		}
		return i;
	}
	
	/**
	 * Splits text at newlines into items for source types 10 and 11. A line at which
	 * CommentCache.isCommentAt is true becomes a type 33 item followed by an empty type 45 item,
	 * and the item before it gets flag 1; other lines become type 0. Forward appends after the
	 * current items, and backward inserts before them in order. Text after the last newline is not
	 * turned into an item, and the result is always 0.
	 */
	private int addTextLines(String text, boolean forward, boolean first)
	{	
		if(text != null)
		{
			if(forward)
			{
				int oldsize = items.size();
				int index = 0;
				// indexOf with the byte cast still finds the newline, since the byte widens to the
				// int code 10.
				for(int nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
				{
					String line = text.substring(0,nindex+1);
					// index is the line's start offset within the text as it was passed in, and
					// that is the position CommentCache is asked about.
					boolean comment = CommentCache.getInstance().isCommentAt(CommentCache.getInstance().getForwardKey(),index);
					index += line.length();
					TextItem item = null;
					if(comment)
					{
						if(items.size() > 0)
							items.get(items.size()-1).flag = 1;
						TextItem cmarker = new TextItem(line, (byte) 33, false);
						items.add(cmarker);	
						item = new TextItem("", (byte) 45, false);
					}
					else
					{
						item = new TextItem(line, (byte) 0, false);
					}
					items.add(item);
					text = text.substring(nindex+1);
				}
				// Marks the end of the new block. If the block opens with a title, it flags the
				// previous old item and backs oldsize up by one so the loop below counts that
				// item.
				if(items.size() > oldsize)
				{
					items.get(items.size()-1).endsParagraph = true;
					if(oldsize > 0)
					{
						if(isTitleType(items.get(oldsize).type))
							items.get(--oldsize).flag = 1;
					}			
				    // For each flagged item: count it, optionally insert a comment-style item
				    // after it, then optionally add ad items after that. The flag and
				    // endsParagraph move to whatever is inserted last, so the run still ends where
				    // the flagged item did. With an ad interval of 3, ads follow the 3rd, 6th and
				    // so on flagged item counted forward.
				    for(int i=oldsize;i<items.size();i++)
				    {
				    	TextItem item = items.get(i);
				    	if(item.flag == 1)
				    	{
							counter.forward++;
					    	if(hasCommentStyles() && counter.forward % commentInterval == 0)
							{
								MBookStoreStyle style = nextCommentStyle();
								TextItem targetitem = new TextItem(style.text, (byte) 43, false);
								targetitem.flag = 1;
								targetitem.endsParagraph = item.endsParagraph;
								ItemData data = new ItemData();
								data.style = style;
								targetitem.data = data;
								items.add(++i,targetitem);
								item.flag = 0;
								item.endsParagraph = false;
								// Later ad items take the flag from the comment item rather than
								// from the original one.
								item = targetitem;								
							}
					    	if(adInserter != null && adInserter.isEnabled() && (counter.forward%adInserter.getInterval()) == 0)
					    	{
			    		    	for(int j=0;j<adInserter.getCount();j++)
			    		    	{
			    		    		TextItem next = new TextItem("", (byte) 46, false);
			    		    		next.flag=0;
			    		    		next.endsParagraph=false;
			    		    		next.data = new ItemData();
			    		    		items.add(++i, next);
					    			if(j == adInserter.getCount()-1)
					    			{
					    				next.flag = 1;
					    				next.endsParagraph = item.endsParagraph;
					    				item.flag = 0;
					    				item.endsParagraph = false;
					    			}
			    		    	}
			    	    	}
				    	}
				    }
				}
			}
			else
			{
				// Backward mode inserts at the front. size is both the insertion point and the
				// count of items added so far.
				int size = 0;
				int index = 0;
				int nindex;
				for(nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
				{
					String line = text.substring(0,nindex+1);
					boolean comment = CommentCache.getInstance().isCommentAt(CommentCache.getInstance().getBackwardKey(), index);
					index += line.length();
					TextItem item = null;
					if(comment)
					{
						if(size > 0)
							items.get(size-1).flag = 1;
						TextItem cmarker = new TextItem(line, (byte) 33, false);
						items.add(size++,cmarker);	
						item = new TextItem("", (byte) 45, false);
					}
					else
					{
						item = new TextItem(line, (byte) 0, false);
					}
					items.add(size++,item);
					text = text.substring(nindex+1);
				}
				if(size > 0)
				{
					items.get(size - 1).endsParagraph = true;
					if(items.size() > size)
					{
						if(isTitleType(items.get(size).type))
							items.get(size-1).flag = 1;
					}
				    // Walks the new block from its end toward the front. Each ad is inserted at
				    // i+1, pushing earlier ones right, so the first ad created ends up last and
				    // keeps the flag. The comment item then goes at i+1, ahead of the ads. The
				    // result is item, comment, ads, which matches the forward order. With a fresh
				    // counter, the first flagged item met here is tested at 0, which every
				    // interval divides.
				    for(int i=size-1;i>=0;i--)
				    {
				    	TextItem item = items.get(i);
				    	if(item.flag == 1)
				    	{
				    		boolean endPara = item.endsParagraph;
				    		int flag = 1;
					    	if(adInserter != null && adInserter.isEnabled() && (counter.backward%adInserter.getInterval()) == 0)
					    	{
					    		for(int j=0;j<adInserter.getCount();j++)
			    		    	{
					    			TextItem ad = new TextItem("", (byte) 46, false);
			    		    		ad.flag=0;
			    		    		ad.endsParagraph=false;
			    		    		ad.data = new ItemData();
					    			items.add(i+1,ad);
					    			if(j == 0)
					    			{
					    				ad.flag = (byte) flag;
					    				ad.endsParagraph = endPara;
					    				item.flag = 0;
					    				item.endsParagraph = false;
					    				endPara = false;
					    				flag = 0;
					    			}
					    		}
					    	}
					    	if(hasCommentStyles() && counter.backward % commentInterval == 0)
					    	{
								MBookStoreStyle style = nextCommentStyle();
								TextItem targetitem = new TextItem(style.text, (byte) 43, false);
								targetitem.flag = (byte) flag;
								targetitem.endsParagraph = endPara;
								ItemData data = new ItemData();
								data.style = style;
								targetitem.data = data;
								items.add(i+1, targetitem);
								item.flag = 0;
								item.endsParagraph = false;
							}
				    		counter.backward--;
				    	}
				    }
				}
			}
			// An empty type 47 item is placed right after the first type 45 item and takes over
			// its flag and endsParagraph. Every builder ends this same way.
			if(first)
			{
				for(int i=0;i<items.size();i++)
				{
					TextItem item = items.get(i);
					if(item.type == 45)
					{
						TextItem next = new TextItem("", (byte) 47, false);
						next.endsParagraph = item.endsParagraph;
						next.flag = item.flag;
						item.endsParagraph = false;
						item.flag = 0;
						items.add(i+1,next);
						break;
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Adds text for source type 4 as one block. Its first line becomes a type 33 title followed by
	 * a type 45 item; the remaining lines and any tail after the last newline become type 0 items.
	 * The block counts as one flagged unit, so the counter moves once and at most one comment item
	 * and one run of ads are added. The very last item added carries flag 1 and endsParagraph.
	 */
	private int addTextBlock(String text, boolean forward, boolean forwardBlock, boolean first) 
	{
		if(text != null)
		{
			if(forward)
			{
				if(text.length() > 0)
				{
					int nindex;
					boolean firstTitle = true;
					for(nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
					{
						String line = text.substring(0,nindex+1);
						if(firstTitle)
						{
							TextItem title = new TextItem(line, (byte) 33, false);
							items.add(title);
							TextItem mark = new TextItem("", (byte) 45, false);
							items.add(mark);
							firstTitle = false;
						}
						else
						{
							TextItem item = new TextItem(line, (byte) 0, false);
							items.add(item);
						}
						text = text.substring(nindex+1);
					}
					if(text!=null && text.length() > 0)
					{
						TextItem item = new TextItem(text, (byte) 0, false);
						items.add(item);
					}					
					// Forward counts before testing, so the first block laid out forward is number
					// 1.
					counter.forward++;
					if(hasCommentStyles() && counter.forward % commentInterval == 0)
					{
						MBookStoreStyle style = nextCommentStyle();
						TextItem targetitem = new TextItem(style.text, (byte) 43, false);
						ItemData data = new ItemData();
						data.style = style;
						targetitem.data = data;
						items.add(targetitem);
					}
			    	if(adInserter != null && adInserter.isEnabled() && (counter.forward%adInserter.getInterval()) == 0)
			    	{
			    		// forwardBlock comes from bEndOfBook[1] in the callers. When it is set,
			    		// ads are placed only if isAllowed agrees.
			    		if(!forwardBlock || adInserter.isAllowed())
			    		{
			    		    for(int i=0;i<adInserter.getCount();i++)
			    		    {
			    		    	TextItem item = new TextItem("", (byte) 46, false);
			    		    	item.data = new ItemData();
			    		    	items.add(item);
			    		    }
			    		}
			    	}
					if(items.size() > 0)
					{
						items.get(items.size()-1).flag = 1;
						items.get(items.size()-1).endsParagraph = true;
					}
				}
			}
			else
			{
				// Backward inserts in front, with pos as the running insertion point, so the block
				// keeps its order ahead of the old items. The counter is tested first and
				// decremented after.
				if(text.length() > 0)
				{
					int pos = 0;
					int nindex;
					boolean firstTitle = true;
					for(nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
					{
						String line = text.substring(0,nindex+1);
						if(firstTitle)
						{
							TextItem title = new TextItem(line, (byte) 33, false);
							items.add(pos++,title);
							TextItem mark = new TextItem("", (byte) 45, false);
							items.add(pos++,mark);
							firstTitle = false;
						}
						else
						{
							TextItem item = new TextItem(line, (byte) 0, false);
							items.add(pos++,item);
						}
						text = text.substring(nindex+1);
					}
					if(text!=null && text.length() > 0)
					{
						TextItem item = new TextItem(text, (byte) 0, false);
						items.add(pos++,item);
					}		
					if(hasCommentStyles() && counter.backward % commentInterval == 0)
					{
						MBookStoreStyle style = nextCommentStyle();
						TextItem targetitem = new TextItem(style.text, (byte) 43, false);
						ItemData data = new ItemData();
						data.style = style;
						targetitem.data = data;
						items.add(pos++,targetitem);
					}
			    	if(adInserter != null && adInserter.isEnabled() && (counter.backward%adInserter.getInterval()) == 0)
			    	{
			    		if(!forwardBlock || adInserter.isAllowed())
			    		{
				    		for(int i=0;i<adInserter.getCount();i++)
				    		{
				    			TextItem item = new TextItem("", (byte) 46, false);
				    		    item.data = new ItemData();
				    		    items.add(pos++,item);
				    		}
			    		}
			    	}
					counter.backward--;
					// pos-1 is the last inserted item, the one right before the old content.
					if(pos>0)
					{
						items.get(pos-1).flag = 1;
						items.get(pos-1).endsParagraph = true;
					}
				}
			}
			if(first)
			{
				for(int i=0;i<items.size();i++)
				{
					TextItem item = items.get(i);
					if(item.type == 45)
					{
						TextItem next = new TextItem("", (byte) 47, false);
						next.endsParagraph = item.endsParagraph;
						next.flag = item.flag;
						item.endsParagraph = false;
						item.flag = 0;
						items.add(i+1,next);
						break;
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Adds a prepared list of items for source type 3. The same TextItem objects are inserted, and
	 * their flags are changed in place. Each flag 1 item is counted and may be followed by a
	 * comment item and ad items, with the last of these taking over the flag. The final item added
	 * gets endsParagraph.
	 */
	private int addItems(List<TextItem> otheritems, boolean forward, boolean first)
	{
		if(forward)
		{
			TextItem last = null;
			for(int i=0;i<otheritems.size();i++)
			{
				last = otheritems.get(i);
				items.add(last);
			    if(last.flag == 1)
			    {
					counter.forward++;
			    	if(hasCommentStyles() && counter.forward % commentInterval == 0)
					{
						MBookStoreStyle style = nextCommentStyle();
						TextItem targetitem = last;
						targetitem.flag = 0;
						last = new TextItem(style.text, (byte) 43, false);
						last.flag = 1;
						ItemData data = new ItemData();
						data.style = style;
						last.data = data;
						items.add(last);
					}
			    	if(adInserter != null && adInserter.isEnabled() && (counter.forward%adInserter.getInterval()) == 0)
			    	{
			    		for(int j=0;j<adInserter.getCount();j++)
	    		    	{
	    		    		TextItem next = new TextItem("", (byte) 46, false);
	    		    		next.flag=0;
	    		    		next.data = new ItemData();
	    		    		items.add(next);
			    			if(j == adInserter.getCount()-1)
			    			{
			    				last.flag = 0;
			    				next.flag = 1;
			    				last = next;
			    			}
	    		    	}
			    	}
			    }
			}
			if(last != null)
				last.endsParagraph = true;
		}
		else
		{
			int size = 0;
			TextItem item;
			// Backward walks the list from its end and inserts at index 0. Ads and the comment
			// item go in at 0 before their flagged item does, so they land after it: item,
			// comment, ads. The flag sits on the last ad, or on the comment item if no ads were
			// added.
			for(int i=otheritems.size()-1;i>=0;i--)
			{
				item = otheritems.get(i);
			    if(item.flag == 1)
			    {
			    	int flag = 1;
			    	if(adInserter != null && adInserter.isEnabled() && (counter.backward%adInserter.getInterval()) == 0)
			    	{
			    		for(int j=0;j<adInserter.getCount();j++)
	    		    	{
		    		    	TextItem next = new TextItem("", (byte) 46, false);
		    		    	next.flag=0;
		    		    	next.data = new ItemData();
		    		    	items.add(0,next);
			    		    size++;
			    			if(j == 0)
			    			{
			    				item.flag = 0;
			    				next.flag = (byte) flag;
			    				flag = 0;
			    			}
	    		    	}
			    	}
			    	if(hasCommentStyles() && counter.backward % commentInterval == 0)
			    	{
						MBookStoreStyle style = nextCommentStyle();
						item.flag = 0;
						TextItem targetitem = new TextItem(style.text, (byte) 43, false);
						targetitem.flag = (byte) flag;
						ItemData data = new ItemData();
						data.style = style;
						targetitem.data = data;
						items.add(0, targetitem);
						size++;
			    	}
			    	counter.backward--;
			    }
				items.add(0, item);
				size++;
			}
			// size-1 is the last inserted item, the one that borders the old content.
			if(size > 0)
				items.get(size - 1).endsParagraph = true;
		}
		if(first)
		{
			for(int i=0;i<items.size();i++)
			{
				TextItem item = items.get(i);
				if(item.type == 45)
				{
					TextItem next = new TextItem("", (byte) 47, false);
					next.endsParagraph = item.endsParagraph;
					next.flag = item.flag;
					item.endsParagraph = false;
					item.flag = 0;
					items.add(i+1,next);
					break;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Packs two counts into a long. The low 32 bits hold the number of text characters; the high
	 * 32 bits hold the same number plus a weight for each type 10 image item. A string gives its
	 * length in both halves, and null gives 0.
	 */
	private long computeSize(Object obj)
	{
		long count = 0;
		long size = 0;
		if(obj != null)
		{
			if(obj instanceof String)
			{
				count = ((String)obj).length();	
				size = count;
			}
			else
			{
				List<TextItem> items = (List<TextItem>)obj;
				count = 0;
				size = 0;
				for(TextItem item:items)
				{
					if(item.text != null)
					{
						size += item.text.length();
						count += item.text.length();
					}
					if(item.type == 10)
					{
						String path = item.data.imagePath;
						// Bounds are probed once per path with inJustDecodeBounds and cached in
						// imageSizes. An image whose probe is cancelled weighs 0.
						ImageSize isize = imageSizes.get(path);
						if(isize == null)
						{
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							ChapterPager.getInstance().loadBitmap(path, 0.0F, 0.0F, options);
							if(!options.mCancel)
					        {
								isize = new ImageSize();
								isize.width = options.outWidth;
								isize.height = options.outHeight;
								imageSizes.put(path, isize);
					        }
						}
						// images count as text characters in proportion to their scaled height
						int h;
						// Scales the height the way layoutAll fits the image, then weighs it as a
						// share of 400 per view height. Example: a 2160x960 image in a 1080x1920
						// view is width-bound, so its height halves to 480, and 480/1920*400 gives
						// 100.
						if(isize != null)
						{
							float height = isize.height;
							float rw = isize.width / viewWidth;
							float rh = isize.height / viewHeight;
							if(rw > 1 || rh > 1)
							{
								if(rw > rh)
									height = height / rw;
								else
									height = viewHeight;
							}	
							h = (int) (height / viewHeight * 400.0F);
						}
						else
							h = 0;
						count += h;
					}
				}
			}
			// Shifts the weighted count into the high half. For a 1000-character string the result
			// is 1000 + (1000 << 32), which is 4294967297000.
			size += (count << 32);
		}
		return size;
	}
    
	/**
	 * Fully decodes the image at path through ChapterPager. The requested size is passed as
	 * arguments, and the target size is placed in the options' out fields.
	 */
	static Bitmap decodeBitmap(String path, float reqWidth, float reqHeight, float width, float height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.outWidth = (int)width;
        options.outHeight = (int)height;

        return ChapterPager.getInstance().loadBitmap(path, reqWidth, reqHeight, options);
    }
	
	/**
	 * Rotates the two bitmap generations: the current map is emptied, the next map's entries are
	 * copied into it, and the next map is cleared.
	 */
	public static void clearBitmapCaches()
    {
        if (!bitmapCache.isEmpty())
        	bitmapCache.clear();

        if (!nextBitmapCache.isEmpty())
        	bitmapCache.putAll(nextBitmapCache);

        if (!nextBitmapCache.isEmpty())
        	nextBitmapCache.clear();
    }
	
	/**
	 * Finishes a line by spreading its glyphs. x0 is the width already filled, where the next
	 * glyph would start, and x1 is the right limit, so x1 - x0 is the free space. The free space
	 * is divided over the gaps between glyphs and the indent cells, and each glyph i is shifted
	 * right by (i + indentless) * space. charPositions gets one entry per glyph plus the end x.
	 */
	private void layoutLine(LayoutLine line, float x0, float x1, float charOffsets[], boolean indent, boolean justify, boolean allowIndent)
    {
        if(line.charCount > 0)
        {
            float width = x1 - x0;
            float space = 0;

            // indentless counts the leading indent cells that also stretch. It is 0 for titles,
            // markers and continuation lines; otherwise it is 1 or 2 following iNewPrgInded, and 0
            // for any other setting.
            int indentless = 2;
            if((isTitleType(line.type) || isMarkerType(line.type)) || (!indent))
            	indentless = 0;
            else if(Config.ReaderSec.iNewPrgInded == 1)
            	indentless = 1;
            else if(Config.ReaderSec.iNewPrgInded != 2)
            	indentless = 0;

            // Stretches only when asked to justify, when the free space is at most one CJK cell,
            // or for a paragraph's last line, which reuses the previous gap capped so it cannot
            // overrun. A single glyph is never stretched. Example: 20 glyphs, no indent, 19 px
            // free and a 40 px cell give a gap of 1 px, so the last glyph moves 19 px and ends on
            // the right edge.
            if(line.charCount > 1)
            {
                if(justify)
                    space = width / (line.charCount + indentless - 1);
                else if(width <= cjkCharWidth(line.type) + Config.ReaderSec.iCharDistance)
                    space = width / (line.charCount + indentless - 1);
                else if(allowIndent)
                {
                    space = lastSpace;
                    if(space * (line.charCount + indentless - 1) > x1 - x0)
                        space = (x1 - x0) / (line.charCount + indentless - 1);
                }
            }

            // A last line ends just after its stretched glyphs, other stretched lines keep x1 at
            // the limit, and lines with no positive gap end where their text does.
            if(space > 0)
            {
                if(allowIndent)
                    x1 = x0 + (line.charCount + indentless - 1) * space;
            }
            else x1 = x0;

            line.charPositions = new float[line.charCount + 1];
            for(int i = 0; i < line.charCount; i++)
                line.charPositions[i] = charOffsets[i] + (i + indentless) * space;
            line.startX = line.charPositions[0];
            line.charPositions[line.charCount] = x1;

            line.width = line.charPositions[line.charCount] - line.charPositions[0];
            // Only a gap of 0 or more is remembered for the next last line; an overflowing line
            // can produce a negative one.
            if(space >= 0)
            	lastSpace = space;
        }
        else
        {
        	// A line with no glyphs still gets one position, so readers of charPositions always
        	// have an end value.
        	line.charPositions = new float[1];
            line.charPositions[0] = 0;
            line.startX = 0;
            line.width = 0;
        }
        line.spacing = lineHeight(line.type);
        // Only the first line overall, or the first title row after a non-title row, gets the
        // extra indent spacing.
        if(isTitleType(line.type) && (lines.size() <= 0 || !isTitleType(lines.get(lines.size() - 1).type)))
        	line.spacing += TextLayout.indent;
    }
	
	/**
	 * Breaks one paragraph string into LayoutLine rows no wider than the view and appends them to
	 * lines. Leading blanks are dropped but counted into offsets; trailing blanks are counted and
	 * later assigned to the final rows. Latin letter runs are kept whole when they fit on a line.
	 * Other characters break one at a time, with rules that keep certain punctuation off the start
	 * of a line. The last row made here takes endsPara and flag.
	 */
	private void layoutSegment(String segment,StringBuilder strBuilder,byte type, byte flag,boolean endsPara, ItemData data,long pos)
    {
        //filter leading/trailing spaces
        int trailingSpaces = 0;
        int leadingSpaces = 0;
        int segLength = segment.length();
        // isSpaceChar decides what counts as blank here, including control codes and the
        // 0x81..0xFF range. Trailing blanks are only counted when something is left after the
        // leading ones.
        for(int i = 0; i < segLength; i++)
        {
            if(!isSpaceChar(segment.charAt(i)))
                break;
            leadingSpaces++;
        }
        if(leadingSpaces < segLength)
        {
            for(int i = segLength - 1; i >= 0; i--)
            {
                if(!isSpaceChar(segment.charAt(i)))
                    break;
                trailingSpaces++;
            }
        }
        strBuilder.setLength(0);
        strBuilder.append((CharSequence)segment, leadingSpaces, segment.length());
        segment = strBuilder.toString();

        //layout glyphs
        int width = viewWidth;
        int charCount = segment.length();
        // With iFilterSpLine set, a blank paragraph makes no line at all, but a flag of 1 is moved
        // onto the previous line so it is not lost. Trailing blanks are then cut from the glyph
        // count.
        if(Config.ReaderSec.iFilterSpLine)
        {
            if(charCount <= 0 + trailingSpaces)
            {
                if(lines.isEmpty())
                    return;
                if(flag == 1 && lines.get(lines.size() - 1).flag != 1)
                    lines.get(lines.size() - 1).flag = flag;
                return;
            }
            charCount -= trailingSpaces;
            trailingSpaces = 0;
        }
        else
        {
            // Without filtering, a blank paragraph still becomes an empty line, so its vertical
            // gap is kept.
            if(charCount <= 0)
            {
                LayoutLine line = new LayoutLine("", charOffset + leadingSpaces, 0, true, type, data, pos);
                layoutLine(line, 0 , 0, null, true, false, true);
                line.flag = flag;
                lines.add(line);
                return;
            }
        }

        if(charWidthBuffer == null)
            charWidthBuffer = new float[512];

        float[] wordWidth = new float[1];
        // Every measured width includes a trailing iCharDistance, so one extra gap is allowed and
        // the last glyph's gap may overhang the edge.
        float maxWidth = Config.ReaderSec.iCharDistance + width;
        int nglyphCount = 0;
        float charx = 0;
        int charsPassed = 0;
        LayoutLine line = null;
        boolean indent = true;
        // Body paragraphs start one or two CJK cells in, following iNewPrgInded; titles and
        // markers start at 0.
        if(!isTitleType(type) && !isMarkerType(type))
        {
        	if(Config.ReaderSec.iNewPrgInded == 1)
        		charx = cjkWidth + Config.ReaderSec.iCharDistance + 0.0F;
            else if(Config.ReaderSec.iNewPrgInded == 2)
            	charx = (cjkWidth + Config.ReaderSec.iCharDistance) * 2.0F + 0.0F;
        }
        for(; charsPassed < charCount; charsPassed++)
        {				           
			char c = segment.charAt(charsPassed);
            // A Latin letter starts a word. The loop below records the x of each letter in the run
            // and sums their widths into wordWidth[0].
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
            {
                charWidthBuffer[nglyphCount] = charx;
                float[] charOffsets = charWidthBuffer;
                wordWidth[0] = 0.0F;
                int l = segment.length();
                float startx = charOffsets[nglyphCount];
                int k = 0;
                while(charsPassed + k <= l - 1)
                {
                    char wc = segment.charAt(charsPassed + k);
                    if((wc < 'a' || wc > 'z') && (wc < 'A' || wc > 'Z'))
                        break;
                    if(nglyphCount + k < charOffsets.length)
                        charOffsets[nglyphCount + k] = wordWidth[0] + startx;
                    k++;
                    wordWidth[0] = widthTable(type)[wc] + Config.ReaderSec.iCharDistance + wordWidth[0];
                }

                // When the word fits on an empty line but not on this one, the line so far is
                // emitted and charsPassed is stepped back, so the loop's increment revisits the
                // word on a fresh line. Otherwise the whole word is taken, and charsPassed moves
                // to its last letter.
                if(wordWidth[0] <= maxWidth)
                {
                    // the whole word fits on a line: move it to the next line if needed
                    if(wordWidth[0] + charx > maxWidth)
                    {
                        line = new LayoutLine(segment.substring(charsPassed - nglyphCount, charsPassed), charOffset + leadingSpaces + charsPassed - nglyphCount, nglyphCount, false, type, data, pos);
                        layoutLine(line, charx, maxWidth, charWidthBuffer, indent, false, false);
                        lines.add(line);
                        indent = false;
                        nglyphCount = 0;
                        charx = 0;
                        charsPassed--;
                        continue;
                    }
                    charx += wordWidth[0];
                    nglyphCount += k;
                    charsPassed += k - 1;
                }
                else
                {
                    // word longer than a line: break it per character
                    float cw = charWidth(c, type);
                    // A word wider than the line is broken like any other text, letter by letter.
                    if(charx + cw > maxWidth)
                    {
                        line = new LayoutLine(segment.substring(charsPassed - nglyphCount, charsPassed), charOffset + leadingSpaces + charsPassed - nglyphCount, nglyphCount, false, type, data, pos);
                        layoutLine(line, charx, maxWidth, charWidthBuffer, indent, false, false);
                        lines.add(line);
                        indent = false;
                        nglyphCount = 0;
                        charx = 0;
                        charsPassed--;
                        continue;
                    }
                    charx += cw;
                    nglyphCount++;
                }
            }
            else
            {
                // Other characters are measured one by one. On overflow, the line is cut before
                // the current character unless one of the two rules below applies.
                charWidthBuffer[nglyphCount] = charx;
                float cw = charWidth(c, type);
                if(charx + cw > maxWidth)
                {
                    boolean justify;
                    // A U+201D character is pulled onto the line even though it overflows.
                    // layoutLine then gets a negative free width and closes the gaps to absorb it.
                    if(c == '\u201D')
                    {
                        charsPassed++;
                        nglyphCount++;
                        charx += cw;
                        justify = false;
                    }
                    else if(c != '\u201C' && (c >= 65280 && c <= 65519 || c >= 12289 && c <= 12351
                    || c >= 8208 && c <= 8230 || c >= 33 && c <= 47) && charsPassed > 0)
                    {
                        // punctuation must not start a line: carry the previous char over
                        charsPassed--;
                        nglyphCount--;
                        charx -= charWidth(segment.charAt(charsPassed), type);
                        justify = true;
                    }
                    else
                        justify = false;
                    // The emitted line covers the nglyphCount characters before charsPassed, and
                    // its offset adds the dropped leading blanks. charsPassed is then stepped
                    // back, so the loop's increment resumes at the first character not yet placed.
                    line = new LayoutLine(segment.substring(charsPassed - nglyphCount, charsPassed), charOffset + leadingSpaces + charsPassed - nglyphCount, nglyphCount, false, type, data, pos);
                    layoutLine(line, charx, maxWidth, charWidthBuffer, indent, justify, false);
                    lines.add(line);
                    indent = false;
                    charx = 0;
                    nglyphCount = 0;
                    charsPassed--;
                }
                else
                {
                    charx += cw;
                    nglyphCount++;
                }
            }
        }
        // What is left becomes the paragraph's last line. allowIndent lets layoutLine reuse the
        // previous gap for it.
        if(nglyphCount > 0)
        {
            line = new LayoutLine(segment.substring(charsPassed - nglyphCount, charsPassed), charOffset + leadingSpaces + charsPassed - nglyphCount, nglyphCount, true, type, data, pos);
            layoutLine(line, charx, maxWidth, charWidthBuffer, indent, false, true);
            line.startIndex = 0;
            lines.add(line);
        }
        // line is null when this call made no row, so endsPara and flag are only ever set on a row
        // of this segment.
        if(line != null)
        {
        	line.newline = endsPara;
        	line.flag = flag;
        }
        // Trailing blanks are assigned from the newest line backward, each line taking at most its
        // own glyph count. applyMark ends a mark before them on lines the range runs past.
        for(int i = lines.size() - 1; trailingSpaces > 0 && i >= 0; i--)
        {
        	line = lines.get(i);
        	line.trailingSpaces = trailingSpaces > line.charCount ? line.charCount : trailingSpaces;
            trailingSpaces -= line.trailingSpaces;
        }
    }
	
	/**
	 * Returns false only when text has a non-blank character and the last such character is not
	 * one of eight listed closing characters. An empty or all-blank string returns true. layoutAll
	 * uses the result to decide whether a joined line may end the segment.
	 */
	private static boolean isSafeBreakEnd(String text)
    {
        boolean safe = true;
        boolean openEnd = true;
        int tlen = text.length();
        int spaces = 0;
        char last;
        for(int i = tlen - 1; i >= 0; i--)
        {
            last = text.charAt(i);
            if(isSpaceChar(last))
            {
                spaces++;
                continue;
            }
            openEnd = last != 12290 && last != 8221 && last != 8230 && last != 65311 && last != 65294
            && last != 65307 && last != 12305 && last != 65289;
            break;
        }
        if(spaces != tlen && openEnd)
            safe = false;

        return safe;
    }
	
	/**
	 * Treats as blank every code up to 32, the range 0x81..0xFF, 12288, 0xFEFF and 0xFFFE; 0x7F
	 * and 0x80 are not blank.
	 */
	private static boolean isSpaceChar(char c)
	{
		boolean result = false;
		if(c == 0xFEFF || c == 0xFFFE || c == 12288 || c <= 32 || c <= 255 && c >= 0x81)
			result = true;
		return result;
	}
	
	/**
	 * Adds text for source type 2 using the chapter positions that TxtPager already knows; when it
	 * knows none, addChapterText finds titles by pattern instead. A line whose start, after its
	 * leading characters are trimmed, matches a chapter position becomes a title followed by an
	 * empty type 45 item, and the item before it is flagged. Forward appends and backward inserts
	 * in front. Comment and ad items are then spliced in as in addTextLines.
	 */
	private int addTextByRule(String text, boolean forward, boolean first)
	{
		if(!TxtPager.getInstance().hasChapters())
		{
			return addChapterText(text, forward, first);
		}
		if(text != null)
		{
			int index = 0;
			Map<String, Object> ci = new HashMap<String, Object>();
			String compare = "";
			if(forward)
			{
				// Offsets are relative to the block start from getBlockPos. firstBlock tells
				// whether this is block 0, where a title within the first 100 characters flags its
				// predecessor with 2 instead of 1.
				boolean firstBlock = TxtPager.getInstance().getLastIndex() == 0;
				int oldsize = items.size();
				int base = (int) TxtPager.getInstance().getBlockPos(TxtPager.getInstance().getLastIndex());
				for(int nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
				{
					String line = text.substring(0,nindex+1);					
					String unindented = ChapterPatternMatcher.trimNewline(line);
					int leadStripped = line.length() - unindented.length();
					boolean hasTitle = false;
					int ctype = 0;
					// Bare CRLF lines are never looked up as titles.
					if(!line.equalsIgnoreCase("\r\n"))
					{
						ci = TxtPager.getInstance().getChapterAt(base, index+leadStripped);
						if(ci != null)
						{
							compare = (String) ci.get("name");
							ctype = (Integer) ci.get("flag");
							hasTitle = true;
						}
					}
					TextItem item = null;
					if(hasTitle)
					{
						if(items.size() > 0)
						{
							if(firstBlock && index < 100)
								items.get(items.size()-1).flag = 2;
							else
								items.get(items.size()-1).flag = 1;
						}
						TextItem title;
						// For chapter flag 1, the title item is the chapter's name as type 48. The
						// line's leading characters go before it and its trimmed text goes after
						// the type 45 item, so the source text still appears.
						if(ctype == 1)
						{
							if(leadStripped > 0)
							{
								TextItem normal = new TextItem(line.substring(0, leadStripped), (byte) 0, false);
								items.add(normal);
							}
							title = new TextItem(compare, (byte) 48, false);
						}
						else
						{
							title = new TextItem(line, (byte) 33, false);
						}
						items.add(title);
						item = new TextItem("", (byte) 45, false);
					}
					else
					{
						item = new TextItem(line, (byte) 0, false);
					}
					items.add(item);
					if(ctype == 1)
					{
						TextItem normal = new TextItem(ChapterPatternMatcher.trimNewline(line), (byte) 0, false);
						items.add(normal);
					}
					// nindex is measured in the remaining text, so nindex+1 is the length of the
					// line just consumed.
					index+=nindex+1;
					text = text.substring(nindex+1);
				}
				// Text after the last newline becomes an item built with true as its last
				// argument, typed 33 if a chapter starts there.
				if(text!=null&&text.length() > 0)
				{
					String unindented = ChapterPatternMatcher.trimNewline(text);
					int leadStripped = text.length() - unindented.length();
					TextItem item = null;
					if(TxtPager.getInstance().getChapterAt(base, leadStripped+index) != null)
					{
						item = new TextItem(text, (byte) 33, true);
						if(items.size() > 0)
						{							
							if(firstBlock && index < 100)
								items.get(items.size()-1).flag = 2;
							else
								items.get(items.size()-1).flag = 1;
						}
					}
					else
					{
						item = new TextItem(text, (byte) 0, true);
					}
					items.add(item);
				}
				if(items.size() > 0)
					items.get(items.size()-1).endsParagraph = true;
				// When the previous block ended in a partial item, the first new item is its
				// continuation and takes its type. A continued title gets its own type 45 item
				// right after it.
				if(oldsize > 0)
				{
					TextItem last = items.get(oldsize-1);
					if(last.partial && items.size() > oldsize)
					{
						items.get(oldsize).type = last.type;
						if(isTitleType(last.type))
						{
							TextItem normal = new TextItem("", (byte) 45, false);
							items.add(oldsize+1,normal);
						}
					}
				}
				// Same splicing of comment and ad items as in addTextLines.
				for(int i=oldsize;i<items.size();i++)
				{
					TextItem item = items.get(i);
					if(item.flag == 1)
					{
						counter.forward++;
				    	if(hasCommentStyles() && counter.forward % commentInterval == 0)
						{
							MBookStoreStyle style = nextCommentStyle();
							TextItem targetitem = new TextItem(style.text, (byte) 43, false);
							targetitem.flag = 1;
							targetitem.endsParagraph = item.endsParagraph;
							ItemData data = new ItemData();
							data.style = style;
							targetitem.data = data;
							items.add(++i,targetitem);
							item.flag = 0;
							item.endsParagraph = false;
							item = targetitem;								
						}
				    	if(adInserter != null && adInserter.isEnabled() && (counter.forward%adInserter.getInterval()) == 0)
				    	{
		    		    	for(int j=0;j<adInserter.getCount();j++)
		    		    	{
		    		    		TextItem next = new TextItem("", (byte) 46, false);
		    		    		next.flag=0;
		    		    		next.endsParagraph=false;
		    		    		next.data = new ItemData();
		    		    		items.add(++i, next);
				    			if(j == adInserter.getCount()-1)
				    			{
				    				next.flag = 1;
				    				next.endsParagraph = item.endsParagraph;
				    				item.flag = 0;
				    				item.endsParagraph = false;
				    			}
		    		    	}
		    	    	}
					}
				}
			}
			else
			{
				int size = 0;
				index = 0;
				// In backward mode the block being added is at getFirstIndex; lastBlock is true
				// when that block is block 0.
				boolean lastBlock = TxtPager.getInstance().getFirstIndex() == 0;
				int base = (int) TxtPager.getInstance().getBlockPos(TxtPager.getInstance().getFirstIndex());
				for(int nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
				{
					String line = text.substring(0,nindex+1);
					String unindented = ChapterPatternMatcher.trimNewline(line);
					int leadStripped = line.length() - unindented.length();
					boolean hasTitle = false;
					int ctype = 0;
					if(!line.equalsIgnoreCase("\r\n"))
					{
						ci = TxtPager.getInstance().getChapterAt(base, index+leadStripped);
						if(ci != null)
						{
							compare = (String) ci.get("name");
							ctype = (Integer) ci.get("flag");
							hasTitle = true;
						}
					}
					TextItem item = null;
					if(hasTitle)
					{
						if(size > 0)
						{
							if(lastBlock && index < 100)
								items.get(size-1).flag = 2;
							else
								items.get(size-1).flag = 1;
						}
						if(ctype == 1)
						{
							if(leadStripped > 0)
							{
								TextItem normal = new TextItem(line.substring(0, leadStripped), (byte) 0, false);
								items.add(size++,normal);
							}
							item = new TextItem(compare, (byte) 48, false);
						}
						else
						{
							item = new TextItem(line, (byte) 33, false);
						}
						items.add(size++,item);
						item = new TextItem("", (byte) 45, false);
					}
					else
					{
						item = new TextItem(line, (byte) 0, false);
					}
					items.add(size++,item);
					if(ctype == 1)
					{
						TextItem normal = new TextItem(ChapterPatternMatcher.trimNewline(line), (byte) 0, false);
						items.add(size++,normal);
					}
					index+=nindex+1;
					text = text.substring(nindex+1);
				}
				if(text!=null&&text.length() > 0)
				{
					String unindented = ChapterPatternMatcher.trimNewline(text);
					int leadStripped = text.length() - unindented.length();
					TextItem item = null;
					if(TxtPager.getInstance().getChapterAt(base, leadStripped+index) != null)
					{
						if(size > 0)
						{
							if(lastBlock && index < 100)
								items.get(size-1).flag = 2;
							else
								items.get(size-1).flag = 1;
						}
						item = new TextItem(text, (byte) 33, true);
					}
					else
					{
						item = new TextItem(text, (byte) 0, true);
					}
					items.add(size++,item);
					// size is at least 1 here, so the tail item always ends the new part.
					if(size > 0)
						items.get(size-1).endsParagraph = true;
					// Old items follow, and the first of them continues the tail line. It
					// therefore takes the tail's type and, if that is a title type, is followed by
					// a type 45 item unless one is already there.
					if(items.size() > size)
					{
						// the tail continues in the following item
						items.get(size).type = item.type;
						if(isTitleType(item.type))
						{
							if(items.size() <= size+1)
							{
								TextItem mark = new TextItem("", (byte) 45, false);
								items.add(size+1,mark);
							}
							else if(items.get(size+1).type!=45)
							{
								TextItem mark = new TextItem("", (byte) 45, false);
								items.add(size+1,mark);
							}
						}
					}					
				}
				else if(size > 0)
					items.get(size-1).endsParagraph = true;
				if(size > 0)
				{
				    // Same backward splicing as in addTextLines.
				    for(int i=size-1;i>=0;i--)
				    {
				    	TextItem item = items.get(i);
				    	if(item.flag == 1)
				    	{
				    		boolean endPara = item.endsParagraph;
				    		int flag = 1;
					    	if(adInserter != null && adInserter.isEnabled() && (counter.backward%adInserter.getInterval()) == 0)
					    	{
					    		for(int j=0;j<adInserter.getCount();j++)
			    		    	{
					    			TextItem ad = new TextItem("", (byte) 46, false);
			    		    		ad.flag=0;
			    		    		ad.endsParagraph=false;
			    		    		ad.data = new ItemData();
					    			items.add(i+1,ad);
					    			if(j == 0)
					    			{
					    				ad.flag = (byte) flag;
					    				ad.endsParagraph = endPara;
					    				item.flag = 0;
					    				item.endsParagraph = false;
					    				flag = 0;
					    				endPara = false;
					    			}
					    		}
					    	}
					    	if(hasCommentStyles() && counter.backward % commentInterval == 0)
					    	{
								MBookStoreStyle style = nextCommentStyle();
								TextItem targetitem = new TextItem(style.text, (byte) 43, false);
								targetitem.flag = (byte) flag;
								targetitem.endsParagraph = endPara;
								ItemData data = new ItemData();
								data.style = style;
								targetitem.data = data;
								items.add(i+1, targetitem);
								item.flag = 0;
								item.endsParagraph = false;
							}
				    		counter.backward--;
				    	}
				    }
				}
			}
			if(first)
			{
				for(int i=0;i<items.size();i++)
				{
					TextItem item = items.get(i);
					if(item.type == 45)
					{
						TextItem next = new TextItem("", (byte) 47, false);
						next.endsParagraph = item.endsParagraph;
						next.flag = item.flag;
						item.endsParagraph = false;
						item.flag = 0;
						items.add(i+1,next);
						break;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Finds chapter titles in plain text by pattern and adds items for them. An entry in the
	 * book's table of contents with flag 1 forces a title. Otherwise a line is a title when its
	 * cleaned form has an accepted length and either is one of five listed two-character words, or
	 * matches the mode's patterns, passes the section-word checks, lies at least 400 characters
	 * after the previous title and is not judged a duplicate of it. Titles are then laid out as in
	 * addTextByRule, and comment and ad items are spliced in the same way.
	 */
	private int addChapterText(String text, boolean forward, boolean first) 
	{
		if(text != null)
		{
			// The table of contents is read from the whole book file while the list is empty, and
			// later calls reuse it.
			if(tocEntries != null && tocEntries.size() <= 0)
			{
				tocEntries = Config.GetTxtContents_v2(new BookFile(TxtPager.getInstance().getFilePath()).read(), null);
			}
			// Each split mode installs its own pair of patterns and its own minimum cleaned title
			// length, and mode 0 adds one more pattern. The same separator set is used in all
			// modes.
			int splitMode = TxtPager.getInstance().getSplitMode();
			int minLength;
			if(splitMode == 0)
			{
				ChapterPatternMatcher.getInstance().setPatterns
				(
						"[\u7b2c]?[\\s]*[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e24\u3007]+[\\s]*[\u7ae0\u8282\u5377\u96c6\u56de]",
						"[\u7b2c]?[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e0a\u4e2d\u4e0b]+[\u7ae0\u8282\u96c6\u56de]+[\\s\\.\\)\\]\u3000\u3001\u3011\uff09]*"
				);
				ChapterPatternMatcher.getInstance().setPattern("^chapter[\\s]*[0-9]+");
				minLength = 3;
			}
			else if(splitMode == 1)
			{
				ChapterPatternMatcher.getInstance().setPatterns
				(
						"[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u2606\u2605]+[\u7ae0\u8282\u96c6\u56de]?[\\s\\.\\)\\]\u2022\u3000\u3001\u3011\uff09]+",
						"[\u7b2c]?[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e0a\u4e2d\u4e0b]+[\u7ae0\u8282\u96c6\u56de]+[\\s\\.\\)\\]\u3000\u3001\u3011\uff09]*"
				);
			 	minLength = 1;
			}
			else 
			{
				ChapterPatternMatcher.getInstance().setPatterns
				(
						"^[\\s]*(([\\[\u3010]?\u6b63\u6587[\\]\u3011]?)|([\u7ae0\u5377][0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e24\u3007]+))[\\s\u3000\u3001\u3011\uff09]+",
						"[\u7b2c]?[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e0a\u4e2d\u4e0b]+[\u7ae0\u8282\u96c6\u56de]+[\\s\\.\\)\\]\u3000\u3001\u3011\uff09]*"
				);
			 	minLength = 2;
			}
			ChapterPatternMatcher.getInstance().setSeparators("[\u3001\uff0c\uff1a\uff1b\u2018\u2019\u201c\u201d]");
			int[] result = new int[2];
			String compare = null;
			int[] compareResult = new int[2];			
			// Starts 401 before the text, so a title on the very first line passes the
			// 400-character distance rule: 0 - (-401) = 401.
			int compareIndex = -401;
			if(forward)
			{
				boolean firstBlock = TxtPager.getInstance().getLastIndex() == 0;
				int oldsize = items.size();
				int base = (int) TxtPager.getInstance().getBlockPos(TxtPager.getInstance().getLastIndex());
				String stripped = null;
				boolean specialTitle = false;
				int index = 0;
				// Forward with old items: find the newest flagged item, join the title items right
				// after it into the previous title, and keep it as compare only if it matches the
				// patterns. compareIndex ends as minus the length of the items after the flagged
				// one, which is that title's position relative to the new text. An 8-character
				// title followed by 500 characters of body puts it at -508.
				if(oldsize > 0)
				{
					// find the last detected title to compare new candidates with
					compareIndex = 0;
					for(int i = oldsize - 1; i >= 0;i--)
					{
						TextItem item = items.get(i);
						if(item.flag == 1 || item.flag == 2)
						{
				    		String title = "";
				    		for(int j = i + 1; j < oldsize; j++)
				    		{
				    			TextItem aItem = items.get(j);
				    			if(!isTitleType(aItem.type))
				    				break;
				    			title = title + aItem.text;
				    		}
				    		if(title.endsWith("\r\n"))
				    			compare = title.substring(0, title.length()-2);
				    		else if(title.endsWith("\n"))
				    			compare = title.substring(0, title.length()-1);
				    		else
				    			compare = null;
				    		if(compare != null && compare.length() > 0)
						    {
				    			compare = ChapterPatternMatcher.cleanTitle(compare);
					    		if(compare.length() >= minLength)
					    		{
					    			// matchTitle gets a length argument of 20 in mode 0 and 3 in
					    			// the other modes; the same choice recurs below.
					    			int myLength = 20;
					    			if(splitMode == 1)
					    				myLength = 3;
					    			else if(splitMode == 2)
					    				myLength = 3;
					    			ChapterPatternMatcher.getInstance().matchTitle(compare, compareResult, myLength, splitMode);
					    			compare = compareResult[0] == -1 ? null : compare;
					    			break;
				    		    }
					    		if(compare.length() <= 2)
					    			compare = null;
						    }
							break;
						}
						compareIndex -= items.get(i).text.length();
					}
					// A partial last item is joined to the first new line below. Its text is kept
					// in stripped, and the distance base is adjusted by its length.
					TextItem last = items.get(oldsize-1);
					if(last.partial)
					{
						stripped = last.text;
						compareIndex = stripped.length() + compareIndex; 
					}
				}
				for(int nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
				{
					boolean hasTitle = false;
					String line = text.substring(0,nindex+1);
					String full;
					// The carried text is prepended and index moves back by its length, so index
					// still points at the joined line's start.
					if(stripped != null)
					{
						index -= stripped.length(); 
						full = stripped + line;
						stripped = null;
					}
					else
						full = line;
					String content;
					if(full.endsWith("\r\n"))
						content = full.substring(0,full.length()-2);
					else
						content = full.substring(0,full.length() - 1);
					int orgLength = content.length();
					String unindented = ChapterPatternMatcher.trimNewline(content);
					int leadStripped = orgLength - unindented.length();
					String cleaned = ChapterPatternMatcher.cleanTitle(unindented);
					int strippedLength = cleaned.length();
					Map<String, Object> ci;
					String name;
					int ctype;
					// findChapterIn looks up the table of contents at the line's start after its
					// leading characters are trimmed; bare CRLF lines are skipped.
					if(!line.equalsIgnoreCase("\r\n") && (ci = TxtPager.getInstance().findChapterIn(tocEntries, base, index+leadStripped)) != null)
					{
						ctype = (Integer) ci.get("flag");
						name = (String) ci.get("name");							
					}
					else
					{
						name = "";
						ctype = 0;
					}
					if(ctype != 1)
					{
						// The cleaned length must be at least minLength and under 64. The five
						// listed words count as titles at length 2 even when minLength is 3.
						if(strippedLength >= minLength && strippedLength < 64)
						{	
							if(strippedLength == 2 && 
							(cleaned.equalsIgnoreCase("引子") || cleaned.equalsIgnoreCase("楔子") || cleaned.equalsIgnoreCase("前言") || cleaned.equalsIgnoreCase("引言") || cleaned.equalsIgnoreCase("序言")))
							{
								specialTitle = true;
								hasTitle = true;
							}
							else
							{
								int myLength = 20;
								if(splitMode == 1)
									myLength = 3;
								else if(splitMode == 2)
									myLength = 3;
								ChapterPatternMatcher.getInstance().matchTitle(cleaned, result, myLength, splitMode);
								// A positive result[1] is taken as a match. The validity test then
								// applies containsSectionWord to the text before result[0] (mode 0
								// only) and to the text after the match, unless the match ends the
								// line or, in mode 0, is followed by a title separator.
								if(result[1] > 0)								
								{
									boolean valid;
									if(splitMode == 0)
										valid = (result[0] <= 0 || !ChapterPatternMatcher.getInstance().containsSectionWord(cleaned.substring(0, result[0])))
											&& (strippedLength <= result[1] || TxtPager.isTitleSeparator(cleaned.charAt(result[1]))
											|| strippedLength != result[1]+1 && !ChapterPatternMatcher.getInstance().containsSectionWord(cleaned.substring(result[1]+1)));
									else
										valid = strippedLength <= result[1] || !ChapterPatternMatcher.getInstance().containsSectionWord(cleaned.substring(result[1]));
									if(valid)
									{
										// titles closer than 400 chars to the previous one are ignored
										if(index - compareIndex >= 400)
										{
											// isDuplicateTitle compares the candidate with the
											// previous pattern title. A special title sets compare
											// to null, so the next candidate is compared with
											// nothing.
											hasTitle = !TxtPager.isDuplicateTitle(ChapterPatternMatcher.getInstance(), cleaned, compare, result, compareResult, TxtPager.getInstance().getSplitMode());
											specialTitle = false;
										}
									}
								}
								else if(splitMode == 0 && ChapterPatternMatcher.getInstance().isStandaloneTitle(cleaned))
								{
									specialTitle = true;
									hasTitle = true;
								}
							}
						}
						else if(strippedLength == 2 && 
								(cleaned.equalsIgnoreCase("引子") || cleaned.equalsIgnoreCase("楔子") || cleaned.equalsIgnoreCase("前言") || cleaned.equalsIgnoreCase("引言") || cleaned.equalsIgnoreCase("序言")))
						{
							specialTitle = true;
							hasTitle = true;
						}
					}
					else
					{
						specialTitle = true;
						hasTitle = true;
					}
					TextItem item = null;
					if(hasTitle)
					{
						// When the previous item is the carried partial text, it is the start of
						// this title: it becomes type 33, and the item before it takes the flag.
						if(items.size() > 0)
						{	
							if(items.get(items.size()-1).partial)
							{
								if(items.size() > 1)
									items.get(items.size()-2).flag = 1;
								items.get(items.size()-1).type = 33;
							}
							else if(firstBlock && index < 100)
								items.get(items.size()-1).flag = 2;
							else
								items.get(items.size()-1).flag = 1;
						}						
						TextItem title;
						if(ctype == 1)
						{
							if(leadStripped > 0)
							{
								TextItem normal = new TextItem(line.substring(0, leadStripped), (byte) 0, false);
								items.add(normal);
							}
							title = new TextItem(name, (byte) 48, false);
						}
						else
						{
							title = new TextItem(line, (byte) 33, false);
						}
						// firstBlock only covers the first title met, so later titles in block 0
						// flag their predecessor with 1.
						firstBlock = false;
						items.add(title);
						item = new TextItem("", (byte) 45, false);
						// Only pattern-matched titles become the reference for later duplicate
						// checks, but every title resets the distance base.
						if(!specialTitle)
						{
							compareResult[0] = result[0];
							compareResult[1] = result[1];
							compare = cleaned;
							compareIndex = index;
						}
						else
						{
							compare = null;
							compareIndex = index;
						}
					}
					else
					{
						item = new TextItem(line, (byte) 0, false);
					}
					items.add(item);
					if(ctype == 1)
					{
						TextItem normal = new TextItem(ChapterPatternMatcher.trimNewline(line), (byte) 0, false);
						items.add(normal);
					}
					// index advances by the joined line, carried text included.
					index = full.length() + index;
					text = text.substring(nindex+1);
				}
				// The tail after the last newline is always added as body text here. The forward
				// branch above joins a partial last item to the next block's first line before
				// testing it.
				if(text != null && text.length() > 0)
				{
					TextItem item = new TextItem(text, (byte) 0, true);
					items.add(item);
				}
				if(items.size() > 0)
					items.get(items.size()-1).endsParagraph = true;
				for(int i=oldsize;i<items.size();i++)
				{
					TextItem item = items.get(i);
					if(item.flag == 1)
					{
						counter.forward++;
				    	if(hasCommentStyles() && counter.forward % commentInterval == 0)
						{
							MBookStoreStyle style = nextCommentStyle();
							TextItem targetitem = new TextItem(style.text, (byte) 43, false);
							targetitem.flag = 1;
							targetitem.endsParagraph = item.endsParagraph;
							ItemData data = new ItemData();
							data.style = style;
							targetitem.data = data;
							items.add(++i,targetitem);
							item.flag = 0;
							item.endsParagraph = false;
							item = targetitem;								
						}
				    	if(adInserter != null && adInserter.isEnabled() && (counter.forward%adInserter.getInterval()) == 0)
				    	{
		    		    	for(int j=0;j<adInserter.getCount();j++)
		    		    	{
		    		    		TextItem next = new TextItem("", (byte) 46, false);
		    		    		next.flag=0;
		    		    		next.endsParagraph=false;
		    		    		next.data = new ItemData();
		    		    		items.add(++i, next);
				    			if(j == adInserter.getCount()-1)
				    			{
				    				next.flag = 1;
				    				next.endsParagraph = item.endsParagraph;
				    				item.flag = 0;
				    				item.endsParagraph = false;
				    			}
		    		    	}
		    	    	}
					}
				}			
			}
			else
			{
				// Backward mode has no earlier title to compare with, so compare starts as null
				// and compareIndex starts at -401.
				boolean lastBlock = TxtPager.getInstance().getFirstIndex() == 0;
				int base = (int) TxtPager.getInstance().getBlockPos(TxtPager.getInstance().getFirstIndex());
				boolean specialTitle = false;
				int index = 0;
				int size = 0;
				for(int nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
				{
					String line = text.substring(0,nindex+1);
					String content;
					if(line.endsWith("\r\n"))
						content = line.substring(0,line.length()-2);
					else
						content = line.substring(0,line.length() - 1);		
					int orgLength = content.length();
					String unindented = ChapterPatternMatcher.trimNewline(content);
					int leadStripped = orgLength - unindented.length();
					String cleaned = ChapterPatternMatcher.cleanTitle(unindented);
					int strippedLength = cleaned.length();
					Map<String, Object> ci;
					String name;
					int ctype;
					if(!line.equalsIgnoreCase("\r\n") && (ci = TxtPager.getInstance().findChapterIn(tocEntries, base, index+leadStripped)) != null)
					{							
						ctype = (Integer) ci.get("flag");
						name = (String) ci.get("name");						
					}
					else
					{
						name = "";
						ctype = 0;
					}
					boolean hasTitle = false;
					if(ctype != 1)
					{
						if(strippedLength >= minLength && cleaned.length() < 64)
						{
							if(strippedLength == 2 && 
									(cleaned.equalsIgnoreCase("引子") || cleaned.equalsIgnoreCase("楔子") || cleaned.equalsIgnoreCase("前言") || cleaned.equalsIgnoreCase("引言") || cleaned.equalsIgnoreCase("序言")))
							{
								hasTitle = true;
								specialTitle = true;
							}
							else
							{
								int myLength = 20;
								if(splitMode == 1)
									myLength = 3;
								else if(splitMode == 2)
									myLength = 3;
								ChapterPatternMatcher.getInstance().matchTitle(cleaned, result, myLength, splitMode);
								if(result[1] > 0)
								{
									boolean valid;
									if(splitMode == 0)
										valid = (result[0] <= 0 || !ChapterPatternMatcher.getInstance().containsSectionWord(cleaned.substring(0, result[0])))
											&& (strippedLength <= result[1] || TxtPager.isTitleSeparator(cleaned.charAt(result[1]))
											|| strippedLength != result[1]+1 && !ChapterPatternMatcher.getInstance().containsSectionWord(cleaned.substring(result[1]+1)));
									else
										valid = strippedLength <= result[1] || !ChapterPatternMatcher.getInstance().containsSectionWord(cleaned.substring(result[1]));
									if(valid)
									{
										if(index - compareIndex >= 400)
										{
											hasTitle = !TxtPager.isDuplicateTitle(ChapterPatternMatcher.getInstance(), cleaned, compare, result, compareResult, TxtPager.getInstance().getSplitMode());
											specialTitle = false;
										}
									}
								}
								else if(splitMode == 0 && ChapterPatternMatcher.getInstance().isStandaloneTitle(cleaned))
								{
									specialTitle = true;
									hasTitle = true;
								}
							}
						}
						else if(strippedLength == 2 && 
								(cleaned.equalsIgnoreCase("引子") || cleaned.equalsIgnoreCase("楔子") || cleaned.equalsIgnoreCase("前言") || cleaned.equalsIgnoreCase("引言") || cleaned.equalsIgnoreCase("序言")))
						{
							hasTitle = true;
							specialTitle = true;
						}
					}
					else
					{
						hasTitle = true;
						specialTitle = true;
					}
					TextItem item = null;
					if(hasTitle)
					{
						if(size > 0)
						{
							if(lastBlock && index < 100)
								items.get(size-1).flag = 2;
							else
								items.get(size-1).flag = 1;
						}
						TextItem title;
						if(ctype == 1)
						{
							if(leadStripped > 0)
							{
								TextItem normal = new TextItem(line.substring(0, leadStripped), (byte) 0, false);
								items.add(size++,normal);
							}
							title = new TextItem(name, (byte) 48, false);
						}
						else
						{
							title = new TextItem(line, (byte) 33, false);
						}
						items.add(size++,title);
						item = new TextItem("", (byte) 45, false);
						// lastBlock only applies to the first title met here.
						if(!specialTitle)
						{
							compareResult[0] = result[0];
							compareResult[1] = result[1];
							lastBlock = false;
							compareIndex = index;
						}
						else
						{
							lastBlock = false;
							cleaned = null;
							compareIndex = index;
						}
					}
					else
					{
						item = new TextItem(line, (byte) 0, false);
						// compare is set from cleaned after each line: a pattern title replaces
						// it, a special title clears it, and a body line keeps it.
						cleaned = compare;
					}
					items.add(size++,item);
					if(ctype == 1)
					{
						TextItem normal = new TextItem(ChapterPatternMatcher.trimNewline(line), (byte) 0, false);
						items.add(size++,normal);
					}
					index+=nindex+1;
					text = text.substring(nindex+1);
					compare = cleaned;
				}
				int end;
				// The tail of this block joins the first old item, which holds the rest of that
				// line, and the joined text goes through the title checks.
				if(text!=null&&text.length() > 0)
				{
					if(items.size() > size)
					{
						// the tail continues in the following item; test the joined line
						boolean hasTitle = false;
						TextItem tail = items.get(size);
						String joined = text + tail.text;
						String cleaned = ChapterPatternMatcher.cleanTitle(joined.endsWith("\r\n") ? joined.substring(0, joined.length()-2)
								: joined.substring(0, joined.length()-1));
						int length = cleaned.length();
						if(length >= minLength && length < 64)
						{
							if(length == 2 && 
								(cleaned.equalsIgnoreCase("引子") || cleaned.equalsIgnoreCase("楔子") || cleaned.equalsIgnoreCase("前言") || cleaned.equalsIgnoreCase("引言") || cleaned.equalsIgnoreCase("序言")))
							{
								hasTitle = true;
							}
							else
							{
								int myLength = 20;
								if(splitMode == 1)
									myLength = 3;
								else if(splitMode == 2)
									myLength = 3;							
								ChapterPatternMatcher.getInstance().matchTitle(cleaned, result, myLength, splitMode);
								if(result[1] > 0)
								{
									boolean valid;
									if(splitMode == 0)
										valid = (result[0] <= 0 || !ChapterPatternMatcher.getInstance().containsSectionWord(cleaned.substring(0, result[0])))
											&& (length <= result[1] || TxtPager.isTitleSeparator(cleaned.charAt(result[1]))
											|| cleaned.length() != result[1]+1 && !ChapterPatternMatcher.getInstance().containsSectionWord(cleaned.substring(result[1]+1)));
									else
										valid = length <= result[1] || !ChapterPatternMatcher.getInstance().containsSectionWord(cleaned.substring(result[1]));
									if(valid)
									{
										if(index - compareIndex >= 400)
											hasTitle = !TxtPager.isDuplicateTitle(ChapterPatternMatcher.getInstance(), cleaned, compare, result, compareResult, TxtPager.getInstance().getSplitMode());
									}
								}
								else if(splitMode == 0 && ChapterPatternMatcher.getInstance().isStandaloneTitle(cleaned))
									hasTitle = true;
							}
						}
						else if(length == 2 && 
							(cleaned.equalsIgnoreCase("引子") || cleaned.equalsIgnoreCase("楔子") || cleaned.equalsIgnoreCase("前言") || cleaned.equalsIgnoreCase("引言") || cleaned.equalsIgnoreCase("序言")))
						{
							hasTitle = true;
						}
						// For a joined title, the old continuation item becomes type 33, the tail
						// is inserted before it, and a type 45 item goes after the pair. end marks
						// the first item past the new part and the joined line.
						if(hasTitle)
						{
							if(size > 0)
								items.get(size-1).flag = 1;
							tail.type = 33;
							TextItem item = new TextItem(text, (byte) 33, true);
							items.add(size,item);
							int markPos = size + 2;
							TextItem mark = new TextItem("", (byte) 45, false);
							items.add(markPos,mark);
							end = markPos + 1;
							compareIndex = index;
						}
						else
						{
							// end skips both the tail and its continuation.
							TextItem item = new TextItem(text, (byte) 0, true);
							items.add(size,item);
							end = size + 2;
						}
						index = joined.length() + index;
					}
					else
					{
						TextItem item = new TextItem(text, (byte) 0, true);
						items.add(item);
						index = text.length() + index;
						// With no old items, the tail is appended, which places it at size.
						end = size + 1;
					}
					items.get(size).endsParagraph = true;
				}
				else
				{
					if(size > 0)
						items.get(size-1).endsParagraph = true;
					end = size;
				}
				// From end on, find the next title among the old items and re-flag the item before
				// it: 2 when it lies within 400 characters of the last title found here, otherwise
				// 1. index keeps adding old item lengths to measure that distance.
				if(end > 0)
				{
					int count = items.size();
					for(int i=end;i<count;i++)
					{
						TextItem item = items.get(i);
						if(isTitleType(item.type))
						{
							TextItem prev = items.get(i-1);
							if(index - compareIndex < 400)
								prev.flag = 2;
							else
								prev.flag = 1;
							break;
						}
						index+=item.text.length();
					}
				}
				if(end > 0)
				{
					// Same backward splicing of comment and ad items as in addTextLines, over
					// everything before end.
					for(int i=end-1;i>=0;i--)
					{
						TextItem item = items.get(i);
						if(item.flag == 1)
						{
							int flag = 1;
				    		boolean endPara = item.endsParagraph;
					    	if(adInserter != null && adInserter.isEnabled() && (counter.backward%adInserter.getInterval()) == 0)
					    	{
					    		for(int j=0;j<adInserter.getCount();j++)
			    		    	{
					    			TextItem ad = new TextItem("", (byte) 46, false);
			    		    		ad.flag=0;
			    		    		ad.endsParagraph=false;
			    		    		ad.data = new ItemData();
					    			items.add(i+1,ad);
					    			if(j == 0)
					    			{
					    				ad.flag = (byte) flag;
					    				ad.endsParagraph = endPara;
					    				item.flag = 0;
					    				item.endsParagraph = false;
					    				flag = 0;
					    				endPara = false;
					    			}
					    		}
					    	}
					    	if(hasCommentStyles() && counter.backward % commentInterval == 0)
					    	{
								MBookStoreStyle style = nextCommentStyle();
								TextItem targetitem = new TextItem(style.text, (byte) 43, false);
								targetitem.flag = (byte) flag;
								targetitem.endsParagraph = endPara;
								ItemData data = new ItemData();
								data.style = style;
								targetitem.data = data;
								items.add(i+1, targetitem);
								item.flag = 0;
								item.endsParagraph = false;
							}
				    		counter.backward--;
						}
					}
				}
			}
			if(first)
			{
				for(int i=0;i<items.size();i++)
				{
					TextItem item = items.get(i);
					if(item.type == 45)
					{
						TextItem next = new TextItem("", (byte) 47, false);
						next.endsParagraph = item.endsParagraph;
						next.flag = item.flag;
						item.endsParagraph = false;
						item.flag = 0;
						items.add(i+1,next);
						break;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Adds text for source types other than 2, 3, 4, 10 and 11, asking LocalBookReader.matchLine
	 * whether each line is a title. A result of 0 makes the line a type 33 item with a type 45
	 * item after it, and flags the item before it. Lines of 64 characters or more are never
	 * checked. The remaining steps (continuations, comments, ads and the type 47 item) follow
	 * addTextByRule.
	 */
	private int addTextWithOffsets(String text, boolean forward, boolean first) 
	{
		if(text != null)
		{
			int index = 0;
			int base = 0;
			if(forward)
			{
				int oldsize = items.size();
				for(int nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
				{
					String line = text.substring(0,nindex+1);
					int matched;
					if(line.length() < 64)
						matched = LocalBookReader.getInstance().matchLine(LocalBookReader.getInstance().getForwardBase() + base,line);
					else
						matched = -1;
					TextItem item = null;
					if(matched == 0)
					{
						if(items.size() > 0)
							items.get(items.size()-1).flag = 1;
						TextItem title = new TextItem(line, (byte) 33, false);
						items.add(title);
						item = new TextItem("", (byte) 45, false);
					}
					else
					{
						item = new TextItem(line, (byte) 0, false);
					}
					items.add(item);
					// index counts every consumed character, while base only catches up with it
					// when the line's result was not -2. The tail below is checked at index
					// instead.
					index += nindex+1;
					// a result of -2 keeps the match position where it was
					base = matched != -2 ? index : base;
					text = text.substring(nindex+1);
				}
				if(text!=null&&text.length() > 0)
				{
					TextItem item = null;
					if(LocalBookReader.getInstance().matchLine(index + LocalBookReader.getInstance().getForwardBase(), text) == 0)
					{
						if(items.size() > 0)
							items.get(items.size()-1).flag = 1;
						item = new TextItem(text, (byte) 33, true);
					}
					else
					{
						item = new TextItem(text, (byte) 0, true);
					}
					items.add(item);
				}
				if(oldsize > 0)
				{
					TextItem last = items.get(oldsize-1);
					if(last.partial && items.size() > oldsize)
					{
						items.get(oldsize).type = last.type;
						if(isTitleType(last.type))
						{
							TextItem next = new TextItem("", (byte) 45, false);
							items.add(oldsize+1,next);
						}
					}
				}
				if(items.size() > 0)
					items.get(items.size()-1).endsParagraph = true;
				for(int i=oldsize;i<items.size();i++)
				{
					TextItem item = items.get(i);
					if(item.flag == 1)
					{
						counter.forward++;
				    	if(hasCommentStyles() && counter.forward % commentInterval == 0)
						{
							MBookStoreStyle style = nextCommentStyle();
							TextItem targetitem = new TextItem(style.text, (byte) 43, false);
							targetitem.flag = 1;
							targetitem.endsParagraph = item.endsParagraph;
							ItemData data = new ItemData();
							data.style = style;
							targetitem.data = data;
							items.add(++i,targetitem);
							item.flag = 0;
							item.endsParagraph = false;
							item = targetitem;								
						}
				    	if(adInserter != null && adInserter.isEnabled() && (counter.forward%adInserter.getInterval()) == 0)
				    	{
		    		    	for(int j=0;j<adInserter.getCount();j++)
		    		    	{
		    		    		TextItem next = new TextItem("", (byte) 46, false);
		    		    		next.flag=0;
		    		    		next.endsParagraph=false;
		    		    		next.data = new ItemData();
		    		    		items.add(++i, next);
				    			if(j == adInserter.getCount()-1)
				    			{
				    				next.flag = 1;
				    				next.endsParagraph = item.endsParagraph;
				    				item.flag = 0;
				    				item.endsParagraph = false;
				    			}
		    		    	}
		    	    	}
					}
				}
			}
			else
			{
				int size = 0;
				index = 0;
				for(int nindex = text.indexOf((byte)'\n');nindex!=-1;nindex=text.indexOf((byte)'\n'))
				{
					String line = text.substring(0,nindex+1);
					int matched;
					if(line.length() < 64)
						matched = LocalBookReader.getInstance().matchLine(LocalBookReader.getInstance().getBackwardBase() + index, line);
					else
						matched = -1;
					TextItem item = null;
					if(matched == 0)
					{
						if(size > 0)
							items.get(size-1).flag = 1;
						TextItem title = new TextItem(line, (byte) 33, false);
						items.add(size++,title);	
						item = new TextItem("", (byte) 45, false);
					}
					else
					{
						item = new TextItem(line, (byte) 0, false);
					}
					items.add(size++,item);
					// Backward uses a single counter: index only advances past lines whose result
					// was not -2, and the tail is checked at that index.
					index = matched != -2 ? nindex + 1 + index : index;
					text = text.substring(nindex+1);
				}
				if(text!=null&&text.length() > 0)
				{
					TextItem item = null;
					if(LocalBookReader.getInstance().matchLine(index + LocalBookReader.getInstance().getBackwardBase(), text) == 0)
					{
						if(size > 0)
							items.get(size-1).flag = 1;
						item = new TextItem(text, (byte) 33, true);
					}
					else
					{
						item = new TextItem(text, (byte) 0, true);
					}
					items.add(size++,item);
					if(items.size() > size)
					{
						// the tail continues in the following item
						items.get(size).type = item.type;
						if(isTitleType(item.type))
						{
							if(items.size() > size+1)
							{
								if(items.get(size+1).type!=45)
								{
									TextItem mark = new TextItem("", (byte) 45, false);
									items.add(size+1,mark);	
								}
							}
							else
							{
								TextItem mark = new TextItem("", (byte) 45, false);
								items.add(size+1,mark);	
							}
						}
					}
				}
				if(size > 0)
					items.get(size-1).endsParagraph = true;
				if(size > 0)
				{
				    for(int i=size-1;i>=0;i--)
				    {
				    	TextItem item = items.get(i);
				    	if(item.flag == 1)
				    	{
				    		boolean endPara = item.endsParagraph;
				    		int flag = 1;
					    	if(adInserter != null && adInserter.isEnabled() && (counter.backward%adInserter.getInterval()) == 0)
					    	{
					    		for(int j=0;j<adInserter.getCount();j++)
			    		    	{
					    			TextItem next = new TextItem("", (byte) 46, false);
			    		    		next.flag=0;
			    		    		next.endsParagraph=false;
			    		    		next.data = new ItemData();
					    			items.add(i+1,next);
					    			if(j == 0)
					    			{
					    				next.flag = (byte) flag;
					    				next.endsParagraph = endPara;
					    				item.flag = 0;
					    				item.endsParagraph = false;
					    				flag = 0;
					    				endPara = false;
					    			}
					    		}
					    	}
					    	if(hasCommentStyles() && counter.backward % commentInterval == 0)
					    	{
								MBookStoreStyle style = nextCommentStyle();
								TextItem targetitem = new TextItem(style.text, (byte) 43, false);
								targetitem.flag = (byte) flag;
								targetitem.endsParagraph = endPara;
								ItemData data = new ItemData();
								data.style = style;
								targetitem.data = data;
								items.add(i+1, targetitem);
								item.flag = 0;
								item.endsParagraph = false;
							}
				    		counter.backward--;
				    	}
				    }
				}
			}
			if(first)
			{
				for(int i=0;i<items.size();i++)
				{
					TextItem item = items.get(i);
					if(item.type == 45)
					{
						TextItem next = new TextItem("", (byte) 47, false);
						next.endsParagraph = item.endsParagraph;
						next.flag = item.flag;
						item.endsParagraph = false;
						item.flag = 0;
						items.add(i+1,next);
						break;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Types 31 to 36 and 48 count as titles. widthTable, cjkCharWidth and paintFor pick bold
	 * metrics for this same set.
	 */
	public static boolean isTitleType(byte type)
	{
		boolean flag = false;
		switch(type)
		{
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 48:
			flag = true;
			break;
		}
		return flag;
	}

	private float[] widthTable(byte type) 
	{
		float[] pWidth;
		switch(type)
		{
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 48:
			pWidth = boldAsciiWidths;
			break;
		default:
			pWidth = asciiWidths;
			break;
		}
		return pWidth;
	}
	
	private float cjkCharWidth(byte type)
	{
		float width;
		switch(type)
		{
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 48:
			width = boldCjkWidth;
			break;
		default:
			width = cjkWidth;
			break;
		}
		return width;
	}
	
	private boolean hasCommentStyles()
	{
		return commentStyles.size() > 0;
	}
	
	/**
	 * Cycles through commentStyles: with 3 styles and styleIndex 7, it returns entry 1 and leaves
	 * styleIndex at 8. It returns null on an empty list, which is why callers test
	 * hasCommentStyles first.
	 */
	private MBookStoreStyle nextCommentStyle()
	{
		MBookStoreStyle style = null;
		if(commentStyles.size() > 0)
		{
			int index = styleIndex++%commentStyles.size();
			style = commentStyles.get(index);
		}
		return style;
	}
	
	/**
	 * Called by layout and layoutPreview when bEndOfBook[0] is 1. It replaces the last item's line
	 * ending with the same number of U+007F characters, or a trailing blank with U+FFFF, so the
	 * text length and every offset stay unchanged. A trailing marker-type item is passed over in
	 * favour of the item before it.
	 */
	private void markLastLine() 
	{
		if(items.size() > 0)
		{
			TextItem last = items.get(items.size()-1);
			if(isMarkerType(last.type))
			{
				if(items.size() > 1)
					last = items.get(items.size()-2);
			}
			if(last.text != null && last.text.length() > 0)
			{
				if(last.text.endsWith("\r\n"))
				{
					last.text = last.text.substring(0, last.text.length() - 2) + "\u007f\u007f";
				}
				else if(last.text.endsWith("\n"))
				{
					last.text = last.text.substring(0, last.text.length() - 1) + "\u007f";
				}
				else if(isSpaceChar(last.text.charAt(last.text.length() - 1)))
				{
					last.text = last.text.substring(0, last.text.length() - 1) + "\uffff";
				}
			}
		}
	}
	
	/**
	 * Rebuilds the sorted remark list from the remarks attached to each page span, turning
	 * span-relative offsets into offsets across all loaded spans. It then applies each remark to
	 * lines as a mark. A remark shared by several spans is taken only once, by id.
	 */
	private void rebuildRemarks() 
	{
		remarks.clear();
		HashSet<Long> rids = new HashSet<Long>();
		int offset = 0;
		Remark remark;
		PageInfo pinfo;
		for(int p=0;p<spans.size();p++)
		{
			pinfo = spans.get(p);
			if(pinfo.remarks != null)
			{
				int pagelen = pinfo.length;
				int spos = pinfo.startIndex;
				int epos = pinfo.endIndex;
				for(int r=0;r<pinfo.remarks.size();r++)
				{
					remark = pinfo.remarks.get(r);
					if(!rids.contains(remark.id))
					{
						// sortStart and sortEnd begin relative to the start of this span, since
						// offset is the summed length of the earlier spans.
						int sortStart = remark.startOffset + offset;
						int sortEnd = remark.endOffset + offset;
						// For a remark that starts in an earlier span, subtract the lengths of
						// earlier spans back to the one holding startPos. If no loaded span holds
						// it, the remark starts before the loaded text and is clamped to 0.
						if(remark.startPos < spos)
						{
							int i;
							for(i=p-1;i>=0;i--)
							{
								sortStart -= spans.get(i).length;
								if(remark.startPos >= spans.get(i).startIndex && remark.startPos <= spans.get(i).endIndex)
									break;
							}
							if(i < 0)
								sortStart = 0;
						}
						// For a remark ending in a later span, add this span's length and those of
						// the spans in between. If no loaded span holds endPos, removing
						// endOffset+1 leaves sortEnd on the last loaded character; with spans of
						// 500 and 400 starting at offset 0, that is 899.
						if(remark.endPos > epos)
						{
							sortEnd += pagelen;
							int i;
							for(i=p+1;i<spans.size();i++)
							{
								if(remark.endPos >= spans.get(i).startIndex && remark.endPos <= spans.get(i).endIndex)
									break;
								sortEnd += spans.get(i).length;
							}
							if(i >= spans.size())
								sortEnd -= (remark.endOffset + 1);
						}
						remark.sortStart = sortStart;
						remark.sortEnd = sortEnd;
						// Inserts after every remark with an equal or smaller sortStart, so the
						// list stays ordered.
						int idx = 0;
						for(idx=0;idx<remarks.size();idx++)
						{
							if(remarks.get(idx).sortStart > remark.sortStart)
								break;
						}
						remarks.add(idx, remark);
						rids.add(remark.id);
					}
				}
			}
			offset += pinfo.length;
		}
		// Each applyMark returns the first line past its remark, and starting the next call one
		// line earlier lets the next remark reach a line the previous one ended on. line starts at
		// 1, so the first call starts at 0.
		int line = 1;
		for(int r=0;r<remarks.size();r++)
		{
			remark = remarks.get(r);
			line = applyMark(--line, remark.sortStart, remark.sortEnd, remark.id, remark.note, remark.color);
		}		
	}
	
	/**
	 * Merges a new remark with the stored ones it overlaps, saves it, and returns the id from
	 * Config.AddBookRemark, or -1 when an existing remark already covers its whole range. Merged
	 * remarks are deleted from storage, from the spans and from remarks. The new remark is
	 * attached to each span it overlaps and applied to lines.
	 */
	public final long addRemark(Remark remark) 
	{
		int combined = 0;
		HashSet<Long> rids = new HashSet<Long>();
		Remark oremark;
		// remarks is ordered by sortStart, so the scan from the end skips those starting after the
		// new range and stops at the first one that ends before it.
		for(int r=remarks.size()-1;r>=0;r--)
		{
			oremark = remarks.get(r);
			if(oremark.sortStart > remark.sortEnd)
				continue;
			else if(oremark.sortEnd < remark.sortStart)
				break;
			else if(oremark.sortStart <= remark.sortStart && oremark.sortEnd >= remark.sortEnd)
				return -1;	
			// An overlapping remark that reaches further stretches the new one's end or start and
			// adds its note, while one lying inside only adds its note. Either way, its id is
			// queued for deletion.
			if(oremark.sortEnd > remark.sortEnd)
			{
				remark.sortEnd = oremark.sortEnd;
				remark.endPos = oremark.endPos;
				remark.endOffset = oremark.endOffset;
				if(common.lang.util.text.StringUtil.isNotEmpty(oremark.note))
					remark.note = remark.note + oremark.note;
				combined = 1;
			}
			else if(oremark.sortStart < remark.sortStart)
			{
				remark.sortStart = oremark.sortStart;
				remark.startPos = oremark.startPos;
				remark.startOffset = oremark.startOffset;
				if(common.lang.util.text.StringUtil.isNotEmpty(oremark.note))
					remark.note = oremark.note + remark.note;
				combined = 1;
			}
			else if(common.lang.util.text.StringUtil.isNotEmpty(oremark.note))
				remark.note = oremark.note + remark.note;
			rids.add(oremark.id);
		}
		// Only a grown range needs its text rebuilt. Lines in the range are joined, with partial
		// lines cut to the range and a newline after each line that ends a paragraph; a final
		// newline is dropped, and special and blank lines are skipped.
		if(combined != 0)
		{
			int line = 0;
			StringBuilder strBuilder = new StringBuilder();
			LayoutLine ln;
			boolean first;
			int lineStart, lineEnd;
			for(line=0;line<lines.size();line++)
			{
				ln = lines.get(line);
				if(ln.isSpecial() || ln.isBlank())
					continue;
				lineEnd = ln.offset + ln.length();
				if(lineEnd >= remark.sortStart)
				{
					if(ln.offset > remark.sortEnd)
						break;
					first = true;
					if(ln.offset < remark.sortStart)
					{
						lineStart = remark.sortStart - ln.offset;
						first = false;
					}
					else
					{
						lineStart = 0;						
					}
					if(lineEnd > remark.sortEnd)
					{
						// sortEnd is inclusive, hence the +1 for substring's exclusive end.
						lineEnd = remark.sortEnd - ln.offset + 1;
						first = false;
					}
					else
					{
						lineEnd = ln.length();
					}
					if(first == true)
						strBuilder.append(ln.text);
					else
						strBuilder.append(ln.text.substring(lineStart,lineEnd));
					if(ln.newline)
						strBuilder.append('\n');
				}
			}
			int newline = strBuilder.length();
			if(newline > 0 && strBuilder.charAt(newline-1) == '\n')
				strBuilder.deleteCharAt(newline - 1);
			remark.content = strBuilder.toString();
		}
		long rid = Config.AddBookRemark(remark);
		// Nothing changes in memory unless storage returned a positive id.
		if(rid > 0)
		{
			remark.id = rid;
			if(!rids.isEmpty())
			{
				for(Long id:rids)
				{
					for(int p=0;p<spans.size();p++)
					{
						PageInfo pinfo = spans.get(p);
						if(pinfo.remarks != null)
						{
							for(int r=0;r<pinfo.remarks.size();r++)
							{
								if(pinfo.remarks.get(r).id == id.longValue())
								{
									pinfo.remarks.remove(r);
									break;
								}
							}
						}
					}
				}
				Remark oRemark;
				for(int r=remarks.size()-1;r>=0;r--)
				{
					oRemark = remarks.get(r);
					if(rids.contains(oRemark.id))
						remarks.remove(r);
				}
				Config.DeleteBookRemarks(rids);
			}
			for(int p=0;p<spans.size();p++)
			{
				PageInfo pinfo = spans.get(p);
				// The remark is attached to every span whose index range overlaps
				// startPos..endPos.
				if(pinfo.startIndex <= remark.endPos && pinfo.endIndex >= remark.startPos)
				{
					if(pinfo.remarks == null)
						pinfo.remarks = new ArrayList<Remark>();
					pinfo.remarks.add(remark);
				}
			}
			// Inserts after all remarks with the same or a smaller sortStart, the same order
			// rebuildRemarks uses.
			int start = 0;
			while(start < remarks.size() && remarks.get(start).sortStart <= remark.sortStart)
				start++;
			remarks.add(start, remark);	
			applyMark(0, remark.sortStart, remark.sortEnd, rid, remark.note, remark.color);
		}
		return rid;
	}
	
	/**
	 * Replaces the items with a new page and returns its packed size: the low 32 bits hold the
	 * character count and the high 32 bits the weighted count. srcType picks the builder: 3 an
	 * item list, 2 chapter rules, 4 a block, 10 and 11 CommentCache lines, and anything else
	 * offset matching. A bEndOfBook[0] of -1 asks for the type 47 item and 1 asks for
	 * markLastLine; a bEndOfBook[1] of 1 makes a type 4 block a forward block.
	 */
	public final long layout(Object obj, int srcType, int bEndOfBook[])
    {
    	long count = 0;
    	long size = 0;
    	// Both counters restart, so comment and ad placement counts from this page.
    	counter.backward = 0;
    	counter.forward = 0;
    	items.clear();
        if (srcType == 3)
        {
        	size = computeSize(obj);
        	addItems((List<TextItem>)obj, true, bEndOfBook[0] == -1);
        }
        else if(srcType != 10 && srcType != 11)
        {
        	if(srcType == 2)
        	{
	        	String page = (String)obj;
	        	count = page.length();
	        	// The builders return 0, so count stays the text length.
	        	count += addTextByRule(page, true, bEndOfBook[0] == -1);
	        	size = count;
	        	size += (count << 32);
        	}
        	else if(srcType == 4)
        	{
	        	String page = (String)obj;
	        	count = page.length();
	        	size = count;
	        	addTextBlock(page, true, bEndOfBook[1] == 1, bEndOfBook[0] == -1);
	        	size += (count << 32);
        	}
        	else 
        	{
        		String page = (String)obj;
	        	count = page.length();
	        	size = count;
	        	addTextWithOffsets(page, true, bEndOfBook[0] == -1);
	        	size += (count << 32);
        	}
        }
        else
        {
        	String page = (String)obj;
        	count = page.length();
        	size = count;
        	addTextLines(page, true, bEndOfBook[0] == -1);
        	size += (count << 32);
        }
        if(bEndOfBook[0] == 1)
        	markLastLine();
    	return size;
    }
	
	/**
	 * Widths are re-measured only when the size changes.
	 */
	public final void setTextSize(int value)
	{
		if (value != textSize)
		{
			textSize = value;
			updatePaints();
		}
    }
	
	/**
	 * Only stores the size, which the next layoutAll and computeSize use.
	 */
	public final void setViewSize(int w,int h)
	{
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * Sets the color of the remark with this id and reapplies its range to lines, so the marks
	 * there take the new color; Config then stores the change.
	 */
	public final void updateRemarkColor(long id,int color)
	{
		Remark remark = null;
	    for(int r=0;r<remarks.size();r++)
	    {
	    	remark = remarks.get(r);
	    	if(remark.id == id)
	    	{
	    		remark.color = color;
	    		break;
	    	}
	    }
	    if(remark != null)
	    {
	    	applyMark(0, remark.sortStart, remark.sortEnd, remark.id, remark.note, remark.color);
	    }
	    Config.UpdateBookRemark(id, color);
	}
	
	/**
	 * Same steps as updateRemarkColor, but for the note text.
	 */
	public final void updateRemarkText(long id,String text)
	{
		Remark remark = null;
	    for(int r=0;r<remarks.size();r++)
	    {
	    	remark = remarks.get(r);
	    	if(remark.id == id)
	    	{
	    		remark.note = text;
	    		break;
	    	}
	    }
	    if(remark != null)
	    {
	    	applyMark(0, remark.sortStart, remark.sortEnd, remark.id, remark.note, remark.color);
	    }
	    Config.UpdateBookRemark(id, text);		
	}
	
	public final void setAdInserter(AdInserter adInserter) 
	{
		this.adInserter = adInserter;
	}
	
	public final void setTrimmed(boolean value) 
	{
		this.trimmed = value;
	}

	/**
	 * The remark is dropped from the spans, the list and the lines only when the storage deletion
	 * succeeds. The lines are cleared with id -1, which removes every mark in its range.
	 */
	public final boolean deleteRemark(long id) 
	{
		if(Config.DeleteBookRemark(id))
		{
			PageInfo pinfo;
			Remark remark;
			for(int p=0;p<spans.size();p++)
			{
				pinfo = spans.get(p);
				if(pinfo.remarks != null)
				{
					for(int r=0;r<pinfo.remarks.size();r++)
					{
						if(pinfo.remarks.get(r).id == id)
						{
							pinfo.remarks.remove(r);
							break;
						}
					}
				}
			}
			remark = null;
			for(int r=0;r<remarks.size();r++)
			{
				if(remarks.get(r).id == id)
				{
					remark = remarks.remove(r);
					break;
				}
			}
			if(remark != null)
				applyMark(0, remark.sortStart, remark.sortEnd, -1L, "", 0);			
			return true;
		}
		return false;
	}
	
	/**
	 * Types 43 and 44 are markers. They get no paragraph indent, do not advance charOffset in
	 * layoutAll, and end any pending joined text.
	 */
	public static boolean isMarkerType(byte type) 
	{
		boolean flag = false;
		switch(type)
		{
		case 43:
		case 44:
			flag = true;
			break;
		}
		return flag;
	}
	
	/**
	 * Fills the shared buffer with one (x, endX) pair per glyph, where x is the glyph's position
	 * shifted by startX. The buffer grows to at least twice the glyph count, by 512 or more, so
	 * 300 glyphs with 512 slots grow it to 1024. The returned array is reused by the next call and
	 * by layoutSegment, so callers must read its first 2*charCount entries before then.
	 */
	public final float[] buildCharPositions(LayoutLine line, float startX, float endX)
	{
		if(charWidthBuffer == null)
			charWidthBuffer = new float[512];
		if(line.charCount * 2 > charWidthBuffer.length)
			charWidthBuffer = new float[line.charCount*2 > charWidthBuffer.length+512?line.charCount*2:charWidthBuffer.length + 512];
		for(int i=0;i<line.charCount;i++)
		{
			charWidthBuffer[i*2] = line.charPositions[i] + startX;
			charWidthBuffer[i*2+1] = endX;
		}
		return charWidthBuffer;
	}
	
	/**
	 * Works like layout but keeps the current items and counters and appends after them, and never
	 * adds the type 47 item. A bEndOfBook[0] of 1 still triggers markLastLine.
	 */
	public final long layoutPreview(Object obj, int srcType, int bEndOfBook[])
    {
    	long count = 0;
    	long size = 0;
        if (srcType == 3)
        {
        	size = computeSize(obj);
        	addItems((List<TextItem>)obj, true, false);
        }
        else if(srcType != 10 && srcType != 11)
        {
        	if(srcType == 2)
        	{
	        	String page = (String)obj;
	        	count = page.length();
	        	count += addTextByRule(page, true,false);
	        	size = count;
	        	size += (count << 32);
        	}
        	else if(srcType == 4)
        	{
	        	String page = (String)obj;
	        	count = page.length();
	        	size = count;
	        	addTextBlock(page, true, bEndOfBook[1] == 1, false);
	        	size += (count << 32);
        	}
        	else 
        	{
        		String page = (String)obj;
	        	count = page.length();
	        	size = count;
	        	addTextWithOffsets(page, true, false);
	        	size += (count << 32);
        	}
        }
        else
        {
        	String page = (String)obj;
        	count = page.length();
        	size = count;
        	addTextLines(page, true, false);
        	size += (count << 32);
        }
        if(bEndOfBook[0] == 1)
        	markLastLine();
    	return size;
    }

	public final TextPaint paintFor(byte type)
	{
		TextPaint paint;
		switch(type)
		{
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 48:
			paint = boldPaint;
			break;
		default:
			paint = this.paint;
			break;
		}
		return paint;
	}

	/**
	 * Drops the lines list, empties the static caches shared with every instance, detaches the ad
	 * inserter and clears loading.
	 */
	public final void reset()
	{
		if(lines != null)
		{
			lines.clear();
			lines = null;
		}
		imageSizes.clear();
		bitmapCache.clear();
		nextBitmapCache.clear();
		adInserter = null;
		loading = false;
	}
	
	/**
	 * Creates the paints, the bold one with fake bold, and takes the comment interval from
	 * OnlineParams. No widths exist until updatePaints runs. Clearing the static caches here also
	 * clears them for every other instance.
	 */
	public TextLayout(int ww,int hh)
	{
		viewWidth = ww;
		viewHeight = hh;		
		paint = new TextPaint();
		boldPaint = new TextPaint();
		boldPaint.setFakeBoldText(true); 
		imageSizes.clear();
		bitmapCache.clear();
		nextBitmapCache.clear();		
		commentInterval = OnlineParams.iCharpterCommentInterval;
		commentStyles.clear();
		styleIndex = 0;
		loading = false;
	}

	/**
	 * Sets the bold extra size and recomputes the static indent as dp(75) * scale / 30 in integer
	 * steps. If dp(75) is 150 and scale is 4, indent is 600 / 30 = 20.
	 */
	public final void setFontScale(int scale)
	{
		if (scale != boldExtra)
		{
			boldExtra = scale;
			indent = DisplayUtil.dp(75.0F) * boldExtra / 30;
			updatePaints();
		}
	}

	/**
	 * Works like layout but inserts the page before the current items, keeps the counters, and
	 * never calls markLastLine.
	 */
	public final long layoutReverse(Object obj, int srcType, int bEndOfBook[])
    {
    	long count = 0;
    	long size = 0;
        if (srcType == 3)
        {
        	size = computeSize(obj);
        	addItems((List<TextItem>)obj, false, bEndOfBook[0] == -1);
        }
        else if(srcType != 10 && srcType != 11)
        {
        	if(srcType == 2)
        	{
	        	String page = (String)obj;
	        	count = page.length();
	        	count += addTextByRule(page, false, bEndOfBook[0] == -1);
	        	size = count;
	        	size += (count << 32);
        	}
        	else if(srcType == 4)
        	{
	        	String page = (String)obj;
	        	count = page.length();
	        	size = count;
	        	addTextBlock(page, false, bEndOfBook[1] == 1, bEndOfBook[0] == -1);
	        	size += (count << 32);
        	}
        	else 
        	{
        		String page = (String)obj;
	        	count = page.length();
	        	size = count;
	        	addTextWithOffsets(page, false, bEndOfBook[0] == -1);
	        	size += (count << 32);
        	}
        }
        else
        {
        	String page = (String)obj;
        	count = page.length();
        	size = count;
        	addTextLines(page, false, bEndOfBook[0] == -1);
        	size += (count << 32);
        }
    	return size;
    }
	
	/**
	 * Applies the text size and typeface to both paints and re-measures every width table and the
	 * CJK cell. It must run before any layout, since charWidth reads these arrays.
	 */
	public final void updatePaints()
    {
        assert textSize > 0;
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        boldPaint.setTextSize(textSize + boldExtra);
        boldPaint.setTypeface(typeface);
        // The table string is built once from the bytes 0 to 255 using the platform default
        // charset, and charTableSize becomes its length.
        if(asciiChars == null)
        {
            byte[] bdata = new byte[charTableSize];
            for(int i = 0; i < charTableSize; i++)
                bdata[i] = (byte)i;

            asciiChars = new String(bdata);
            charTableSize = asciiChars.length();
        }
        if(punctChars == null)
        {
            // the 23 chars from U+2010 to U+2026
            char c = 8208;
            // Each code is written low byte first, matching the UTF-16LE decode below.
            byte[] bdata = new byte[46];
            for(int i = 0; i < 23; i++)
            {
                bdata[i * 2] = (byte)c;
                bdata[i * 2 + 1] = (byte)(c >> 8);
                c++;
            }
            try
            {
            	punctChars = new String(bdata,"UTF-16LE");
            }
            catch (UnsupportedEncodingException e)
            {
               e.printStackTrace();
            }
        }
        // The arrays are allocated once; later calls only re-measure into them.
        if(asciiWidths == null)
            asciiWidths = new float[charTableSize];
        if(boldAsciiWidths == null)
            boldAsciiWidths = new float[charTableSize];
        for(int i = 0; i < charTableSize; i++)
        {
            asciiWidths[i] = paint.measureText(asciiChars, i, i + 1);
            boldAsciiWidths[i] = boldPaint.measureText(asciiChars, i, i + 1);
        }

        if(punctWidths == null)
            punctWidths = new float[23];
        if(boldPunctWidths == null)
            boldPunctWidths = new float[23];
        for(int i = 0; i < 23; i++)
        {
            punctWidths[i] = paint.measureText(punctChars, i, i + 1);
            boldPunctWidths[i] = boldPaint.measureText(punctChars, i, i + 1);
        }

        cjkWidth = paint.measureText("\u56FD");
        boldCjkWidth = boldPaint.measureText("\u56FD");
    }
	
	/**
	 * Turns items into lines. Text items are gathered into a segment in strBuilder, across partial
	 * items and, when trimmed is on, across joined lines, and the segment is then handed to
	 * layoutSegment. The other item types become single full-width rows and first flush any
	 * pending segment. charOffset follows the source text, with j holding the newline characters
	 * stripped from the gathered items so the offset can step over them. Remarks are re-applied at
	 * the end.
	 */
	public final void layoutAll()
    {
        lastSpace = 0;
        lines.clear();
        charOffset = 0;
        StringBuilder strBuilder = new StringBuilder(1024);
        int j = 0;
        boolean lastLine = false;
        TextItem item = null;
        byte type = 0;
        byte flag = 0;
        long pos = 0;
        ItemData data = null;
        String nextLine = null;
        for(int i = 0; i < items.size(); i++)
        {
        	item = items.get(i);
        	// Type 46 items get a fixed dp(60) row across the view.
        	if(item.type == 46)
        	{
        		if(lastLine)
        		{
        			nextLine = strBuilder.toString();
        			layoutSegment(nextLine,strBuilder,type,flag,true,data,pos);
        			charOffset += nextLine.length();
        			charOffset += j;
        			lastLine = false;
        			strBuilder.setLength(0);
        			j = 0;
        		}
        		LayoutLine line = new LayoutLine(item.text, charOffset, item.text.length(), true,item.type,item.data,item.position);
                line.width = viewWidth;
                line.spacing = DisplayUtil.dp(60.0F);
                line.flag = item.flag;
                line.charPositions = new float[] { 0, viewWidth };
                lines.add(line);
                charOffset += item.text.length();
        	}
        	else if(item.type == 39 || item.type == 45)
        	{
        		if(lastLine)
        		{
        			nextLine = strBuilder.toString();
        			layoutSegment(nextLine,strBuilder,type,flag,true,data,pos);
        			charOffset += nextLine.length();
        			charOffset += j;
        			lastLine = false;
        			strBuilder.setLength(0);
        			j = 0;
        		}
        		LayoutLine line = new LayoutLine(item.text, charOffset, item.text.length(), true,item.type,item.data,item.position);
                line.width = viewWidth;
                line.spacing = lineHeight((byte)0)/2;
                line.flag = item.flag;
                line.charPositions = new float[] {0, viewWidth};
                lines.add(line);
                charOffset += item.text.length();
        	}
        	else if(item.type == 10)
        	{
        		if(lastLine)
        		{
        			nextLine = strBuilder.toString();
        			layoutSegment(nextLine,strBuilder,type,flag,true,data,pos);
        			charOffset += nextLine.length();
        			charOffset += j;
        			lastLine = false;
        			strBuilder.setLength(0);
        			j = 0;
        		}
        		ItemData image = item.data;
        		byte imageFlag = item.flag;
        		LayoutLine line = new LayoutLine(item.text, charOffset, item.text.length(), true,(byte) 10,image,item.position);
                ImageSize size = imageSizes.get(image.imagePath);
                if(size == null)
                {
                	BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					ChapterPager.getInstance().loadBitmap(image.imagePath, viewWidth, viewHeight, options);
					if(!options.mCancel)
			        {
						size = new ImageSize();
						size.width = options.outWidth;
						size.height = options.outHeight;
						imageSizes.put(image.imagePath, size);
			        }
                }
                if(size != null)
                {
                	float h = size.height;
					float w = size.width;
					float rw = w / viewWidth;
					float rh = h / viewHeight;
					if(rw > 1 || rh > 1)
					{
						if(rw > rh)
						{
							w = viewWidth;
							h = h / rw;
						}
						else
						{
							w = w/ rh;
							h = viewHeight;
						}
					}
					line.width = w;
					line.spacing = h;
					line.startX = (viewWidth - line.width)/2;
                }
                line.flag = imageFlag;
                line.charPositions = new float[] { line.startX, line.startX + line.width};
                lines.add(line);
                charOffset += item.text.length();        		
        	}
        	else if(item.type == 47 && DisplayUtil.getRemarkIcon() != null)
        	{
        		if(lastLine)
        		{
        			nextLine = strBuilder.toString();
        			layoutSegment(nextLine,strBuilder,type,flag,true,data,pos);
        			charOffset += nextLine.length();
        			charOffset += j;
        			lastLine = false;
        			strBuilder.setLength(0);
        			j = 0;
        		}
        		LayoutLine line = new LayoutLine(item.text, charOffset, item.text.length(), true,item.type,null,item.position);
                line.width = viewWidth;
                line.spacing = DisplayUtil.heightForWidth(DisplayUtil.getRemarkIcon(), viewWidth);
                line.startX = 0;
                line.charPositions = new float[] { line.startX, line.startX + line.width};
                lines.add(line);
                charOffset += item.text.length();        		
        	}
        	else if(item.text != null)
        	{
        		// A marker item ends any gathered text first, so it is laid out on its own.
        		if(isMarkerType(item.type) && lastLine)
        		{
        			nextLine = strBuilder.toString();
        			layoutSegment(nextLine,strBuilder,type,flag,true,data,pos);
        			charOffset += nextLine.length();
        			charOffset += j;
        			strBuilder.setLength(0);
        			j = 0;
        			lastLine = false;
        		}
        		// The segment takes its type, flag, position and data from the latest item added
        		// to it.
        		type = item.type;
        		flag = item.flag;
        		pos = item.position;
        		data = item.data;
        		// The line ending is cut off and its length kept in j, so charOffset can step past
        		// it after layout.
        		if(item.text.endsWith("\r\n"))
        		{
        			nextLine = item.text.substring(0, item.text.length() - 2);
        			j += 2;
        		}
        		else if(item.text.endsWith("\n"))
        		{
        			nextLine = item.text.substring(0, item.text.length() - 1);
        			j += 1;
        		}
        		else
        		{
        			nextLine = item.text;
        			j += 0;
        		}
        		if(!isMarkerType(type))
        		{
        			if(lastLine == false)
        			{
        				// skip leading control characters
        				int cc = 0;
        				for (cc = 0; cc < nextLine.length(); cc++)
        				{
        					char c = nextLine.charAt(cc);
        					if ((c == '\n') || (c >= ' '))  break;
        				}
        				// Skipped control characters still advance charOffset, so later offsets
        				// match the source text.
        				if(cc > 0)
        				{
        					charOffset += cc;
        					nextLine = nextLine.substring(cc);
        				}	
        			}
        			// A partial item is always joined with what follows it.
        			if(item.partial)
        			{
	        			strBuilder.append(nextLine);
        				lastLine = true;
        			}
        			else if(trimmed && i < items.size() - 1 && items.get(i+1).type == type)
        			{
        				// join lines of the same type that don't end a sentence
        				int len = nextLine.length();
        				if(len > 0)
        				{
        					char c = nextLine.charAt(len - 1);
	        				// Joining continues when the line ends in a blank or in a character
	        				// above 255 other than nine listed closing characters. A blank after
	        				// closing punctuation, as isSafeBreakEnd judges it, ends the segment
	        				// after all.
	        				if(c != 12290 && c != 8221 && c != 8230 && c != 65311 && c != 65294 && c != 65307
	        						&& c != 12305 && c != 65289 && c != 65281 && (c > 255 || c <= 32))
	        				{
	        					strBuilder.append(nextLine);
	        					lastLine = true;
	        					if(isSpaceChar(c) && isSafeBreakEnd(nextLine))
	        					{
	        						lastLine = false;
	        						nextLine = strBuilder.toString();
	        					}
	        				}
	        				else if(lastLine)
	        				{
	        					strBuilder.append(nextLine);
	        					lastLine = false;
	        					nextLine = strBuilder.toString();
	        				}
        				}
        				else if(lastLine)
        				{
        					strBuilder.append(nextLine);
        				}
        			}
        			else if(lastLine)
        			{
        				strBuilder.append(nextLine);
        				lastLine = false;
        				nextLine = strBuilder.toString();
        			}
        			
        			// Text still being gathered waits for the next item unless this item is
        			// flagged, in which case it is laid out now so the flag lands on its last row.
        			if(lastLine == true)
        			{
        				if(flag == 0)
        					continue;
        				nextLine = strBuilder.toString();
        			}	        				
        		}
        		layoutSegment(nextLine,strBuilder,type,flag,true,data,pos);
        		// Marker and type 48 text is not part of the source text, so it does not advance
        		// charOffset; type 48 items carry a chapter name, while the builders add the
        		// source line as its own item.
        		if(!isMarkerType(type) && type != 48)
        		{
        			charOffset += nextLine.length();
        			charOffset += j;
        		}
        		lastLine = false;
        		strBuilder.setLength(0);
        		j = 0;
        	}
        }
        // Text still gathered at the end is laid out without ending a paragraph, using the last
        // item's type, flag and data.
        if(lastLine)
        {
        	nextLine = strBuilder.toString();
			layoutSegment(nextLine,strBuilder,item.type,item.flag,false,item.data,pos);
			charOffset += nextLine.length();
			charOffset += j;
        }

        // The lines were rebuilt, so every mark is applied again from the span remarks.
        rebuildRemarks();
    }
}
