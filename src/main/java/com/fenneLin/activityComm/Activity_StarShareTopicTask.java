/*
 * Lists the cloud transfer tasks held by FileSynHelper, one text line each. The activity registers
 * as a FileSynHelper delegate in onCreate and unregisters in onDestroy. Every failure, finish or
 * progress callback rebuilds the whole list from FileSynHelper's tasks through refresh and
 * describe.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.file.BookFileUtil;
import com.lekan.reader.R;

/** The cloud transfers of this run, uploads and downloads, each with its state; kept up to date. */
public class Activity_StarShareTopicTask extends BaseActivity implements FileSynHelper.FileSynDelegate {
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_task_list);
		// Holds the strings built by describe; refresh clears and refills it.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.task_lv)).setAdapter(adapter);
		FileSynHelper.getInstance().addDelegate(this);
		refresh();
	}

	@Override
	protected void onDestroy() {
		// Pairs with addDelegate in onCreate, so callbacks stop once the screen is gone.
		FileSynHelper.getInstance().removeDelegate(this);
		super.onDestroy();
	}

	static String describe(FileSynHelper.BookSynTask t) {
		// Any task type other than UPLOAD_BOOK_TASK is labelled a download.
		String kind = t.taskType == FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK ? "上传" : "下载";
		String state;
		switch (t.state) {
		case 1:
			// State 1 shows progress as completed size over total size, both formatted by
			// BookFileUtil; 2 is done, -1 failed, and any other value waiting.
			state = BookFileUtil.formatFileSize(t.completeFileSize) + "/" + BookFileUtil.formatFileSize(t.totalFileSize);
			break;
		case 2:
			state = "已完成";
			break;
		case -1:
			state = "失败";
			break;
		default:
			state = "等待中";
		}
		// The line reads kind, file name and state, separated by two spaces.
		return kind + "  " + t.book.getFullName() + "  " + state;
	}

	void refresh() {
		// Rebuilt from scratch on each callback, so rows follow the order of FileSynHelper's
		// tasks.
		adapter.clear();
		for (FileSynHelper.BookSynTask t : FileSynHelper.getInstance().tasks) {
			adapter.add(describe(t));
		}
	}

	@Override
	public void onSynFail(FileSynHelper.BookSynTask task) {
		refresh();
	}

	@Override
	public void onSynFilish(FileSynHelper.BookSynTask task) {
		refresh();
	}

	@Override
	public void onUpdateProgress(FileSynHelper.BookSynTask task) {
		refresh();
	}
}
