/*
 * Shows the user's notes: onCreate sets a centered title, puts an AllBookRemarks fragment into
 * content_fl, and then applies the theme. Activity results go only to that fragment.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.lekan.reader.R;

public class MyBookRemark extends BaseFragmentActivity
{
	private AlignedTextView titleView;
	private AllBookRemarks remarkFragment;
	
	@Override
	public final void applyTheme()
	{
		// Needs titleView, so it is called only after onCreate has found the view.
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, 0));
		titleView.setColors(ThemeManager.getInstance().primaryColors[0], ThemeManager.getInstance().secondaryColors[0]);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Needs the fragment created in onCreate.
		remarkFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.mybookremark_layout);
		titleView = (AlignedTextView)findViewById(R.id.title_tv);
		titleView.setAlignMode(2);
		titleView.applyStyle();
		titleView.setAlignedText("我的笔记");
		remarkFragment = new AllBookRemarks();
		// commitAllowingStateLoss lets the transaction go through even after the activity's state
		// has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, remarkFragment).commitAllowingStateLoss();;
		applyTheme();
	}
}
