/*
 * Hosts three child activities in one screen through a LocalActivityManager. Each one is started
 * eagerly in onCreate with the same extras, and its decor view becomes a fixed ViewPager page.
 * Tapping a tab moves the pager to the index held in the tab's tag, and page changes go to a
 * GroupPageChangeListener. The static currentPage picks the first page shown, so it lasts only for
 * the life of the process.
 */
package com.fenneLin.activityComm;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivityGroup;

/**
 * A book's contents, bookmarks and notes as three pages (activities "A", "B", "C" of host) under a
 * tab strip. The contents page fits the book: an online store book (online), of store 3 or another,
 * or a local one. The extras the reader gives go to each page.
 */
public class GroupBookContent extends BaseActivityGroup implements View.OnClickListener {
    /** The page last shown, opened again next time. */
    static int currentPage;
    LocalActivityManager host;
    TabStrip tabStrip;
    boolean online;
    int bookType;
    private ViewPager pager;

    /** The three tab titles; the selected one is marked. */
    static final class TabStrip extends LinearLayout {
        TabStrip(Context context, View.OnClickListener l) {
            super(context);
            for (String title : new String[]{"目录", "书签", "笔记"}) {
                TextView tab = new TextView(context);
                tab.setText(title);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(0, 24, 0, 24);
                // The child count before adding is the tab's index, so the tags are 0, 1 and 2,
                // matching the pager's pages.
                tab.setTag(getChildCount());
                tab.setOnClickListener(l);
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }

        /**
         * Only the tab at pos is marked and coloured; a pos outside 0 to 2 leaves all three
         * unmarked.
         */
        void select(int pos) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == pos);
                ((TextView) getChildAt(i)).setTextColor(i == pos ? 0xffe0483e : 0xff666666);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = getLocalActivityManager();
        // Missing extras become an empty bundle so the lookups below and putExtras still work.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        online = extras.containsKey("bid");
        bookType = extras.getInt("onlinetype");
        // For example, extras with "bid" and onlinetype 3 give YdxOnline_BookContentsManager. With
        // "bid" and no onlinetype (read as 0) they give Online_BookContentsManager, and without
        // "bid" they give BookContentsManager.
        Class<?> contents = !online ? BookContentsManager.class
                : bookType == 3 ? YdxOnline_BookContentsManager.class : Online_BookContentsManager.class;
        final View[] pages = {
                page("A", contents, extras), page("B", BookmarkManager.class, extras), page("C", BookRemarkManager.class, extras)};
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tabStrip = new TabStrip(this, this);
        root.addView(tabStrip);
        ViewPager pager = new ViewPager(this);
        // The pager gets a generated id, which ViewPager needs to save and restore its state.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return pages.length;
            }

            // The page object is the view itself, so identity decides.
            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }

            // The three views are built once and only added to or removed from the pager, never
            // recreated.
            public Object instantiateItem(ViewGroup c, int i) {
                c.addView(pages[i]);
                return pages[i];
            }

            public void destroyItem(ViewGroup c, int i, Object o) {
                c.removeView((View) o);
            }
        });
        pager.addOnPageChangeListener(new GroupPageChangeListener(this));
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The remembered page is shown before the strip is marked, so both agree.
        pager.setCurrentItem(currentPage);
        tabStrip.select(currentPage);
        this.pager = pager;
    }

    private View page(String id, Class<?> type, Bundle extras) {
        return host.startActivity(id, new Intent(this, type).putExtras(extras)).getDecorView();
    }

    @Override
    public void onClick(View v) {
        pager.setCurrentItem((Integer) v.getTag());
    }
}
