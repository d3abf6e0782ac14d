/*
 * Finishes the fragment's hosting activity when the image detail loader reports a close, whatever
 * the scale flag is.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ImageDetailCloseListener;

final class ImageDetailCloseCallback implements ImageDetailCloseListener
{
	final ImageDetailFragment fragment;
	ImageDetailCloseCallback(ImageDetailFragment self)
	{
		fragment = self;
	}
	@Override
	public final void onClose() {
		fragment.getActivity().finish();
	}
}
