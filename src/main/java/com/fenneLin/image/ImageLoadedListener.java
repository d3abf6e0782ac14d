package com.fenneLin.image;

import android.widget.ImageView;

/** Told when ImageLoader has put a picture into a view; remote is true when it came over the net. */
public interface ImageLoadedListener {
    void onImageLoaded(ImageView view, boolean remote, String url);
}
