package com.fenneLin.util;

import android.os.AsyncTask;
import android.view.View;

import com.fenneLin.activityComm.GlobalTextSearch;
import com.fenneLin.layout.PageItem;
import com.fenneLin.layout.TxtPager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds the search screen's keyword in the open text book, chapter by chapter, and lists each
 * place: its chapter, the text around it, its share of the book's bytes and where it is (the
 * chapter's block and the offset there, for the reader to open it).
 */
public class GlobalSearchTask extends AsyncTask<Object, Void, List<PageItem>>
{
	private static final int AROUND = 20;
	private final GlobalTextSearch owner;
	private final String keyword;

	public GlobalSearchTask(GlobalTextSearch owner)
	{
		this.owner = owner;
		this.keyword = owner.keyword;
	}

	@Override
	protected void onPreExecute()
	{
		owner.isSearching = true;
	}

	@Override
	protected List<PageItem> doInBackground(Object... params)
	{
		List<PageItem> found = new ArrayList<PageItem>();
		TxtPager pager = TxtPager.getInstance();
		List<Map<String, Object>> chapters = pager.getChapters(null);
		if (keyword == null || keyword.length() == 0 || chapters == null)
			return found;
		long size = Math.max(1, pager.getFileSize());
		// The chapters follow each other from the text's start: place is the chapter's first byte.
		long place = pager.getFileSize() - pager.getContentLength();
		Charset charset = Charset.forName(pager.getCharset());
		for (int c = 0; c < chapters.size() && !isCancelled(); c++)
		{
			String text = pager.getChapterText(c);
			if (text == null)
				continue;
			Map<String, Object> chapter = chapters.get(c);
			int pos = (Integer) chapter.get("pos"), offset = (Integer) chapter.get("offset");
			for (int at = text.indexOf(keyword); at >= 0; at = text.indexOf(keyword, at + keyword.length()))
			{
				PageItem item = new PageItem();
				item.chapter = pos;
				item.offset = offset + at;
				item.matchStart = 0;
				item.chapterName = (String) chapter.get("name");
				item.percent = (place + text.substring(0, at).getBytes(charset).length) * 100.0 / size;
				int from = Math.max(0, at - AROUND), to = Math.min(text.length(), at + keyword.length() + AROUND);
				item.text = text.substring(from, to).replace('\n', ' ');
				item.textStart = at - from;
				item.textEnd = item.textStart + keyword.length() - 1;
				item.hasPrefix = from > 0;
				item.hasSuffix = to < text.length();
				found.add(item);
			}
			place += text.getBytes(charset).length;
		}
		return found;
	}

	@Override
	protected void onPostExecute(List<PageItem> found)
	{
		owner.isSearching = false;
		owner.resultList.clear();
		owner.resultList.addAll(found);
		owner.resultItems.clear();
		owner.resultItems.addAll(found);
		owner.adapter.notifyDataSetChanged();
		owner.progressView.setVisibility(View.GONE);
		owner.statusText.setText(found.isEmpty() ? "没有找到“" + keyword + "”" : "共找到" + found.size() + "处");
	}
}
