package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.fenneLin.base.ReaderActionListener;

/**
 * The bookmark lamp cord: pulling it down by a third of its height and letting go tells the
 * listener action 37 (toggle the bookmark); the cord springs back.
 */
public class DragView extends RelativeLayout
{
	public static final int ACTION_TOGGLE = 37;
	private ReaderActionListener listener;
	private float downY;

	public DragView(Context context)
	{
		super(context);
	}

	public DragView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final void setOnSwitchListener(ReaderActionListener l)
	{
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		switch (e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Screen coordinates: the cord's own ones move with it while it is pulled.
			downY = e.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			setTranslationY(Math.max(0, e.getRawY() - downY));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean pulled = e.getAction() == MotionEvent.ACTION_UP && e.getRawY() - downY > getHeight() / 3f;
			setTranslationY(0);
			if (pulled && listener != null)
				listener.onResult(ACTION_TOGGLE);
			return true;
		}
		return super.onTouchEvent(e);
	}
}
