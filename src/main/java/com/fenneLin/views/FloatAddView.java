package com.fenneLin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.TextReader;

/** A floating "add to shelf" button over a book that is read but not on the shelf. */
public class FloatAddView
{
	private final TextReader reader;
	private TextView button;

	public FloatAddView(TextReader reader)
	{
		this.reader = reader;
	}

	/** Shows the button for a book not on the shelf; a tap asks the reader to add it. */
	public final void show(long bookId, int storeType, String name, String author, final TextReader host)
	{
		if (bookId > 0 || button != null)
			return;
		button = new TextView(reader);
		button.setText("加入书架");
		button.setTextColor(0xFFFFFFFF);
		button.setBackgroundColor(0xCC3A9AD9);
		button.setPadding(24, 12, 24, 12);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				host.addToBookshelf(false);
				dismiss();
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		ViewGroup root = (ViewGroup) reader.findViewById(com.lekan.reader.R.id.reader_root);
		if (root != null)
			root.addView(button, lp);
	}

	public final void dismiss()
	{
		if (button != null && button.getParent() != null)
			((ViewGroup) button.getParent()).removeView(button);
		button = null;
	}
}
