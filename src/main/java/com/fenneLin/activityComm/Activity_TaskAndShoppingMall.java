/*
 * A two-page tabbed screen with a web-based task center and a shopping mall. A text tab indicator
 * and a view pager are kept in step through each other's listeners. The fragments list is indexed
 * by pager position: index 0 is the RewardWebFragment and index 1 the ShoppingMallFragment, in the
 * same order as tabTitles. Key presses go first to the fragment on the visible page.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.TabChangeListener;
import com.lekan.reader.R;

import java.util.ArrayList;

public class Activity_TaskAndShoppingMall extends BaseFragmentActivity implements OnPageChangeListener,OnClickListener,TabChangeListener{
	
	/**
	 * Order must match the fragments list built in onCreate, since tab index and pager position
	 * are used as the same number.
	 */
	private static final String[] tabTitles = {"任务中心","积分商城"};
	private ImageView backButton,rightButton;
	private AlignedTextView  titleView;
	private IntereptableTextIndicator pageIndicator;
	private IntereptableViewPage viewPager;
	ArrayList<BaseFragment> fragments=new ArrayList<BaseFragment>();
	
	@Override
	public final void applyTheme()
	{
		Drawable mainbgDrawable=ThemeManager.getDrawable(R.drawable.clientbg);
		getWindow().getDecorView().setBackgroundDrawable(mainbgDrawable);
		View titlelayout=findViewById(R.id.title_text_container);
		Drawable titleDrawable=ThemeManager.getDrawable(R.drawable.titlebg, 0);
		titlelayout.setBackgroundDrawable(titleDrawable);
		titleView.setColors(ThemeManager.getInstance().colors[0],ThemeManager.getInstance().altColors[0]);
		// The indicator takes theme color slots 4 and 2 for its two text states.
		pageIndicator.setTextColors(ThemeManager.getInstance().colors[4].iValue, ThemeManager.getInstance().colors[2].iValue);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == backButton)
			finish();
	}
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskandshoppingmall);
        titleView=(AlignedTextView) findViewById(R.id.title_tv);
        titleView.useTitleStyle();
        titleView.setAlign(2);
        titleView.setContent("任务商城");
        backButton=(ImageView) findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);
        rightButton=(ImageView) findViewById(R.id.toolbar_right_btn);
        rightButton.setVisibility(View.INVISIBLE);
        pageIndicator=(IntereptableTextIndicator) findViewById(R.id.pageIndicator);
		pageIndicator.setTabs(tabTitles, null,0);
        pageIndicator.setOnTabChangeListener(this);
        viewPager=(IntereptableViewPage) findViewById(R.id.vPager);
        // The task page is a web fragment opened with a fixed URL. Its flags mark it as inside the
        // task center and allow links to open new pages.
        RewardWebFragment f=new RewardWebFragment();
       	Bundle args=new Bundle();
       	args.putString("url", "https://m.reader.example/");
       	args.putBoolean("isInTaskCenter", true);
        args.putBoolean("opennew", true);
       	f.setArguments(args);
        fragments.add(f);
        fragments.add(new ShoppingMallFragment());
        // TaskPagerAdapter is given this activity along with the fragment manager.
        viewPager.setAdapter(new TaskPagerAdapter(this,getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        applyTheme();
    }
	
	/**
	 * Reloads the web page of the task tab. It depends on position 0 holding the
	 * RewardWebFragment, and does nothing once the activity is finishing.
	 */
	public final void refreshTaskFragment()
	{
		if(!isFinishing())
		{
			if(fragments!=null&&fragments.size()>0)
			{
				BaseFragment f=fragments.get(0);
				((RewardWebFragment)f).reloadPage();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the indicator in step when the user swipes between pages.
		pageIndicator.setCurrentTab(arg0);
	}

	@Override
	public final void onTabSelected(int index, int now) {
		// Moves the pager only on a real tab change. The pager's own page change then updates the
		// indicator through onPageSelected.
		if(index!=now)
		{
			viewPager.setCurrentItem(index);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The visible page's fragment gets the key first. The activity default, such as closing on
		// back, runs only if that fragment returns false.
		BaseFragment fragment=fragments.get(viewPager.getCurrentItem());
		if(fragment.onKeyDown(keyCode, event))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
