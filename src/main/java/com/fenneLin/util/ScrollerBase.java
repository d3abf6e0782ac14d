package com.fenneLin.util;

/** A scroller the views drive by fling and step; OverScrollerWrapper is the one in use. */
public abstract class ScrollerBase {
	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY);

	/** Moves one step; false once the fling has ended. */
	public abstract boolean computeScrollOffset();

	public abstract void abortAnimation();

	public abstract boolean isFinished();

	public abstract int getCurrX();

	public abstract int getCurrY();
}
