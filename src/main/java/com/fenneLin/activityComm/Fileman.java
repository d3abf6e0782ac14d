/*
 * onCreate sets up the list and both buttons, then shows the start folder: extra path, or external
 * storage. show rebuilds files and notifies FileAdapter, which draws each row from files and
 * checked. A click opens a folder, sends an archive to ZipFileView, or toggles a book's path in
 * checked. The import button runs importBook on each checked path, reports the count and refreshes
 * the bookshelf if any book was added. Back climbs to a readable parent before leaving.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.file.BookFileUtil;
import com.lekan.reader.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The file browser that adds local books: folders open, books (as TextFileFilter takes them) are
 * ticked and imported into the group the shelf passed (default_intent_key), zip and rar archives
 * open in ZipFileView, and the Wi-Fi button starts the transfer server.
 */
public class Fileman extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * One shared filter decides what counts as a book, both for listing and in importBook.
	 */
	static final FilenameFilter BOOKS = new TextFileFilter(null);
	File dir;
	final List<File> files = new ArrayList<File>();
	/**
	 * Absolute paths of ticked books. Being a set, a path cannot be imported twice in one run. It
	 * survives moving between folders, so books from several folders can be imported together.
	 */
	final Set<String> checked = new HashSet<String>();
	/**
	 * The group the books go into; Integer.MAX_VALUE when the shelf passed none. It is handed
	 * unchanged to ZipFileView, HttpServer and importBook.
	 */
	int groupId;
	private TextView pathView;
	private FileAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileman);
		groupId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
		String start = getIntent().getStringExtra("path");
		pathView = (TextView) findViewById(R.id.fileman_path_tv);
		ListView list = (ListView) findViewById(R.id.fileman_lv);
		adapter = new FileAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.fileman_import_btn).setOnClickListener(this);
		findViewById(R.id.fileman_wifi_btn).setOnClickListener(this);
		show(start != null ? new File(start) : Environment.getExternalStorageDirectory());
	}

	/** Lists the folders, books and archives of d, folders first, each part by name. */
	void show(File d) {
		dir = d;
		files.clear();
		List<File> dirs = new ArrayList<File>();
		// A folder that can't be listed gives null and shows as empty.
		File[] all = d.listFiles();
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				// Hidden entries are skipped before the folder test, so hidden folders are left
				// out too.
				if (f.getName().startsWith(".")) {
					continue;
				}
				if (f.isDirectory()) {
					dirs.add(f);
				} else if (BOOKS.accept(d, f.getName()) || isArchive(f.getName())) {
					files.add(f);
				}
			}
		}
		// Folders go in front of the files; both keep the path order from the sort.
		files.addAll(0, dirs);
		pathView.setText(d.getAbsolutePath());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			show(f);
		} else if (isArchive(f.getName())) {
			Intent intent = new Intent(this, ZipFileView.class);
			intent.putExtra("path", f.getAbsolutePath());
			intent.putExtra("default_intent_key", groupId);
			startActivity(intent);
		} else {
			// remove returns false when the path was not ticked, so one tap ticks a book and the
			// next unticks it.
			if (!checked.remove(f.getAbsolutePath())) {
				checked.add(f.getAbsolutePath());
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fileman_wifi_btn) {
			Intent intent = new Intent(this, HttpServer.class);
			intent.putExtra("default_intent_key", groupId);
			startActivity(intent);
			return;
		}
		if (checked.isEmpty()) {
			Toast.makeText(this, "请选择有效的文件", Toast.LENGTH_SHORT).show();
			return;
		}
		int n = 0;
		for (String path : checked) {
			// Paths that fail to import or were already on the shelf are not counted, so n can be
			// lower than the number ticked.
			if (importBook(path, groupId)) {
				n++;
			}
		}
		// Ticks are cleared whatever the outcome, and the rows are redrawn without them.
		checked.clear();
		adapter.notifyDataSetChanged();
		Toast.makeText(this, "共导入(" + n + ")本书籍", Toast.LENGTH_SHORT).show();
		if (n > 0) {
			MyApplication.refreshBookshelf();
		}
	}

	@Override
	public void onBackPressed() {
		// At a root, or below an unreadable parent, back leaves the activity.
		File parent = dir == null ? null : dir.getParentFile();
		if (parent != null && parent.canRead()) {
			show(parent);
		} else {
			super.onBackPressed();
		}
	}

	static boolean isArchive(String name) {
		// The extension is matched case-insensitively, so ZIP and Rar also count.
		String ext = BookFileUtil.getExtension(name);
		return ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("rar");
	}

	/**
	 * Puts the book file on the shelf in the group; true when it was added, false when it was
	 * there already, could not be added or is not a book TextFileFilter takes.
	 */
	public static boolean importBook(String path, int groupId) {
		File f = new File(path);
		// Checked again because callers may pass any path: a missing file or a non-book is refused
		// before the shelf is touched.
		if (!f.isFile() || !BOOKS.accept(f.getParentFile(), f.getName())) {
			return false;
		}
		long[] result = Config.AddReadRecord(-1L, path, "", BookFileUtil.getBookName(path), 0,
				BookFileUtil.formatSize(f.length()), "", false, false, 0, 0, groupId);
		// AddReadRecord reports a newly added record with -10 in the first slot; a null result or
		// any other value counts as not added.
		return result != null && result[0] == -10;
	}

	final class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The list may pass back a row view for reuse, so every field is set again on each
			// call.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.file_list_item, parent, false);
			}
			File f = files.get(position);
			// A book's icon is the drawable id filetype_0 plus the file type from BookFileUtil,
			// which relies on those drawables following filetype_0 in id order.
			ImageView check = (ImageView) view.findViewById(R.id.check_iv);
			((TextView) view.findViewById(R.id.element_name)).setText(f.getName());
			((TextView) view.findViewById(R.id.element_info)).setText(f.isDirectory() ? "" : BookFileUtil.formatFileSize(f.length()));
			((ImageView) view.findViewById(R.id.element_icon)).setImageResource(f.isDirectory()
					? R.drawable.folder : R.drawable.filetype_0 + BookFileUtil.getFileType(f.getName()));
			// Folders and archives get no tick box, since a tap opens them rather than marking
			// them for import.
			check.setVisibility(f.isDirectory() || isArchive(f.getName()) ? View.GONE : View.VISIBLE);
			check.setImageResource(checked.contains(f.getAbsolutePath()) ? R.drawable.selected_pin : R.drawable.unselected);
			return view;
		}
	}
}
