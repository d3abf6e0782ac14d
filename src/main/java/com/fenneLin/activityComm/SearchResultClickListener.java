/*
 * Opens a tapped search result in one of two ways, depending on pageIndex.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {

	final Activity_SearchAll activity;
	SearchResultClickListener(Activity_SearchAll a) {activity=a;}
	@Override
	public final void onItemClick(AdapterView<?> av, View view, int pos, long id) {
		BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo) activity.topAdapter
				.getItem(pos);
		// On page 0, the chosen book goes back to the caller as the RESULT_OK "bookinfo" extra and
		// this screen closes. On other pages, the book detail screen is launched with the book in
		// its bundle.
		if (activity.pageIndex == 0) {
			Intent data = new Intent();
			data.putExtra("bookinfo", bookInfo);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			Bundle bookData = new Bundle();
			bookData.putParcelable("bookinfo", bookInfo);
			ActivityStack.getInstance();
			ActivityStack.launch(Ydx_BsBookDetail_v2.class, bookData);
		}
	}

}
