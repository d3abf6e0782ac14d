package com.fenneLin.adMgr;

/**
 * Where the layout puts ad rows: count rows after every interval-th chapter boundary, while
 * enabled; allowed tells whether ads may go into a block that ends a chapter.
 */
public class AdInserter
{
	private final boolean enabled;
	private final int interval;
	private final int count;
	private final boolean allowed;

	public AdInserter(boolean enabled, int interval, int count, boolean allowed)
	{
		this.enabled = enabled;
		this.interval = Math.max(1, interval);
		this.count = count;
		this.allowed = allowed;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final int getInterval()
	{
		return interval;
	}

	public final int getCount()
	{
		return count;
	}

	public final boolean isAllowed()
	{
		return allowed;
	}
}
