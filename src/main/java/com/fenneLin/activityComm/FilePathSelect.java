/*
 * show fills two parallel lists: the File list dirs and the adapter's folder names. A clicked
 * position therefore indexes dirs directly. dir holds the folder being shown, and that folder is
 * what the button returns.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.lekan.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a folder: row 0 goes up (when there is a parent), other rows open a sub-folder, the
 * button returns RESULT_OK with the folder in extra "path". Starts in extra "path" if given.
 */
public class FilePathSelect extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	File dir;
	/**
	 * Kept in step with the adapter: entry i is the folder that row i opens, with the parent at 0
	 * when there is one.
	 */
	final List<File> dirs = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private TextView pathView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_path_select);
		pathView = (TextView) findViewById(R.id.path_tv);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.path_lv);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.path_ok_btn).setOnClickListener(this);
		String start = getIntent().getStringExtra("path");
		show(start != null ? new File(start) : Environment.getExternalStorageDirectory());
	}

	void show(File d) {
		dir = d;
		dirs.clear();
		adapter.clear();
		if (d.getParentFile() != null) {
			dirs.add(d.getParentFile());
			adapter.add("..");
		}
		// listFiles gives null when the folder can't be read, which leaves only the up row.
		File[] all = d.listFiles();
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				// Only visible folders are listed, in sorted path order; plain files and names
				// starting with a dot are left out.
				if (f.isDirectory() && !f.getName().startsWith(".")) {
					dirs.add(f);
					adapter.add(f.getName());
				}
			}
		}
		pathView.setText(d.getAbsolutePath());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		show(dirs.get(position));
	}

	@Override
	public void onClick(View v) {
		// Returns the folder being shown, not a clicked row, so it is the start folder if the user
		// never moved.
		setResult(RESULT_OK, new Intent().putExtra("path", dir.getAbsolutePath()));
		finish();
	}
}
