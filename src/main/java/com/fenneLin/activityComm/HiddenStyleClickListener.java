/*
 * On tap, rebuilds the style list of subject 51 from the JSON string cached in config, then opens
 * the first style whose title contains the marker text. Nothing happens when no title matches.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;
import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.model.JsonParams;
import com.fenneLin.views.BookStoreStyleBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the first stored style of subject 51 whose title contains the hidden marker.
 */
final class HiddenStyleClickListener implements View.OnClickListener {
	final TextReader reader;

	HiddenStyleClickListener(TextReader reader) {
		this.reader = reader;
	}
	
	@Override
	public final void onClick(View v) {
		// Any exception from parsing or opening is swallowed, so the tap then has no effect.
		try {
			String styleStr = Config.GetString("subjectid_51_json", "");
			List<BookMeta.MBookStoreStyle> connList = new ArrayList<BookMeta.MBookStoreStyle>();
			JsonParams jp = new JsonParams(styleStr);
			int style = jp.getInt("style");
			BookStoreManager.parseStyles(jp.getArray("items"), connList, style, 51L, 1, 0,0);
			for (int i = 0;i < connList.size();++i) {
				BookMeta.MBookStoreStyle si = connList.get(i);
				if (si != null) {
					String title = si.title;
					if (!TextUtils.isEmpty(title) && title.contains("隐藏5")) {
						BookStoreStyleBaseFragment.openStyle(reader,si,Integer.MAX_VALUE);
						// Returns after the first match, so later matching styles are never
						// opened.
						return;
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
