package com.fenneLin.layout;

import android.graphics.Rect;

/** The remark under a tap and the screen rectangle of its icon. */
public class RemarkHit
{
	public long remarkId;
	public Rect bounds;

	public RemarkHit(long remarkId, Rect bounds)
	{
		this.remarkId = remarkId;
		this.bounds = bounds;
	}
}
