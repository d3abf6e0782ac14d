/*
 * Shows a two-tab screen, replies and notes, in a pager with a tab indicator kept in sync both
 * ways: a pager selection moves the indicator, and a tab tap moves the pager. onCreate fills the
 * page list before setting the adapter, then attaches the listener. Key presses reach the current
 * page first, and setSwipeLocked can block both kinds of switching.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.TabChangeListener;
import com.lekan.reader.R;

import java.util.ArrayList;

public class MyDynamicActivity extends BaseFragmentActivity implements OnPageChangeListener, TabChangeListener
{
	/**
	 * Tab order must match the order of pages: 0 PersonalReplyFragment, 1 AllBookRemarks.
	 * onPageSelected casts by that index.
	 */
	private static final String[] tabTitles = new String[] {"书吧动态", "我的笔记"};
	private AlignedTextView titleView;
	private IntereptableTextIndicator indicator;
	private IntereptableViewPage pager;
	ArrayList<BaseFragment> pages = new ArrayList<BaseFragment>();
	
	@Override
	public final void applyTheme()
	{
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, 0));
		titleView.setColors(ThemeManager.getInstance().primaryColors[0], ThemeManager.getInstance().secondaryColors[0]);
		// The indicator uses entries 4 and 2 of the primary palette.
		indicator.setTextColors(ThemeManager.getInstance().primaryColors[4].iValue, ThemeManager.getInstance().primaryColors[2].iValue);
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int index)
	{
		// Each time page 0 is selected, the replies page runs onLoadAction(0); selecting page 1
		// shows the notes page's delete button.
		indicator.setCurrentTab(index);
		if(index == 0)
		{
			PersonalReplyFragment fragment = (PersonalReplyFragment)pages.get(0);
			fragment.onLoadAction(0);
		}
		else
		{
			AllBookRemarks remarkFragment = (AllBookRemarks)pages.get(1);
			remarkFragment.deleteButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onTabSelected(int index, int prevIndex)
	{
		// A tap on the current tab does nothing; otherwise the pager moves, and its onPageSelected
		// then updates the indicator.
		if(index != prevIndex)
			pager.setCurrentItem(index);
	}
	
	public final void setSwipeLocked(boolean lockd)
	{
		// Locking turns off both swiping and tab taps, so the page cannot change either way.
		pager.setPagingEnabled(lockd ? false : true);
		indicator.setTabsEnabled(lockd ? false : true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.my_dynamic_layout);
		titleView = (AlignedTextView)findViewById(R.id.title_tv);
		titleView.setAlignMode(2);
		titleView.applyStyle();
		titleView.setAlignedText("我的空间");
		indicator = (IntereptableTextIndicator)findViewById(R.id.pageIndicator);
		indicator.setTabs(tabTitles, null, 0);
		indicator.setOnTabChangeListener(this);
		pager = (IntereptableViewPage)findViewById(R.id.vPager);
		
		// The pages must be added before the adapter is set, in the order the tab titles expect.
		pages.add(new PersonalReplyFragment());
		pages.add(new AllBookRemarks());
		pager.setAdapter(new DynamicPagerAdapter(this, getSupportFragmentManager()));
		// The listener is attached after this call, so onPageSelected does not run for the first
		// page; setTabs already marked tab 0 as current.
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(this);

		applyTheme();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The page on screen gets the key first; if it declines, the key goes to the default
		// handling.
		BaseFragment page = pages.get(pager.getCurrentItem());
		if(page.handleKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
