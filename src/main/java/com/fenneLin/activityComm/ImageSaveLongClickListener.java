/*
 * Long-pressing the detail image saves the fragment's URL image through the shared ImageLoader and
 * shows a long toast naming the save directory.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.image.ImageLoader;

final class ImageSaveLongClickListener implements View.OnLongClickListener
{
	final ImageDetailFragment fragment;
	ImageSaveLongClickListener(ImageDetailFragment self)
	{
		fragment = self;
	}
	@Override
	public final boolean onLongClick(View v) {
		// The toast is shown before saveImage is called, so it appears whatever the outcome of the
		// save.
		Toast.makeText(MyApplication.getInstance().getApplicationContext(),"图片已保存到目录："+ImageLoader.getInstance().savePath, Toast.LENGTH_LONG).show();
		ImageLoader.getInstance().saveImage(fragment.url);
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
