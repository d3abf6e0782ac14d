package com.fenneLin.layout;

/**
 * One paragraph-level piece of text before layout. type picks its look (0 body, 31-36 and 48
 * titles, 43/44 markers, 45-47 and 39 special rows, 10 image); flag 1 marks a chapter boundary
 * after it, 2 a boundary that takes no inserts; a partial item continues in the next one.
 */
public class TextItem
{
	public String text;
	public byte type;
	public byte flag;
	public boolean endsParagraph;
	public boolean partial;
	public ItemData data;
	/** Source position of the text (block or chapter position of the pager that gave it). */
	public long position;

	public TextItem(String text, byte type, boolean partial)
	{
		this.text = text;
		this.type = type;
		this.partial = partial;
	}
}
