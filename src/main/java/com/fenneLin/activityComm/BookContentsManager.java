/*
 * Lists a book's chapters and, on a tap, sends the chosen place to the open reader. onCreate makes
 * a bare ListView the whole page and calls loadContents. For a txt book loadContents takes the
 * chapter maps (name, pos, offset) from TxtPager; for other books it scans the file's lines
 * against HEADING. Whether txtChapters is non-null decides both where the names come from and what
 * onItemClick sends, so list rows and txtChapters entries share their index.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.layout.TxtPager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The contents of a local book: a txt book's chapters as the reader split them ("readtype" 2),
 * else the chapter headings found in its file ("filename"); the reader's chapter ("position"[0])
 * selected. A tap sends the reader to that chapter (a txt chapter's place as event 100, else 104).
 */
public class BookContentsManager extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * A heading is a whole line, optionally indented, starting with 第 plus numerals and a unit
     * character, or with "Chapter" and digits, then at most 30 more characters. "第十二章 归来" matches,
     * while a longer line of body text does not.
     */
    static final Pattern HEADING = Pattern.compile("^\\s*(第[0-9零〇一二三四五六七八九十百千万]+[章回节卷集部篇]|Chapter\\s*\\d+).{0,30}$");
    private ListView listView;
    private final List<String> chapters = new ArrayList<String>();
    private List<Map<String, Object>> txtChapters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        loadContents();
    }

    /** Reads the headings of the book's file and shows them. */
    public void loadContents() {
        chapters.clear();
        String file = getIntent().getStringExtra("filename");
        // Only readtype 2 asks TxtPager for chapters; any other type leaves txtChapters null and
        // reads the file.
        txtChapters = getIntent().getIntExtra("readtype", 0) == 2 ? TxtPager.getInstance().getChapters(null) : null;
        if (txtChapters != null) {
            for (Map<String, Object> c : txtChapters) chapters.add((String) c.get("name"));
        } else if (file != null) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    // Matching lines are added trimmed, in file order.
                    for (String line; (line = in.readLine()) != null; ) if (HEADING.matcher(line).matches()) chapters.add(line.trim());
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, chapters));
        int[] position = getIntent().getIntArrayExtra("position");
        // The reader's chapter is selected only when its index falls inside the list.
        if (position != null && position[0] < chapters.size()) listView.setSelection(position[0]);
    }

    public void refreshContents() {
        loadContents();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("nextindex", position);
        bundle.putBoolean("override", false);
        if (txtChapters != null) {
            // The map's pos and offset values are cast to Integer, so TxtPager has to store them
            // as Integers.
            bundle.putInt("pos", (Integer) txtChapters.get(position).get("pos"));
            bundle.putInt("offset", (Integer) txtChapters.get(position).get("offset"));
        }
        // When no reader is on the stack the tap does nothing and the page stays open.
        BaseActivity reader = (BaseActivity) ActivityStack.findActivity(TextReader.class);
        if (reader != null) {
            // Event 100 carries a txt chapter's pos and offset; event 104 carries only nextindex,
            // the heading's row.
            reader.dispatchResult(txtChapters != null ? 100 : 104, bundle);
            (getParent() != null ? getParent() : this).finish();
        }
    }
}
