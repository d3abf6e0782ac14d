/*
 * Shows one image full screen. The URL and scale flag travel in the fragment arguments.
 * onCreateView tags an ImageView with the URL and with this fragment, then asks the shared
 * ImageLoader to display it. When onImageLoaded runs, it hides the spinner and hands the view to
 * an ImageDetailLoader wired with view, close and long-press-save callbacks.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenneLin.image.ImageLoadedListener;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.views.ImageDetailLoader;
import com.fenneLin.views.SkinProgressBar;
import com.lekan.reader.R;

public final class ImageDetailFragment extends Fragment implements ImageLoadedListener
{
    String url;
    /**
     * Defaults to true, matching the fallback that onCreate uses when there are no arguments.
     */
    boolean scale = true;
    private ImageView imageView;
    private SkinProgressBar progressBar;
    private ImageDetailLoader imageLoader;

    /**
     * This factory places the URL and scale flag in the arguments bundle, which the fragment keeps
     * across recreation.
     */
    public static ImageDetailFragment newInstance(String imageUrl, boolean scale)
    {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("scale", scale);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        url = getArguments() != null ? getArguments().getString("url") : null;
        // Without arguments, url is null and scale stays true.
        scale = getArguments() != null ? getArguments().getBoolean("scale", true) : true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
    	imageView = (ImageView)v.findViewById(R.id.image);
    	progressBar = (SkinProgressBar)v.findViewById(R.id.sending_pb);
    	// display receives only the view, so these tags carry the URL and this fragment to it.
    	imageView.setTag(R.id.tag_first,url);
    	imageView.setTag(R.id.tag_third, this);
    	ImageLoader.getInstance().display(imageView,false);
    	v.setOnClickListener(new ImageDetailClickListener(this));
    	return v;
    }
    
    @Override
	public final void onImageLoaded(ImageView iv, boolean bRemote,String url) {
    	progressBar.setVisibility(View.GONE);
    	
    	// A new loader is built on each call, replacing any earlier one.
    	imageLoader = new ImageDetailLoader(imageView);
    	imageLoader.setScale(scale);
    	imageLoader.setImageViewCallback(new ImageLoadCallback(this));
    	imageLoader.setCloseListener(new ImageDetailCloseCallback(this));
    	imageLoader.setOnLongClickListener(new ImageSaveLongClickListener(this));
    	imageLoader.show();
	}
}
