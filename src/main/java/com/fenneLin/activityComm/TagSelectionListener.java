/*
 * Drives the tag-selection wizard page. It fills the keyword flow with tags loaded by request 442
 * and counts the tags the user toggles. On the next button it saves the chosen tags and opens the
 * main activity. The loader callback and the click handler share tags, defaultTag and loadFailed,
 * so a failed load lets the user pass without choosing.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookChannel;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.views.KeywordsFlow;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TagSelectionListener implements View.OnClickListener, DataArrivedListener {
	WizardLocal wizard;
	List<BookChannel> tags;
	BookChannel defaultTag;
	/**
	 * Goes up when a tag view is toggled on and down when one is toggled off; clicks on the next
	 * button never change it.
	 */
	private int selectedCount;
	private boolean dataLoaded;
	private boolean loadFailed;
	private KeywordsFlow keywordsFlow;

	TagSelectionListener(WizardLocal wizard, KeywordsFlow keywordsFlow) {
		this.wizard = wizard;
		this.keywordsFlow = keywordsFlow;
	}

	public final void clearTags() {
		keywordsFlow.clearKeywords();
	}

	public final boolean isDataLoaded() {
		return dataLoaded;
	}

	/**
	 * Returns the first tag whose name matches ignoring case, or null. tags must already be
	 * loaded.
	 */
	private BookChannel findTagByName(String name) {
		for (int i = 0; i < tags.size(); i++) {
			BookChannel tag = tags.get(i);
			if (tag.name.equalsIgnoreCase(name)) {
				return tag;
			}
		}
		return null;
	}

	public final void resetSelectedCount() {
		selectedCount = 0;
	}

	@Override
	public final boolean OnNewDataArrived(int requestId, int resultCode, Object result, Object... params) {
		// Once the wizard is finishing, the response is dropped and true is returned; every other
		// path returns false.
		if (wizard.isFinishing()) {
			return true;
		}
		if (requestId == 442) {
			if (resultCode != 0) {
				loadFailed = true;
			} else {
				tags = (List) result;
				if (tags.size() > 0) {
					// The first tag is taken out so it never appears as a keyword, but it is still
					// saved ahead of the user's picks.
					defaultTag = tags.remove(0);
				}
				loadFailed = false;
			}
			if (tags != null) {
				Iterator iterator = tags.iterator();
				while (iterator.hasNext()) {
					BookChannel tag = (BookChannel) iterator.next();
					keywordsFlow.addKeyword(tag.name);
				}
			}
			// Only when the wizard is already on its last page is the button relabelled, slid in
			// if it was hidden, and the tag loader refreshed.
			if (wizard.currentPage == wizard.pager.getAdapter().getCount() - 1) {
				wizard.nextButton.setText("开始阅读领红包");
				if (wizard.nextButton.getVisibility() == View.GONE) {
					wizard.nextButton.setVisibility(View.VISIBLE);
					wizard.nextButton.startAnimation(AnimationUtils.loadAnimation(wizard, R.anim.transit_in_fromright));
				}
				wizard.tagLoader.refresh();
			}
			dataLoaded = true;
		}
		return false;
	}

	@Override
	public final void onClick(View v) {
		if (v == wizard.nextButton) {
			// Selected TextViews in the flow are mapped back to tags by their text. Names that
			// match no loaded tag are dropped.
			if (selectedCount >= 3) {
				int count = keywordsFlow.getChildCount();
				List<BookChannel> userTags = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					TextView tagView = (TextView) keywordsFlow.getChildAt(i);
					if (tagView.isSelected()) {
						BookChannel tag = findTagByName(tagView.getText().toString());
						if (tag != null) {
							userTags.add(tag);
						}
					}
				}
				// Tags are saved locally and to the server only if at least one name matched, but
				// the app moves on either way.
				if (userTags.size() > 0) {
					if (defaultTag != null) {
						userTags.add(0, defaultTag);
					}
					Config.PutBoolean("select_user_tags_v2", true);
					Config.SaveMyTags(userTags);
					int[] tagIds = new int[userTags.size()];
					for (int j = 0; j < userTags.size(); j++) {
						tagIds[j] = userTags.get(j).id;
					}
					BookStoreManager.getInstance().saveUserTags(tagIds, this);
				}
				Config.PutInt("sys_newversion_func", MyApplication.versionCode);
				ActivityStack.finishAll();
				ActivityStack.startActivity(MainSlidingActivity.class);
			} else if (loadFailed) {
				Config.PutBoolean("select_user_tags_v2", true);
				Config.PutInt("sys_newversion_func", MyApplication.versionCode);
				ActivityStack.finishAll();
				ActivityStack.startActivity(MainSlidingActivity.class);
			} else {
				Toast.makeText(wizard, "请至少选择3个频道", Toast.LENGTH_SHORT).show();
			}
		} else {
			v.setSelected(!v.isSelected());
			if (v.isSelected()) {
				selectedCount++;
			} else {
				selectedCount--;
			}
			if (loadFailed) {
				wizard.nextButton.setText("开始阅读领红包");
			}
		}
	}
}
