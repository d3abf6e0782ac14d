/*
 * Serves the task-and-mall pager's pages from the activity's fragments list, read again on every
 * call.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class TaskPagerAdapter extends FragmentPagerAdapter {
    final Activity_TaskAndShoppingMall mall;

    @Override
    public final int getCount() {
        return this.mall.fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only for positions it has not created yet, so later
        // list changes don't replace pages already made.
        return (Fragment) this.mall.fragments.get(position);
    }

    public TaskPagerAdapter(Activity_TaskAndShoppingMall mall, FragmentManager fm) {
        super(fm);
        this.mall = mall;
    }
}
