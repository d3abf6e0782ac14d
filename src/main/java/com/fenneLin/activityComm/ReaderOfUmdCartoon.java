/*
 * Opens the comic file named by the intent's "default_intent_key" extra through the shared
 * LocalBookReader. It takes the picture count only when open returns 0 and chapterType is 2;
 * otherwise pages stays 0 and the list is empty. The adapter gets one 1-based label per page and
 * calls back into createItemView to decode each picture. The seek bar's listener is handed
 * progressText and progress, and refreshPage rewrites that same text for currentPage.
 * PageController clamps jumps to the existing pages.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.layout.LocalBookReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a UMD comic (extra default_intent_key: its file): its pictures one under the other, with
 * a bar to go to a page. currentPage is 1-based.
 */
public class ReaderOfUmdCartoon extends Activity
{
	/** Moves the picture list to a page (0-based). */
	final class PageController
	{
		final void jumpTo(int index)
		{
			// Clamps to [0, pages-1]: with pages 10, index 12 gives 9 and index -3 gives 0; with
			// pages 0 the result is 0.
			list.setSelection(Math.max(0, Math.min(index, pages - 1)));
		}
	}

	int currentPage = 1;
	final PageController pageController = new PageController();
	private ListView list;
	private int pages;
	private TextView progress;
	private StringBuilder progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("default_intent_key");
		LocalBookReader book = LocalBookReader.getInstance();
		// A missing extra, a nonzero open result or another chapterType leaves pages at 0.
		if (path != null && book.open(path) == 0 && book.chapterType == 2)
			pages = book.getPictureCount();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		list = new ListView(this);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < pages; i++)
			names.add(String.valueOf(i + 1));
		list.setAdapter(new CartoonListAdapter(this, this, names));
		// Height 0 with weight 1 lets the list fill whatever height the progress text and the bar
		// leave.
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// The prefix is 7 characters, so the page number starts at index 7, which refreshPage
		// relies on; Math.max shows "1/1" rather than "1/0" for an empty book.
		progressText = new StringBuilder("当前阅读页码：1/" + Math.max(pages, 1));
		progress = new TextView(this);
		progress.setText(progressText);
		root.addView(progress);
		SeekBar bar = new SeekBar(this);
		// Kept at least 1 so the bar has a range even when there are no pages.
		bar.setMax(Math.max(pages, 1));
		bar.setOnSeekBarChangeListener(new ReaderProgressSeekListener(this, progressText, progress));
		root.addView(bar);
		setContentView(root);
	}

	/** The picture of page position (0-based), fitted to the width. */
	final View createItemView(int position)
	{
		ImageView v = new ImageView(this);
		v.setAdjustViewBounds(true);
		// When getPicture returns null the view stays empty.
		byte[] data = LocalBookReader.getInstance().getPicture(position);
		if (data != null)
			v.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		return v;
	}

	final void refreshPage()
	{
		int end = progressText.indexOf("/");
		// Swaps the text between index 7 and the "/": with currentPage 5, "…：1/10" becomes
		// "…：5/10"; changing the prefix length breaks this.
		progressText.replace(7, end, String.valueOf(currentPage));
		progress.setText(progressText);
	}
}
