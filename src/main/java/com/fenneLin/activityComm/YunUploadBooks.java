/*
 * Lists the shelf's books whose files exist as ticking rows, asks the cloud sync helper for the
 * cloud folder's listing, and on the upload button splits the ticked books into new ones and
 * same-named ones. The listing arrives through onGetYunBooksFinish and fills cloudNames; the split
 * uses whatever has arrived by the time the button is pressed. Rows are maps with the keys
 * file_name, file_type_raw, mapsize, selected and item.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.file.BookFileUtil;
import com.lekan.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uploads local books of the shelf to the cloud's book folder: rows are ticked, and books already
 * in the cloud are uploaded again only when the user says so in the dialog.
 */
public class YunUploadBooks extends BaseActivity implements FileSynHelper.FileSynDelegate, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * One map per listed book in shelf order; onItemClick looks a row up by the clicked list
	 * position.
	 */
	final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	/**
	 * Both lists are rebuilt from the rows on each upload press.
	 */
	final List<Book> selectedBooks = new ArrayList<Book>();
	final List<Book> duplicateBooks = new ArrayList<Book>();
	/** The file names in the cloud's book folder. */
	final Set<String> cloudNames = new HashSet<String>();
	private HotWordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yun_upload_books);
		List<BookShelfItem> all = new ArrayList<BookShelfItem>();
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		// Only the second list that getAllBooks fills is shown here.
		Config.getAllBooks(all, books, null);
		for (BookShelfItem item : books) {
			File f = new File(item.iFileFullName);
			// An empty path is skipped, as is any path that does not name an existing regular
			// file.
			if (item.iFileFullName.length() > 0 && f.isFile()) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("file_name", item.iName);
				row.put("file_type_raw", item.iFileTypeRaw);
				row.put("mapsize", BookFileUtil.formatFileSize(f.length()));
				// Every row starts unticked; the casts in onItemClick and onClick need this value
				// to stay a Boolean.
				row.put("selected", false);
				row.put("item", item);
				rows.add(row);
			}
		}
		ListView list = (ListView) findViewById(R.id.upload_lv);
		adapter = new HotWordAdapter(new UploadBookAdapter(this, this, rows), R.layout.upload_book_item);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.upload_btn).setOnClickListener(this);
		// The delegate is added before the listing is requested, so the answer is not missed.
		FileSynHelper.getInstance().addDelegate(this);
		FileSynHelper.getInstance().listFiles(FileSynHelper.BOOKS_DIR, null);
	}

	@Override
	protected void onDestroy() {
		// Removed before super so the helper stops calling back into a screen that is going away.
		FileSynHelper.getInstance().removeDelegate(this);
		super.onDestroy();
	}

	@Override
	public void onGetYunBooksFinish(boolean success, List<FileSynHelper.BookSynTask> tasks) {
		// On failure cloudNames keeps what it had, so with no listing every ticked book counts as
		// new.
		if (success) {
			for (FileSynHelper.BookSynTask t : tasks) {
				cloudNames.add(t.book.getFullName());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> row = rows.get(position);
		row.put("selected", !(Boolean) row.get("selected"));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		selectedBooks.clear();
		duplicateBooks.clear();
		for (Map<String, Object> row : rows) {
			if ((Boolean) row.get("selected")) {
				// A ticked book goes to duplicateBooks when its full name is in cloudNames, else
				// to selectedBooks; e.g. three ticked with one same-named gives a dialog saying 1.
				Book b = BookManager.createUploadBookFromMap((BookShelfItem) row.get("item"), null);
				(cloudNames.contains(b.getFullName()) ? duplicateBooks : selectedBooks).add(b);
			}
		}
		if (selectedBooks.isEmpty() && duplicateBooks.isEmpty()) {
			Toast.makeText(this, "请先选择要上传的书籍", Toast.LENGTH_SHORT).show();
		} else if (duplicateBooks.isEmpty()) {
			// With no same-named books everything goes up at once and the screen closes.
			FileSynHelper.getInstance().uploadBooks(true, selectedBooks.toArray(new Book[0]));
			finish();
		} else {
			DialogBuilder builder = DialogBuilder.create(this, true)
					.setMessage("云书库中已有" + duplicateBooks.size() + "本同名书籍，是否覆盖上传？")
					.setButtons("全部上传", "跳过同名");
			// The listener gets this activity and the builder, so it can reach both lists when a
			// button is chosen.
			builder.setListener(new UploadConfirmListener(this, builder));
			builder.show();
		}
	}
}
