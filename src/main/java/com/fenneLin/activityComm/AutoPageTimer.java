/*
 * Drives auto page turning and its control strip. The constructor builds a strip of four text
 * views, adds it at the bottom of the given layout or the reader's root layout, and starts the
 * reader view's auto read. Slower and faster change the speed on the reader view and redraw the
 * delay label; stop calls the reader's stopAutoPage. The reader can test touches against the strip
 * with contains, and release stops auto reading and detaches the strip.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.base.ReaderActionListener;

/**
 * Auto page turning with its control strip at the bottom of the page: slower, the delay in
 * seconds, faster, and stop. Creating it starts the turning; release stops it and removes the
 * strip.
 */
final class AutoPageTimer
{
	final TextReader reader;
	final ReaderActionListener listener;
	private final LinearLayout strip;
	private final TextView speed;

	AutoPageTimer(TextReader reader, ReaderActionListener listener, RelativeLayout parent)
	{
		this.reader = reader;
		this.listener = listener;
		strip = new LinearLayout(reader);
		strip.setGravity(Gravity.CENTER);
		// Dark grey, mostly opaque (alpha 0xE0).
		strip.setBackgroundColor(0xE0333333);
		strip.addView(button("减速", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				change(false);
			}
		}));
		// A plain label with no click handler; showSpeed sets its text.
		speed = button("", null);
		strip.addView(speed);
		strip.addView(button("加速", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				change(true);
			}
		}));
		strip.addView(button("停止", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AutoPageTimer.this.reader.stopAutoPage();
			}
		}));
		showSpeed();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// A null parent falls back to the reader's root layout.
		ViewGroup host = parent != null ? parent : reader.rootLayout;
		host.addView(strip, lp);
		reader.readerView.startAutoRead();
	}

	private TextView button(String text, View.OnClickListener l)
	{
		TextView b = new TextView(reader);
		b.setText(text);
		b.setTextColor(0xFFFFFFFF);
		b.setPadding(30, 24, 30, 24);
		if (l != null)
			b.setOnClickListener(l);
		return b;
	}

	private void change(boolean faster)
	{
		reader.readerView.changeAutoSpeed(faster);
		showSpeed();
	}

	private void showSpeed()
	{
		// The delay is read from the static ReaderView setting and shown as seconds per page; for
		// example, 5 gives "5秒/页".
		speed.setText(String.format("%d秒/页", com.fenneLin.views.ReaderView.getAutoReadSpeed()));
	}

	/** (x, y) on the screen falls on the control strip. */
	final boolean contains(int x, int y)
	{
		int[] at = new int[2];
		strip.getLocationOnScreen(at);
		// The strip's bounds are in screen coordinates, so x and y must be raw screen coordinates
		// too.
		return new Rect(at[0], at[1], at[0] + strip.getWidth(), at[1] + strip.getHeight()).contains(x, y);
	}

	final void release()
	{
		reader.readerView.stopAutoRead();
		// A second call finds no parent and skips the removal.
		if (strip.getParent() != null)
			((ViewGroup) strip.getParent()).removeView(strip);
	}
}
