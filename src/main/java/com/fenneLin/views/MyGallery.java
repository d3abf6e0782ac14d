/*
 * Narrows MyAdapterView to a plain ListAdapter and adds setup calls for the item gaps and the
 * first selection.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A strip of recommended books under the reader's end page; a tap picks one. */
public class MyGallery extends MyAdapterView<ListAdapter>
{
	public MyGallery(Context context)
	{
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final void setGalleryAdapter(ListAdapter adapter)
	{
		setAdapter(adapter);
	}

	/** Puts an even gap of 8 dp between the items. */
	public final void initSpacing()
	{
		// 8 dp in pixels, e.g. 24 at density 3.
		int gap = (int) (8 * getResources().getDisplayMetrics().density);
		// Child 0 is the strip that MyAdapterView's constructor added.
		ViewGroup strip = (ViewGroup) getChildAt(0);
		for (int i = 0; strip != null && i < strip.getChildCount(); i++)
		{
			View v = strip.getChildAt(i);
			// Keeps each view's width, or wraps its content when it has no params. fill makes new
			// views, so a refill drops the gaps and this must run again after the adapter changes.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(v.getLayoutParams() != null ? v.getLayoutParams().width
					: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = gap;
			v.setLayoutParams(lp);
		}
	}

	public final void initSelection()
	{
		// Selects the first item, or none when the strip is empty.
		setSelection(getCount() > 0 ? 0 : -1);
	}

	public final void setOnItemPickListener(OnAdapterItemClickListener l)
	{
		setOnItemClickListener(l);
	}
}
