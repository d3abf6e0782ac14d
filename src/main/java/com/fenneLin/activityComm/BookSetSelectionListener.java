/*
 * Forwards a selection from a SelectionListener to the book-set activity's applySelection,
 * dropping null or empty strings so they never reach it.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.SelectionListener;

final class BookSetSelectionListener implements SelectionListener
{
	final Activity_BookSet bookSetActivity;
	BookSetSelectionListener(Activity_BookSet inst)
	{
		bookSetActivity=inst;
	}
	@Override
	public void onSelected(String m)
	{
		if(m!=null&&m.length()>0)
			bookSetActivity.applySelection(m);
	}
}
