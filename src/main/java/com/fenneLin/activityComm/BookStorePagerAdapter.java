/*
 * Serves the owner's tabs to the pager, with one page per channel. Page views come from the
 * owner's pool through obtainFragment and are recorded in fragmentMap by position, and destroyItem
 * undoes that.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.views.BookStoreFragment;

final class BookStorePagerAdapter extends PagerAdapter {
    final BookStoreHomeFragment owner;

    BookStorePagerAdapter(BookStoreHomeFragment bookStoreHomeFragment) {
        this.owner = bookStoreHomeFragment;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final int getCount() {
        // A null tab list is treated as empty, so the pager shows no pages.
        if (this.owner.tabs == null) {
            return 0;
        }
        return this.owner.tabs.size();
    }

    @Override // android.support.v4.view.PagerAdapter
    public final boolean isViewFromObject(View arg0, Object arg1) {
        // The object returned by instantiateItem is the page view itself.
        return arg0 == arg1;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final void destroyItem(ViewGroup arg0, int pos, Object object) {
        // Removing the view from the map and from the container leaves it without a parent, which
        // lets obtainFragment reuse it.
        arg0.removeView(this.owner.fragmentMap.remove(Integer.valueOf(pos)));
    }

    @Override // android.support.v4.view.PagerAdapter
    public final Object instantiateItem(ViewGroup arg0, int pos) {
        BookStoreFragment fragment = this.owner.obtainFragment(pos);
        arg0.addView(fragment);
        this.owner.fragmentMap.put(Integer.valueOf(pos), fragment);
        // The first page created, when the pool holds one view, is filled after 400 ms; later
        // pages are filled right away.
        fragment.postDelayed(new BookStoreItemRunnable(this, fragment, pos), this.owner.fragments.size() == 1 ? 400L : 0L);
        return fragment;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final CharSequence getPageTitle(int position) {
        if (this.owner.tabs == null) {
            return "";
        }
        return this.owner.tabs.get(position).name;
    }
}
