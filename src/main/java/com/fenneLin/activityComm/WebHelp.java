/*
 * Shows the help web page in a RewardWebFragment under a themed title bar. onCreate takes the url
 * from the default_intent_key extra or the built-in help address, appends the current night mode
 * value, and adds the fragment. The left button calls the fragment's handleBack(true), while the
 * right button and the back key step back through the page's own history when the fragment allows
 * it, otherwise the key falls through to normal handling.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.config.Config;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.lekan.reader.R;

public class WebHelp extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView backButton, forwardButton;

	private RewardWebFragment fragment;

	/**
	 * Ends in "nightmode=" so that the value appended in onCreate completes the query, for example
	 * "...list.htm?nightmode=1".
	 */
	private String defaultUrl = "http://www.readerhelp.example/index/help/list.htm?nightmode=";

	@Override
	public final void applyTheme() {
		// Needs backButton and forwardButton to be found first, which is why onCreate calls this
		// only after looking them up.
		View titleTextView = findViewById(R.id.title_text_container);
		titleTextView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, new int[] {0}));
		AlignedTextView titleTextHolder = (AlignedTextView) titleTextView.findViewById(R.id.title_tv);
		titleTextHolder.setTextColorInt(ThemeManager.getInstance().colors[0].iValue);
		
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[] {0}));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back,new int[] {}));
		
		forwardButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[] {0}));
		forwardButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_backward,new int[] {}));
	}

	@Override
	public void onClick(View view) {
		// Passes true to handleBack; the fragment decides how to leave the page.
		if(view==backButton){
			fragment.handleBack(true);
		}
		else if(view==forwardButton && fragment.canGoBackInPage()) {
			fragment.goBackInPage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webhelp);
		AlignedTextView title_tv = (AlignedTextView) this.findViewById(R.id.title_tv);
		title_tv.resetStyle();
		title_tv.setAlignment(2);
		title_tv.setAlignedText("使用帮助");
		String defaultIntentString = getIntent().getStringExtra("default_intent_key");
		// Config.ReaderSec.iNightmode is appended to whichever base is chosen, a url passed in the
		// extra included.
		String url = defaultIntentString == null ? defaultUrl : defaultIntentString;
		backButton = (ImageView)findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		forwardButton = (ImageView)findViewById(R.id.toolbar_right_btn);
		forwardButton.setVisibility(View.VISIBLE);
		forwardButton.setOnClickListener(this);
		applyTheme();
		StringBuilder urlStringBuilder = new StringBuilder(url).append(Config.ReaderSec.iNightmode);
		fragment = new RewardWebFragment();
		Bundle arg = new Bundle();
		arg.putString("url", urlStringBuilder.toString());
		fragment.setArguments(arg);
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		// commitAllowingStateLoss lets the fragment be added even if state has already been saved.
		fTransaction.add(R.id.content_fl, fragment).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is used up only while the page can go back; otherwise default handling
		// closes the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK && fragment.canGoBackInPage()) {
			fragment.goBackInPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
