/*
 * Pager adapter that creates one ImageDetailFragment per image URL and passes the browser's
 * overlay setting to each fragment.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

final class PictureBrowserPagerAdapter extends FragmentStatePagerAdapter {
	final WebPictureBrowserFragment fragment;
	public ArrayList<String> urls;
	
	public PictureBrowserPagerAdapter(WebPictureBrowserFragment f, FragmentManager fm, ArrayList us) {
        super(fm);
        fragment = f;
        urls = us;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Fragment getItem(int position) {
        String url = urls.get(position);
        // The overlay flag is read when each page fragment is created, so fragments made earlier
        // keep the value they were given.
        return ImageDetailFragment.newInstance(url, fragment.overlayVisible);
    }
}
