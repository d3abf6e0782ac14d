/*
 * Searches the cloud drive for a keyword and downloads a tapped result. The screen is a
 * FileSynHelper delegate from onCreate to onDestroy. The keyboard's action calls listFiles with no
 * folder and the keyword. onSearchFilesFinish rebuilds two parallel lists, results and the
 * adapter's row texts, in one order, so a tapped row's position picks its task.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.file.BookFileUtil;
import com.lekan.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Searches the cloud drive's files by name; a tapped book is downloaded onto the shelf. */
public class Activity_BaiduYunSearch extends BaseActivity implements FileSynHelper.FileSynDelegate, TextWatcher,
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
	EditText searchEdit;
	View clearButton;
	/**
	 * Holds the tasks in the same order as the adapter's rows; onSearchFilesFinish clears and
	 * fills both together, so they never differ in length.
	 */
	final List<FileSynHelper.BookSynTask> results = new ArrayList<FileSynHelper.BookSynTask>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yun_search);
		searchEdit = (EditText) findViewById(R.id.search_et);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		clearButton = findViewById(R.id.search_clear_iv);
		clearButton.setOnClickListener(new BaiduYunSearchClearClickListener(this));
		clearButton.setVisibility(View.GONE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.result_lv);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		FileSynHelper.getInstance().addDelegate(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before the activity goes away, so the helper no longer holds this destroyed
		// screen as a delegate.
		FileSynHelper.getInstance().removeDelegate(this);
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String keyword = searchEdit.getText().toString().trim();
		// The text is trimmed, so blanks alone count as empty and only bring the prompt.
		if (keyword.length() == 0) {
			Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
		} else {
			FileSynHelper.getInstance().listFiles(null, keyword);
		}
		// Returning true consumes the action whether or not a search was started.
		return true;
	}

	@Override
	public void onSearchFilesFinish(boolean success, List<FileSynHelper.BookSynTask> tasks) {
		// Both lists are emptied before the success check, so a failed search leaves an empty
		// list, not the previous results.
		results.clear();
		adapter.clear();
		if (!success) {
			Toast.makeText(this, "搜索失败", Toast.LENGTH_SHORT).show();
			return;
		}
		for (FileSynHelper.BookSynTask t : tasks) {
			results.add(t);
			adapter.add(t.book.getFullName() + "  " + BookFileUtil.formatFileSize(t.book.getFilesize()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileSynHelper.getInstance().downloadBook(results.get(position), new File(BookFileUtil.getImportDir()), Integer.MAX_VALUE);
		Toast.makeText(this, "开始下载，完成后自动加入书架", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button shows only while the box holds text.
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
