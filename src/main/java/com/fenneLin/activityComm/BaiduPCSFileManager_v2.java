/*
 * Browses a cloud folder tree below ROOT. list() records the folder, updates the title and asks
 * FileSynHelper for that folder's listing; the listing is handled in onGetYunBooksFinish, which
 * refills files and the adapter together so a row's position finds its task. Tapping a folder
 * lists it, and tapping a book starts its download into the Books folder under the storage root,
 * with the shelf group from the intent. Back climbs one level at a time until ROOT. The screen is
 * added as FileSynHelper's delegate in onCreate and removed in onDestroy.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.util.StoragePaths;
import com.lekan.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The books on the user's cloud drive, folder by folder: a folder opens, a book downloads onto
 * the shelf ("default_intent_key": the shelf group it goes to). The bar's shared books are one
 * tap away.
 */
public class BaiduPCSFileManager_v2 extends BaseFragmentActivity implements FileSynHelper.FileSynDelegate, View.OnClickListener,
		AdapterView.OnItemClickListener {
	static final String ROOT = "/apps/ibook/books/";
	/**
	 * This list is parallel to the adapter's rows: index i in both is the same entry, and
	 * onItemClick relies on that.
	 */
	private final List<FileSynHelper.BookSynTask> files = new ArrayList<FileSynHelper.BookSynTask>();
	private ArrayAdapter<String> adapter;
	/**
	 * The folder shown. Every value passed to list() ends with '/', so ROOT.equals and the prefix
	 * check in onBackPressed compare paths of the same form.
	 */
	private String dir = ROOT;
	/**
	 * The shelf group handed to each download; it is Integer.MAX_VALUE when the intent has no
	 * "default_intent_key".
	 */
	private int groupId;
	private TextView titleView;
	private View backButton, sharesButton;

	void list(String folder) {
		dir = folder;
		titleView.setText(ROOT.equals(folder) ? "我的网盘书库" : new File(folder).getName());
		FileSynHelper.getInstance().listFiles(folder, null);
	}

	@Override
	public void onGetYunBooksFinish(boolean success, List<FileSynHelper.BookSynTask> tasks) {
		// A reply that reaches a closing screen is dropped.
		if (isFinishing()) {
			return;
		}
		// Both lists are emptied before the reply is checked, so a failed reply leaves an empty
		// list instead of the previous folder's rows.
		files.clear();
		adapter.clear();
		if (!success || tasks == null) {
			Toast.makeText(this, "获取网盘文件失败", Toast.LENGTH_SHORT).show();
			return;
		}
		for (FileSynHelper.BookSynTask task : tasks) {
			files.add(task);
			adapter.add(task.book.isDir() ? "[目录] " + task.book.getName()
					: task.book.getName() + "  " + BookFileUtil.formatFileSize(task.book.getFilesize()));
		}
		adapter.notifyDataSetChanged();
	}

	/** A finished upload shows up in the folder. */
	@Override
	public void onSynFilish(FileSynHelper.BookSynTask task) {
		// Only finished uploads reload the current folder; other finished tasks leave the list as
		// it is.
		if (task.taskType == FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK && !isFinishing()) {
			list(dir);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileSynHelper.BookSynTask task = files.get(position);
		if (task.book.isDir()) {
			// Appending '/' keeps dir in the trailing-slash form that the rest of the class
			// expects.
			list(task.book.getRemoteFullPath() + "/");
		} else {
			FileSynHelper.getInstance().downloadBook(task, new File(StoragePaths.rootDir, "Books"), groupId);
			Toast.makeText(this, "开始下载《" + task.book.getName() + "》", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == sharesButton) {
			startActivity(new Intent(this, Activity_ShuBar_Share.class));
		} else if (v.getId() == R.id.pcs_upload_btn) {
			startActivity(new Intent(this, YunUploadBooks.class));
		} else if (v.getId() == R.id.pcs_search_btn) {
			startActivity(new Intent(this, Activity_BaiduYunSearch.class));
		} else if (v.getId() == R.id.pcs_tasks_btn) {
			startActivity(new Intent(this, Activity_StarShareTopicTask.class));
		} else if (v == backButton) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (!ROOT.equals(dir)) {
			// Example: "/apps/ibook/books/a/b/" has the parent "/apps/ibook/books/a", which is
			// listed as "/apps/ibook/books/a/". A missing parent, or one outside ROOT, falls back
			// to ROOT.
			String parent = new File(dir).getParent();
			list(parent == null || !(parent + "/").startsWith(ROOT) ? ROOT : parent + "/");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void applyTheme() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidupcs_filemanager);
		groupId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
		titleView = (TextView) findViewById(R.id.title_tv);
		backButton = findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		sharesButton = findViewById(R.id.toolbar_right_btn);
		sharesButton.setOnClickListener(this);
		for (int id : new int[] {R.id.pcs_upload_btn, R.id.pcs_search_btn, R.id.pcs_tasks_btn}) {
			findViewById(id).setOnClickListener(this);
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The delegate is added before the first list() so the listing has a screen to reach.
		FileSynHelper.getInstance().addDelegate(this);
		list(ROOT);
	}

	@Override
	protected void onDestroy() {
		FileSynHelper.getInstance().removeDelegate(this);
		super.onDestroy();
	}
}
