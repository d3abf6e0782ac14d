/*
 * Shows one floating row of selection actions, held in a static field so at most one is open: show
 * first dismisses any earlier one. Each item's click stores the reader view's selected text in
 * reader.selectedText, closes the row, runs handleMenuAction with its code, then calls
 * exitSelection.
 */
package com.fenneLin.activityComm;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenneLin.views.ReaderView;

/**
 * The actions for selected text, shown over the page: copy, search, note, share. Each sends its
 * menu action to the reader (41 copy, 42 search, 44 note, 43 share).
 */
final class ReaderPopup
{
	/**
	 * The open popup, or null once dismissed; shared by all calls.
	 */
	private static PopupWindow window;

	static boolean isShowing()
	{
		return window != null && window.isShowing();
	}

	static void dismiss()
	{
		if (window != null)
			window.dismiss();
		window = null;
	}

	static void show(final TextReader reader, ReaderView view)
	{
		dismiss();
		LinearLayout row = new LinearLayout(reader);
		row.setBackgroundColor(0xE0333333);
		String[] names = { "复制", "搜索", "笔记", "分享" };
		// Paired with names by index, so the fourth item (share) sends 43 and the third (note)
		// sends 44.
		final int[] codes = { 41, 42, 44, 43 };
		for (int i = 0; i < names.length; i++)
		{
			TextView item = new TextView(reader);
			item.setText(names[i]);
			item.setTextColor(0xFFFFFFFF);
			item.setPadding(24, 16, 24, 16);
			final int code = codes[i];
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The text is read before exitSelection runs, while the selection still
					// exists.
					reader.selectedText = reader.readerView.getSelectedText();
					dismiss();
					reader.handleMenuAction(code);
					reader.exitSelection();
				}
			});
			row.addView(item);
		}
		window = new PopupWindow(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Horizontally centred, a third of the view's height below its top.
		window.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, view.getHeight() / 3);
	}
}
