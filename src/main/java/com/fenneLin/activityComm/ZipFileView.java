/*
 * Reads the archive's entry names and sizes once in onCreate, then showDir rebuilds fileList from
 * that map each time the shown folder changes, and ZipFileListAdapter draws the rows. Item clicks
 * go through openItem, which enters a folder or offers the extract dialog. Extraction ends in
 * onActivityResult: request 100 returns a destination path, the archive is extracted there, and
 * each extracted file is tried as a book import.
 */
package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.util.RarUtil;
import com.fenneLin.util.ZipUtil;
import com.lekan.reader.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Browses a zip (archiveType 0) or rar (1) archive (extra "path") folder by folder (a fling to the
 * right goes up one, FlingGestureListener); an entry or folder picked is extracted into the folder
 * chosen in FilePathSelect, and the books among the extracted files go on the shelf in the group
 * of extra default_intent_key.
 */
public class ZipFileView extends BaseActivity {
	/**
	 * The shown rows: a back row below the root, then folders, then files; rebuilt in place
	 * because the adapter holds this list.
	 */
	final List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
	int archiveType;
	/** The folder shown, "" at the root, else ending in "/". */
	String currentDir = "";
	File archive;
	/**
	 * Entry name to size; names use "/" between folders.
	 */
	Map<String, Long> entries;
	int groupId;
	private HotWordAdapter adapter;
	private TextView pathView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zip_file_view);
		archive = new File(getIntent().getStringExtra("path"));
		// A missing extra gives Integer.MAX_VALUE, which is passed on to importBook.
		groupId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
		// Only a "rar" extension, in any case, picks 1; every other extension is read as zip.
		archiveType = BookFileUtil.getExtension(archive.getName()).equalsIgnoreCase("rar") ? 1 : 0;
		try {
			// If listing fails the screen finishes before any view is set up, and the return keeps
			// the rest from running.
			entries = archiveType == 0 ? ZipUtil.list(archive) : RarUtil.list(archive);
		} catch (IOException e) {
			Toast.makeText(this, "无法打开压缩文件", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		pathView = (TextView) findViewById(R.id.zip_path_tv);
		ListView list = (ListView) findViewById(R.id.zip_lv);
		adapter = new HotWordAdapter(new ZipFileListAdapter(this, this, fileList), R.layout.file_list_item);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new FileListItemClickListener(this));
		list.setOnItemLongClickListener(new FileListItemLongClickListener(this));
		final GestureDetector flingDetector = new GestureDetector(this, new FlingGestureListener(this));
		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the detector uses an event the list does not receive it.
				return flingDetector.onTouchEvent(event);
			}
		});
		showDir("");
	}

	boolean isAtRoot() {
		return currentDir.length() == 0;
	}

	/** Up one folder; at the root nothing is above. */
	void goParentForNoShowMenu() {
		if (isAtRoot()) {
			return;
		}
		// E.g. "a/b/" gives "a/b", whose last slash at 1 leaves "a/"; "a/" gives "a" with no
		// slash, so -1 + 1 = 0 leaves the root "".
		String d = currentDir.substring(0, currentDir.length() - 1);
		showDir(d.substring(0, d.lastIndexOf('/') + 1));
	}

	/** Lists the folders, then the files, right under dir; a back row first below the root. */
	void showDir(String dir) {
		currentDir = dir;
		fileList.clear();
		if (!isAtRoot()) {
			fileList.add(item("..", R.drawable.back_list, null, true));
		}
		Set<String> dirs = new LinkedHashSet<String>();
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Long> e : entries.entrySet()) {
			String name = e.getKey();
			// Skips entries outside dir and the folder's own entry, whose name equals dir.
			if (!name.startsWith(dir) || name.length() == dir.length()) {
				continue;
			}
			// A slash after dir means the entry lies deeper; only its first folder is kept, e.g.
			// under "a/" the entry "a/b/c.txt" gives "a/b". The set drops repeats in first-seen
			// order.
			int slash = name.indexOf('/', dir.length());
			if (slash >= 0) {
				dirs.add(name.substring(0, slash));
			} else {
				// The icon id is filetype_0 plus the number getFileType returns for the name.
				files.add(item(name, R.drawable.filetype_0 + BookFileUtil.getFileType(name),
						BookFileUtil.formatFileSize(e.getValue()), false));
			}
		}
		for (String d : dirs) {
			fileList.add(item(d, R.drawable.folder, null, true));
		}
		fileList.addAll(files);
		pathView.setText(archive.getName() + "/" + dir);
		adapter.notifyDataSetChanged();
	}

	private static Map<String, Object> item(String name, int image, String info, boolean dir) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", name);
		m.put("image", image);
		m.put("isdir", dir);
		// Only files carry info; ZipFileListAdapter shows empty text when it is absent.
		if (info != null) {
			m.put("info", info);
		}
		return m;
	}

	void openItem(int pos) {
		Map<String, Object> m = fileList.get(pos);
		if ((Boolean) m.get("isdir")) {
			// Folder rows hold names without the trailing slash, so one is added to keep
			// currentDir's form.
			showDir(m.get("name") + "/");
		} else {
			showDialogForItem(pos);
		}
	}

	void showDialogForItem(int pos) {
		new AlertDialog.Builder(this).setTitle(String.valueOf(fileList.get(pos).get("name")))
				.setItems(new String[]{"解压到..."}, new FileOperationDialogListener(this, pos)).show();
	}

	/** Adds every entry under folder (a name ending in "/") to names. */
	void downloadFolder(List<String> names, String folder) {
		for (String name : entries.keySet()) {
			// E.g. "a/" adds "a/b.txt" and "a/c/d" but not "a/" itself.
			if (name.startsWith(folder) && name.length() > folder.length()) {
				names.add(name);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Anything other than a successful request 100 carrying data is ignored.
		if (requestCode != 100 || resultCode != RESULT_OK || data == null) {
			return;
		}
		File dest = new File(data.getStringExtra("path"));
		try {
			List<File> out = archiveType == 0 ? ZipUtil.extractSelected(archive, dest) : RarUtil.extractSelected(archive, dest);
			int books = 0;
			for (File f : out) {
				// Only files that importBook accepts are counted as books.
				if (Fileman.importBook(f.getAbsolutePath(), groupId)) {
					books++;
				}
			}
			Toast.makeText(this, "已解压" + out.size() + "个文件，" + books + "本书加入书架", Toast.LENGTH_SHORT).show();
			// The shelf is refreshed only when at least one book was added.
			if (books > 0) {
				MyApplication.refreshBookshelf();
			}
		} catch (IOException e) {
			Toast.makeText(this, "解压失败", Toast.LENGTH_SHORT).show();
		}
	}
}
