/*
 * Shows an online book's chapter list split into sections and runs batch downloads of its
 * chapters. The chapters come from the detail object in the extras, or else from the store through
 * loadContents, whose answer arrives at OnNewDataArrived. showContents then builds the row adapter
 * and the section labels and scrolls to the current chapter's section. The download button
 * attaches progressHandler to HttpManager and asks for a range in a dialog. refreshContents and
 * updateContentItem redraw the list.
 */
package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.http.HttpManager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.views.MyAdapterView;
import com.lekan.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The contents of an online store book (store 3): its chapters in sections of
 * Config.BookSec.iBookConentPageSize, the downloaded ones marked, and a batch download of a range
 * of chapters from the current one into the book's folder (DIR/contentId.ibe). Extras: "bid",
 * "onlinetype", "curindex", "simplefilename"; or "default_intent_key" holding the book's detail.
 */
public class YdxOnline_BookContentsManager extends BaseActivity implements DataArrivedListener, View.OnClickListener {
    /**
     * Filled from the detail extra, or replaced wholesale by each successful contents answer;
     * section labels and offsets are counted over it.
     */
    List<BookMeta.MBookContent> contents = new ArrayList<BookMeta.MBookContent>();
    long bookId;
    /**
     * Stays 3 when neither the detail nor "onlinetype" sets it; chapterDir picks OnlineC for 3 and
     * OnlineA for any other store.
     */
    int bookStore = 3;
    String bookName;
    /** Where a batch fetches chapters (HttpManager.fetchBook), and the folder it saves them to. */
    String bookUrl, bookKey, bookDirPath;
    /**
     * currentIndex is read only from "curindex" and stays 0 on the detail path; currentSection is
     * -1 until jumpToOffset first runs.
     */
    int textStyle, currentIndex, currentSection = -1;
    int highlightColor = 0xffe0483e, downloadedColor = 0xff333333, normalColor = 0xff999999;
    TextView progressText;
    ListView listView;
    HotWordAdapter adapter;
    MyAdapterView<ArrayAdapter<String>> sections;
    DownloadProgressHandler progressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give an empty Bundle, so the lookups below return their defaults.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Object detail = extras.getParcelable("default_intent_key");
        if (detail instanceof BookMeta.MOnlineBookDetailInfo) {
            BookMeta.MOnlineBookDetailInfo info = (BookMeta.MOnlineBookDetailInfo) detail;
            bookId = info.bookId;
            bookStore = info.bookStore;
            bookName = info.bookName;
            if (info.contents != null) contents.addAll(info.contents);
        } else {
            String bid = extras.getString("bid");
            // A missing "bid" gives book id 0.
            bookId = bid == null ? 0 : Long.parseLong(bid);
            bookStore = extras.getInt("onlinetype", bookStore);
            bookName = extras.getString("simplefilename");
            currentIndex = extras.getInt("curindex", 0);
        }
        bookDirPath = chapterDir(bookId, bookStore);
        // The batch key is the folder path itself, so each book and store pair has its own key.
        bookKey = bookDirPath;
        bookUrl = "/book/chapter?id=" + bookId + "&store=" + bookStore + "&user=" + userId();
        progressHandler = new DownloadProgressHandler(this);
        setContentView(buildViews());
        if (contents.isEmpty()) loadContents();
        else showContents();
    }

    /**
     * Any exception from the user lookup gives 0, so the chapter URL is always built.
     */
    static long userId() {
        try {
            return InforSyn.getInstance().getUser().getUserId();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The folder of a store book's downloaded chapters, ending with a separator. */
    static String chapterDir(long bookId, int bookStore) {
        // Example: book 42 in store 3 gives sdcardRoot + "/.iBook_tmp123/Books/OnlineC/42/".
        return StoragePaths.sdcardRoot + "/.iBook_tmp123/Books/" + (bookStore == 3 ? "OnlineC/" : "OnlineA/") + bookId + "/";
    }

    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        sections = new MyAdapterView<ArrayAdapter<String>>(this);
        sections.setOnChapterSelectListener(new PageSelectListener(this));
        root.addView(sections);
        LinearLayout progressRow = new LinearLayout(this);
        progressText = new TextView(this);
        progressRow.addView(progressText);
        progressRow.setVisibility(View.GONE);
        root.addView(progressRow);
        Button download = new Button(this);
        download.setText("批量下载");
        download.setOnClickListener(this);
        root.addView(download);
        listView = new ListView(this);
        listView.setOnItemClickListener(new ContentItemClickListener(this));
        // Height 0 with weight 1 lets the list fill whatever height the controls above leave.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** Asks the store for the book's contents (answered as 100002). */
    public void loadContents() {
        // This screen is the listener, so the answer lands in OnNewDataArrived.
        BookStoreManager2.getInstance().getChapterList(bookId, 1, false, true, this);
    }

    @Override
    public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
        // Only events 100002 and 7 are taken; any other returns false and changes nothing.
        if (event != 100002 && event != 7) return false;
        // A failed or empty answer keeps the chapters already shown and only reports the failure.
        if (code != 0 || data == null) {
            Toast.makeText(this, "目录加载失败", Toast.LENGTH_SHORT).show();
            return true;
        }
        contents.clear();
        contents.addAll(((BookMeta.MOnlineBookDetailInfo) data).contents);
        showContents();
        return true;
    }

    static int pageSize() {
        // A configured size of zero or less falls back to 100 chapters per section.
        return Config.BookSec.iBookConentPageSize > 0 ? Config.BookSec.iBookConentPageSize : 100;
    }

    void showContents() {
        adapter = new HotWordAdapter(new BookContentsAdapter(this, this, contents), R.layout.bookcontents_item);
        listView.setAdapter(adapter);
        List<String> labels = new ArrayList<String>();
        // Example: 250 chapters with size 100 give the labels 1-100, 101-200 and 201-250.
        for (int i = 0; i < contents.size(); i += pageSize()) labels.add((i + 1) + "-" + Math.min(contents.size(), i + pageSize()));
        sections.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        // Rounds down to the section start: currentIndex 234 gives offset 200.
        jumpToOffset(this, currentIndex - currentIndex % pageSize());
    }

    /** Shows the list again (chapters downloaded since); offers to retry a batch stopped at a chapter not bought. */
    static void refreshContents(final YdxOnline_BookContentsManager m) {
        if (m.adapter != null) m.adapter.notifyDataSetChanged();
        final String bid = String.valueOf(m.bookId);
        // The retry prompt appears only when HttpManager holds a paused batch for this book and
        // the screen is still open; continue passes 0 and cancel passes 1 to BookDownloadCallback.
        if (HttpManager.getInstance().hasPausedBatch(bid) && !m.isFinishing()) {
            new AlertDialog.Builder(m).setMessage("后面的章节需要购买，购买后继续下载？")
                    .setPositiveButton("继续", (d, w) -> new BookDownloadCallback(m, bid).onResult(0))
                    .setNegativeButton("取消", (d, w) -> new BookDownloadCallback(m, bid).onResult(1)).show();
        }
    }

    /** A chapter of the batch was saved: its row now shows as downloaded. */
    static void updateContentItem(YdxOnline_BookContentsManager m, String contentId, String title, String path, String index) {
        // The whole list is redrawn, not only the saved chapter's row.
        if (m.adapter != null) m.adapter.notifyDataSetChanged();
    }

    /** Shows the section holding contents position offset, from its first chapter. */
    static void jumpToOffset(YdxOnline_BookContentsManager m, int offset) {
        // Example: offset 200 with size 100 selects section 2 and scrolls the list to row 200.
        m.currentSection = offset / pageSize();
        m.sections.setSelection(m.currentSection);
        m.listView.setSelection(offset);
    }

    boolean isDownloaded(BookMeta.MBookContent c) {
        // A chapter counts as downloaded when its file exists in the book folder, e.g.
        // ".../OnlineC/42/" plus contentId plus ".ibe".
        return new File(bookDirPath + c.contentId + ".ibe").exists();
    }

    /** The batch download: how many chapters from the current one (ChapterRangeCallback starts it). */
    @Override
    public void onClick(View v) {
        // While HttpManager reports itself unavailable, only a toast about the running batch
        // appears and no range dialog opens.
        if (!HttpManager.isAvailable()) {
            Toast.makeText(this, "批量下载后台任务进行中", Toast.LENGTH_SHORT).show();
            return;
        }
        // The handler is attached before the batch starts, so its progress reaches this screen.
        HttpManager.getInstance().setProgressHandler(progressHandler);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        SeekBar bar = new SeekBar(this);
        bar.setMax(196);
        bar.setOnSeekBarChangeListener(new ChapterRangeSeekListener(this, new StringBuilder(), label));
        box.addView(label);
        box.addView(bar);
        bar.setProgress(0);
        // A new bar already at 0 gets no change callback from setProgress(0), so a listener is
        // called by hand to fill the label before the first move.
        new ChapterRangeSeekListener(this, new StringBuilder(), label).onProgressChanged(bar, 0, false);
        new AlertDialog.Builder(this).setTitle("批量下载").setView(box)
                .setPositiveButton("下载", (d, w) -> downloadRange(bar)).setNegativeButton("取消", null).show();
    }

    /** Starts the batch of the range the bar shows, from the reader's chapter on. */
    void downloadRange(SeekBar bar) {
        // The callback gets the bar itself, so the range comes from the bar's position when the
        // download button is pressed.
        new ChapterRangeCallback(this, bar).onResult(0);
    }
}
