package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.fenneLin.bookstore.BookChannel;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.views.KeywordsFlow;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide: pages to swipe through, the last one lists the store's channels as tags to
 * choose from (TagSelectionListener); its button leads to the main screen.
 */
public class WizardLocal extends Activity implements DataArrivedListener {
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
		tagListener = new TagSelectionListener(this, tagLoader);
		tagLoader.setOnItemClickListener(tagListener);
		nextButton.setOnClickListener(tagListener);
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
		refreshPage(this);
		BookStoreManager.getInstance().requestChannels(this);
	}

	/** Shows which page is on and brings the start button in on the last page once tags are there. */
	static void refreshPage(WizardLocal wizard) {
		int last = wizard.pager.getAdapter().getCount() - 1;
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i <= last; i++)
			dots.append(i == wizard.currentPage ? "●" : "○");
		wizard.indicator.setText(dots);
		if (wizard.currentPage == last) {
			if (wizard.tagListener.isDataLoaded() && wizard.nextButton.getVisibility() == View.GONE) {
				wizard.nextButton.setVisibility(View.VISIBLE);
				wizard.nextButton.startAnimation(AnimationUtils.loadAnimation(wizard, R.anim.transit_in_fromright));
				wizard.tagLoader.refresh();
			}
		} else if (wizard.previousPage == last) {
			wizard.nextButton.setVisibility(View.GONE);
		}
	}

	/** The store's channels are the tags to choose from; they go to the tag listener as request 442. */
	@Override
	public final boolean OnNewDataArrived(int requestId, int resultCode, Object data, Object... params) {
		if (requestId == 431 && !isFinishing())
			tagListener.OnNewDataArrived(442, resultCode, resultCode == 0 ? new ArrayList<BookChannel>((List<BookChannel>) data) : null);
		return true;
	}
}
