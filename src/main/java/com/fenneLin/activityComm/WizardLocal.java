/*
 * Inflates the three wizard pages once and keeps them in a list, and a simple PagerAdapter adds
 * and removes those same views. It also asks for the tag list with request 442, turning each
 * element of the answer's "tags" array into a BookChannel. refreshPage redraws the dot indicator
 * and shows the start button only on the last page after the tags have loaded.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookChannel;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.views.KeywordsFlow;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide: pages to swipe through, the last one lists the server's reading tags to
 * choose from (request 442) (TagSelectionListener); its button leads to the main screen.
 */
public class WizardLocal extends BaseActivity {
	/**
	 * refreshPage reads both: currentPage picks the filled dot, and previousPage tells that the
	 * last page was just left.
	 */
	int previousPage = 0;
	int currentPage = 0;
	ViewPager pager;
	Button nextButton;
	KeywordsFlow tagLoader;
	TextView indicator;
	TagSelectionListener tagListener;
	private final List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_local);
		pager = (ViewPager) findViewById(R.id.wizard_pager);
		nextButton = (Button) findViewById(R.id.wizard_next_btn);
		indicator = (TextView) findViewById(R.id.wizard_indicator_tv);
		pages.add(getLayoutInflater().inflate(R.layout.wizard_page_one, pager, false));
		pages.add(getLayoutInflater().inflate(R.layout.wizard_page_two, pager, false));
		View tagPage = getLayoutInflater().inflate(R.layout.wizard_page_tags, pager, false);
		pages.add(tagPage);
		tagLoader = (KeywordsFlow) tagPage.findViewById(R.id.wizard_tags_kf);
		// One listener serves tag clicks, the button's clicks and the 442 answer, so it also holds
		// the loaded state that refreshPage checks.
		tagListener = new TagSelectionListener(this, tagLoader);
		tagLoader.setOnItemClickListener(tagListener);
		nextButton.setOnClickListener(tagListener);
		// Hidden until refreshPage finds the last page shown with the tags loaded.
		nextButton.setVisibility(View.GONE);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new WizardPageChangeListener(this));
		// Draws the dots for the first page, before any page change has happened.
		refreshPage(this);
		BookStoreManager.getInstance().send("/personal/tags", 442, tagListener, new BookStoreManager.Parser() {
			@Override
			public Object parse(JsonObject answer, List<Object> params) {
				List<BookChannel> tags = new ArrayList<BookChannel>();
				for (JsonElement e : answer.getAsJsonArray("tags"))
					tags.add(new Gson().fromJson(e, BookChannel.class));
				return tags;
			}
		});
	}

	/** Shows which page is on and brings the start button in on the last page once tags are there. */
	static void refreshPage(WizardLocal wizard) {
		// Example: three pages give last 2, and on page 1 the dots read ○●○.
		int last = wizard.pager.getAdapter().getCount() - 1;
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i <= last; i++)
			dots.append(i == wizard.currentPage ? "●" : "○");
		wizard.indicator.setText(dots);
		if (wizard.currentPage == last) {
			// If the tags have not arrived yet, the button stays hidden until refreshPage runs
			// again; the GONE check keeps the animation and the tag refresh from repeating while
			// the last page stays on.
			if (wizard.tagListener.isDataLoaded() && wizard.nextButton.getVisibility() == View.GONE) {
				wizard.nextButton.setVisibility(View.VISIBLE);
				wizard.nextButton.startAnimation(AnimationUtils.loadAnimation(wizard, R.anim.transit_in_fromright));
				wizard.tagLoader.refresh();
			}
		} else if (wizard.previousPage == last) {
			wizard.nextButton.setVisibility(View.GONE);
		}
	}
}
