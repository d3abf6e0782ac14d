package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The pictures of a page (e.g. a topic's) full screen, one per page: swiping goes to the next, a
 * counter shows which one this is. With the overlay (a bar under the pictures that swipes too) on,
 * the pictures can be zoomed; without, a tap closes them.
 */
public final class WebPictureBrowserFragment extends Fragment {
	ViewPager pager;
	IndexIndicator indicator;
	View overlayView;
	boolean overlayVisible;

	/** Shows the pictures over the whole screen of the activity, starting at index. */
	public static WebPictureBrowserFragment show(FragmentActivity activity, ArrayList<String> urls, int index, boolean zoomable) {
		WebPictureBrowserFragment f = new WebPictureBrowserFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("urls", urls);
		args.putInt("index", index);
		args.putBoolean("overlay", zoomable);
		f.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).addToBackStack(null)
				.commitAllowingStateLoss();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ArrayList<String> urls = getArguments().getStringArrayList("urls");
		overlayVisible = getArguments().getBoolean("overlay", true);
		FrameLayout root = new FrameLayout(getActivity());
		root.setBackgroundColor(Color.BLACK);
		pager = new ViewPager(getActivity());
		pager.setId(View.generateViewId());
		pager.setAdapter(new PictureBrowserPagerAdapter(this, getChildFragmentManager(), urls));
		root.addView(pager);
		overlayView = new View(getActivity());
		overlayView.setBackgroundColor(0x66000000);
		overlayView.setOnTouchListener(new PictureTouchListener(this));
		overlayView.setVisibility(overlayVisible ? View.VISIBLE : View.GONE);
		root.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
		indicator = new IndexIndicator(getActivity(), urls == null ? 0 : urls.size());
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.addOnPageChangeListener(new PictureBrowserPageListener(this));
		int index = getArguments().getInt("index", 0);
		pager.setCurrentItem(index);
		indicator.updateIndex(index);
		return root;
	}

	/** "n/count" under the pictures. */
	static final class IndexIndicator extends TextView {
		private final int count;

		IndexIndicator(Context context, int count) {
			super(context);
			this.count = count;
			setTextColor(Color.WHITE);
			setPadding(0, 0, 0, 40);
		}

		void updateIndex(int index) {
			setText((index + 1) + "/" + count);
		}
	}
}
