/*
 * Holds the image detail fragment as an ImageViewCallback, without overriding any methods.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ImageViewCallback;

final class ImageLoadCallback implements ImageViewCallback
{
	final ImageDetailFragment fragment;
	ImageLoadCallback(ImageDetailFragment self)
	{
		fragment = self;
	}
}
