/*
 * Gallery adapter showing the PictureBrowser's image paths, each decoded from its file into a new
 * image view.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class PictureAdapter extends BaseAdapter
{
    private Context context;
    final PictureBrowser browser;
    
    public PictureAdapter(final PictureBrowser browser, final Context context) {
        super();
        this.browser = browser;
        this.context = context;
    }
    
    @Override
    public final int getCount() {
        // Reads the browser's paths list on every call, so changes to that list show up the next
        // time the adapter is refreshed.
        return this.browser.paths.size();
    }
    
    @Override
    public final Object getItem(final int n) {
        // Both getItem and getItemId return the position rather than the path.
        return n;
    }
    
    @Override
    public final long getItemId(final int n) {
        return n;
    }
    
    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        // The passed-in view is never reused, so each call builds a new ImageView and decodes the
        // file again; both sides are WRAP_CONTENT (-2), and adjustViewBounds keeps the image's
        // aspect ratio.
        final ImageView imageView = new ImageView(this.context);
        imageView.setImageDrawable(Drawable.createFromPath((String)this.browser.paths.get(n)));
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new Gallery.LayoutParams(-2, -2));
        return imageView;
    }
}
