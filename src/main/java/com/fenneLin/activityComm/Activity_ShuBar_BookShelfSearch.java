/*
 * Lists shelf books filtered by the typed text and passes the tapped one on to publishing. search
 * refills the books field and mirrors its names into the adapter, so a row's position indexes
 * books. onItemClick copies the book into the publish args and sets the upload book: a task for a
 * local book, null for any other. It then launches BookBarBookSharePublish with those args.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookShelfItem;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the shelf book a review or a share is about ("default_intent_key": the publish args):
 * the shelf's books, narrowed by the words typed; the chosen book goes on to the publish screen.
 */
public class Activity_ShuBar_BookShelfSearch extends BookBarBaseActivity implements AdapterView.OnItemClickListener {
	private final List<BookShelfItem> books = new ArrayList<BookShelfItem>();
	private ArrayAdapter<String> adapter;
	private BookShareMeta.MBookBarPublishArgs args;

	void search(String keyword) {
		List<BookShelfItem> shelf = new ArrayList<BookShelfItem>();
		// An empty keyword is passed as null, as in onCreate's first call; the shelf list is made
		// just for the call and never read.
		Config.getAllBooks(books, shelf, keyword == null || keyword.length() == 0 ? null : keyword);
		// The adapter is emptied and refilled from books each time, so its rows follow books one
		// for one.
		adapter.clear();
		for (BookShelfItem book : books) {
			adapter.add(book.iName);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookShelfItem book = books.get(position);
		args.iBookName = book.iName;
		args.iBookUniqueId = book.iId;
		args.iFilePath = book.iFileFullName;
		// iBookStore takes the online type, which also decides below whether a file upload goes
		// with the share.
		args.iBookStore = book.iOnlineType;
		// A local book's file is uploaded with the share or review, as from the bar picker.
		BookSharePublishManager.getInstance().setCurrentUploadBook(book.iOnlineType == 0
				? new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, BookManager.createUploadBookFromMap(book, "/apps/ibook/books/默认上传/"))
				: null);
		Bundle bundle = new Bundle();
		bundle.putSerializable("default_intent_key", args);
		ActivityStack.prepareLaunch();
		ActivityStack.launch(BookBarBookSharePublish.class, bundle);
		// The picker closes itself, so leaving the publish screen does not return here.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithBack(R.layout.activity_shuba_bookshelfsearch);
		args = (BookShareMeta.MBookBarPublishArgs) getIntent().getSerializableExtra("default_intent_key");
		// Without args a fresh instance is made, so onItemClick has one to fill.
		if (args == null) {
			args = new BookShareMeta.MBookBarPublishArgs();
		}
		((TextView) findViewById(R.id.title_tv)).setText(args.iTypeStr == null ? "选择书籍" : "选择" + args.iTypeStr + "的书");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		EditText searchEdit = (EditText) findViewById(R.id.search_et);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change re-runs the search on the trimmed text.
				search(s.toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		applyTheme();
		// The first listing is unfiltered.
		search(null);
	}
}
