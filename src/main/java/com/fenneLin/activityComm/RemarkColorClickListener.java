package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.fenneLin.config.Config;
import com.fenneLin.layout.Remark;
import com.lekan.reader.R;

/**
 * The colour dots of a note's popup: a dot gives the note that colour; tapping the dot of the
 * note's present colour makes it the default colour of new notes.
 */
final class RemarkColorClickListener implements View.OnClickListener
{
	private static final int[] DOTS = { R.id.remark_color_one_ll, R.id.remark_color_two_ll, R.id.remark_color_three_ll,
			R.id.remark_color_four_ll, R.id.remark_color_five_ll };
	final TextReader reader;
	final Remark remark;
	final RadioGroup group;
	final long remarkId;

	RemarkColorClickListener(TextReader reader, Remark remark, RadioGroup group, long remarkId)
	{
		this.reader = reader;
		this.remark = remark;
		this.group = group;
		this.remarkId = remarkId;
	}

	@Override
	public final void onClick(View v)
	{
		int color = 0;
		for (int i = 0; i < DOTS.length; i++)
			if (v.getId() == DOTS[i])
				color = i;
		if (color == remark.color)
		{
			Config.ReaderSec.iDefaultRemarkColor = color;
			return;
		}
		remark.color = color;
		reader.readerView.noteStore.updateRemarkColor(remarkId, color);
		for (int i = 0; i < group.getChildCount() && i < DOTS.length; i++)
		{
			View dot = ((ViewGroup) group.getChildAt(i)).getChildAt(1);
			if (dot != null)
				dot.setSelected(i == color);
		}
		reader.readerView.refresh();
	}
}
