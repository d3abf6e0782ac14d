package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.base.ReaderActionListener;
import com.fenneLin.views.ReaderViewListener;

/**
 * The typesetting panel at the bottom of the page: smaller/larger font (setting 0), less/more line
 * space (1), narrower/wider margins (2). Each step goes to the reader's settings as the sentinel
 * Integer.MIN_VALUE (down) or MAX_VALUE (up). A tap outside the panel closes it (the reader).
 */
final class ReaderBottomPanel
{
	final TextReader reader;
	final ReaderViewListener settings;
	final ReaderActionListener callback;
	private final LinearLayout panel;

	ReaderBottomPanel(TextReader reader, ReaderViewListener settings, ReaderActionListener callback)
	{
		this.reader = reader;
		this.settings = settings;
		this.callback = callback;
		panel = new LinearLayout(reader);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xF0303030);
		row("字号", 0);
		row("行距", 1);
		row("页边距", 2);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		reader.rootLayout.addView(panel, lp);
	}

	private void row(String name, final int key)
	{
		LinearLayout row = new LinearLayout(reader);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(text(name, null));
		row.addView(text("A-", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				settings.onSettingChanged(key, Integer.MIN_VALUE);
			}
		}));
		row.addView(text("A+", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				settings.onSettingChanged(key, Integer.MAX_VALUE);
			}
		}));
		panel.addView(row);
	}

	private TextView text(String s, View.OnClickListener l)
	{
		TextView t = new TextView(reader);
		t.setText(s);
		t.setTextColor(0xFFFFFFFF);
		t.setPadding(36, 24, 36, 24);
		if (l != null)
			t.setOnClickListener(l);
		return t;
	}

	/** (x, y) on the screen falls on the panel. */
	final boolean contains(int x, int y)
	{
		int[] at = new int[2];
		panel.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + panel.getWidth(), at[1] + panel.getHeight()).contains(x, y);
	}

	final void release()
	{
		if (panel.getParent() != null)
			((ViewGroup) panel.getParent()).removeView(panel);
	}
}
