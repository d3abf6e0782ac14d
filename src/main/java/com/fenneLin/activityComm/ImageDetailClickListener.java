/*
 * A tap on the detail view closes the hosting activity, but only when the fragment's scale flag is
 * false.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ImageDetailClickListener implements View.OnClickListener
{
	final ImageDetailFragment fragment;
	ImageDetailClickListener(ImageDetailFragment self)
	{
		fragment = self;
	}
	@Override
	public final void onClick(View v) 
	{
		if (!fragment.scale)
			fragment.getActivity().finish();
	}
}
