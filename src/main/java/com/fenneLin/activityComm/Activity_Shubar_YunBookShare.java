/*
 * Browses and searches the cloud drive's books folder and returns the tapped book. currentDir
 * tracks the folder shown. showFolder lists it and the search box lists matches; both answers
 * arrive through the FileSynHelper delegate methods into the shared tasks list. Tapping a folder
 * goes into it, and back climbs out, stopping at BOOKS_DIR.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.views.PullToRefreshListView;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a book of the cloud drive to share to a book bar: folders open, a search lists matches
 * with their folders, and a tapped book returns RESULT_OK with extras path, name and size.
 */
public class Activity_Shubar_YunBookShare extends BaseActivity implements FileSynHelper.FileSynDelegate,
		AdapterView.OnItemClickListener {
	EditText searchEdit;
	PullToRefreshListView resultList;
	/**
	 * Kept ending in "/", which onBackPressed relies on to cut off the last folder; it starts at
	 * BOOKS_DIR.
	 */
	String currentDir = FileSynHelper.BOOKS_DIR;
	final List<FileSynHelper.BookSynTask> tasks = new ArrayList<FileSynHelper.BookSynTask>();
	private TextView pathView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yun_book_share);
		searchEdit = (EditText) findViewById(R.id.search_et);
		searchEdit.setOnEditorActionListener(new YunBookSearchEditorActionListener(this));
		searchEdit.addTextChangedListener(new YunBookSearchTextWatcher(this));
		pathView = (TextView) findViewById(R.id.path_tv);
		resultList = (PullToRefreshListView) findViewById(R.id.result_lv);
		resultList.setOnItemClickListener(this);
		FileSynHelper.getInstance().addDelegate(this);
		showFolder(true);
	}

	@Override
	protected void onDestroy() {
		FileSynHelper.getInstance().removeDelegate(this);
		super.onDestroy();
	}

	/** Lists currentDir again when reload, else only shows it. */
	void showFolder(boolean reload) {
		// Drops BOOKS_DIR except its last character. With BOOKS_DIR ending in "/", the root shows
		// as "/" and a subfolder "x/" below it as "/x/".
		pathView.setText(currentDir.substring(FileSynHelper.BOOKS_DIR.length() - 1));
		if (reload) {
			FileSynHelper.getInstance().listFiles(currentDir, null);
		}
	}

	void search(String keyword) {
		FileSynHelper.getInstance().listFiles(null, keyword);
	}

	@Override
	public void onGetYunBooksFinish(boolean success, List<FileSynHelper.BookSynTask> result) {
		// A failed listing shows an empty list.
		show(success ? result : null, false);
	}

	@Override
	public void onSearchFilesFinish(boolean success, List<FileSynHelper.BookSynTask> result) {
		show(success ? result : null, true);
	}

	private void show(List<FileSynHelper.BookSynTask> result, boolean withPath) {
		tasks.clear();
		if (result != null) {
			tasks.addAll(result);
		}
		// Search results use the adapter that shows each book's folder; a folder listing does not
		// need it.
		resultList.setAdapter(new HotWordAdapter(withPath ? new YunBookPathAdapter(this, this, tasks)
				: new YunBookTaskAdapter(this, this, tasks), R.layout.yun_book_item));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows shift positions, so they are subtracted; a tap on a header falls out of
		// range and is ignored.
		int index = position - resultList.getHeaderViewsCount();
		if (index < 0 || index >= tasks.size()) {
			return;
		}
		FileSynHelper.BookSynTask task = tasks.get(index);
		if (task.book.isDir()) {
			// The added "/" keeps currentDir's trailing slash.
			currentDir = task.book.getRemoteFullPath() + "/";
			showFolder(true);
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", task.book.getRemoteFullPath())
				.putExtra("name", task.book.getName()).putExtra("size", task.book.getFilesize()));
		finish();
	}

	@Override
	public void onBackPressed() {
		// Climbs one folder while deeper than BOOKS_DIR: "/a/b/c/" loses its slash to "/a/b/c" and
		// is cut after the last "/" to "/a/b/". At BOOKS_DIR, back closes the screen.
		if (currentDir.length() > FileSynHelper.BOOKS_DIR.length()) {
			String d = currentDir.substring(0, currentDir.length() - 1);
			currentDir = d.substring(0, d.lastIndexOf('/') + 1);
			showFolder(true);
		} else {
			super.onBackPressed();
		}
	}
}
