/*
 * Opens a chapter picked from the contents list. It hands the manager's contents to the shared
 * OnlineBookReader, then sends the chosen chapter index to an open TextReader and closes the
 * list's parent activity.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.layout.OnlineBookReader;

final class ContentItemClickListener implements AdapterView.OnItemClickListener {
	final YdxOnline_BookContentsManager manager;
	ContentItemClickListener(YdxOnline_BookContentsManager manager) { this.manager = manager; }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OnlineBookReader.getInstance().setContents(manager.contents);
		BookMeta.MBookContent content = manager.contents.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("nextindex", content.index);
		bundle.putBoolean("override", false);
		BaseActivity reader = (BaseActivity) ActivityStack.findActivity(TextReader.class);
		// When no TextReader is on the activity stack, nothing is dispatched and the list stays
		// open.
		if (reader != null) {
			reader.dispatchResult(104, bundle);
			manager.getParent().finish();
		}
	}
}
