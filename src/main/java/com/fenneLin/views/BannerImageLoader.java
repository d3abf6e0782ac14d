package com.fenneLin.views;

import android.content.Context;
import android.widget.ImageView;

import com.fenneLin.image.ImageLoader;
import com.lekan.reader.R;

/** Shows a banner page's picture (an address) through the app's image loader. */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		imageView.setTag(R.id.tag_first, path == null ? null : path.toString());
		ImageLoader.getInstance().load(imageView, false);
	}
}
