/*
 * Builds the search screen in code: a single-line box handled by GlobalSearchEditorActionListener,
 * a status line, a spinner, and a list bound to resultItems through SearchResultAdapter wrapped in
 * HotWordAdapter. The listener clears and refills the shared fields (keyword, both result lists,
 * status, spinner) and starts the task. A tap on a row copies the shown results into the open
 * TextReader and closes the screen. The result lists are final and filled in place because the
 * adapter keeps a reference to resultItems.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.layout.PageItem;
import com.fenneLin.search.SearchHistory;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-text search in the book being read: a keyword box (GlobalSearchEditorActionListener starts the
 * search task, which fills resultList and resultItems), the places found with their chapter and
 * percentage, and the one picked highlighted; picking one opens it in the reader, marked (the
 * reader's setting 32 on its list of places).
 */
public class GlobalTextSearch extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * While true, the editor listener refuses to start another search.
     */
    public boolean isSearching;
    EditText searchEdit;
    public String keyword;
    /** Everything found; resultItems is what the list shows of it. */
    public final List<PageItem> resultList = new ArrayList<PageItem>();
    public final List<PageItem> resultItems = new ArrayList<PageItem>();
    public HotWordAdapter adapter;
    public TextView statusText;
    public ProgressBar progressView;
    int highlightColor;
    /**
     * Index of the row last tapped; -1 means none has been picked.
     */
    int selectedPosition = -1;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The highlight colour comes from the caller, with a default used when the extra is
        // absent.
        highlightColor = getIntent().getIntExtra("highlightcolor", 0xffe0483e);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchEdit = new EditText(this);
        searchEdit.setSingleLine();
        searchEdit.setHint("搜索书中内容");
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new GlobalSearchEditorActionListener(this));
        root.addView(searchEdit);
        statusText = new TextView(this);
        root.addView(statusText);
        progressView = new ProgressBar(this);
        progressView.setVisibility(View.GONE);
        root.addView(progressView);
        listView = new ListView(this);
        adapter = new HotWordAdapter(new SearchResultAdapter(this, this, resultItems), R.layout.globalsearch_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Height 0 with weight 1 lets the list fill whatever the box, status line and spinner
        // leave.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    void hideInputManager() {
        dismissInputMethod();
    }

    /** Keeps the keyword in the search history. */
    void callSystemSearch() {
        SearchHistory.addKeyword(searchEdit.getText().toString());
    }

    void dismissInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Focus moves to the list so the box no longer holds it after a search.
     */
    void clearSearchFocus() {
        searchEdit.clearFocus();
        listView.requestFocus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        TextReader reader = (TextReader) ActivityStack.findActivity(TextReader.class);
        if (reader != null) {
            // The reader's list is replaced, not appended to, so position indexes the same entry
            // there as in resultItems.
            reader.pageList.clear();
            reader.pageList.addAll(resultItems);
            reader.name = keyword;
            reader.onSettingChanged(32, position);
        }
        // The screen closes whether or not a reader was found.
        finish();
    }
}
