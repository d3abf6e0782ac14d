/*
 * Hosts a SubjectFragment and follows the title it reports. The fragment is built from the
 * activity's intent extras. It is rebuilt when a new intent arrives, and activity results are
 * forwarded to it. Tapping the title scrolls the fragment's list back to the top.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.lekan.reader.R;

import common.lang.util.text.StringUtil;

public class Activity_Subject extends BaseFragmentActivity implements OnClickListener,TitleCallback
{
	private ImageView backButton;
	private AlignedTextView titleView;
	private SubjectFragment fragment;
	@Override
	public final void onTitleChanged(String title) {
		// Empty titles are ignored, so the previous title stays visible.
		if(StringUtil.isNotEmpty(title)){
			titleView.setContent(title);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == backButton)
			finish();
		else if(v==titleView)
			fragment.getListView().smoothScrollToPosition(0);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_layout);
        titleView=(AlignedTextView) findViewById(R.id.title_tv);
        titleView.useTitleStyle();
        titleView.setAlign(2);
        titleView.setOnClickListener(this);
        backButton=(ImageView) findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);
        ImageView rightButton=(ImageView) findViewById(R.id.toolbar_right_btn);
        rightButton.setVisibility(View.INVISIBLE);
		// applyTheme runs after the views are looked up, because it dereferences backButton and
		// titleView.
		showFragment();
        applyTheme();
    }
	
	private void showFragment()
	{
		fragment = new SubjectFragment();
		Bundle args = getIntent().getExtras();
		// Passes all intent extras straight through as the fragment's arguments.
		fragment.setArguments(args);
		FragmentTransaction bank = getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_fragment, fragment);
		// commit only schedules the transaction, so the callback set next is in place before the
		// fragment runs its lifecycle.
		bank.commit();
		fragment.setTitleCallback(this);
	}
	
	@Override
	public final void applyTheme()
	{
		Drawable mainbgDrawable=ThemeManager.getDrawable(R.drawable.clientbg);
		getWindow().getDecorView().setBackgroundDrawable(mainbgDrawable);
		View titlelayout=findViewById(R.id.title_text_container);
		Drawable titleDrawable=ThemeManager.getDrawable(R.drawable.titlebg, 0);
		titlelayout.setBackgroundDrawable(titleDrawable);
		Drawable btnback = ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0);
		backButton.setBackgroundDrawable(btnback);
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		titleView.setTextColorValue(ThemeManager.getInstance().colors[0].iValue);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the current fragment because requests may come from it.
		fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent must come before showFragment so the new fragment is built from the new extras
		// rather than the old ones.
		setIntent(intent);
		showFragment();
	}
	
}
