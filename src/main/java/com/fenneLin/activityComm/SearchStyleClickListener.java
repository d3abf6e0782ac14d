/*
 * Opens the first sub-style of the tapped hot-list style through
 * BookStoreStyleBaseFragment.openStyle, passing Integer.MAX_VALUE as its third argument.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreStyleBaseFragment;

final class SearchStyleClickListener implements AdapterView.OnItemClickListener {
	
	final Activity_SearchAll activity;
	SearchStyleClickListener(Activity_SearchAll a) {activity=a;}
	
	@Override
	public final void onItemClick(AdapterView<?> av, View view, int pos, long id) {
		BookMeta.MBookStoreStyle item = (BookMeta.MBookStoreStyle) activity.hotAdapter.getItem(pos);
		BookStoreStyleBaseFragment.openStyle(activity, item.subStyles.get(0), Integer.MAX_VALUE);
	}

}
