/*
 * Extends the contents list of YdxOnline_BookContentsManager and reads its fields bookStore,
 * bookId, contents, listView, adapter and bookDirPath. A row click opens a downloaded chapter at
 * once. Otherwise it asks BookStoreManager (store 1) or BookStoreManager2 for the chapter and
 * keeps that chapter in pending. OnNewDataArrived receives the answer, clears pending, writes the
 * text to bookDirPath + contentId + .ibe and calls openChapter. openChapter hands the contents
 * list to the chapter reader and starts TextReader.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.http.HttpManager;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.OnlineBookReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The contents of a store book opened from its detail page ("default_intent_key": the detail,
 * "groupid": the shelf group). A chapter opens in the reader from its file, fetched first unless
 * downloaded; one not bought says so and opens on the reader's charge page, locked until bought.
 * The batch download starts at chapter 1.
 */
public class Detail_BookContents extends YdxOnline_BookContentsManager implements AdapterView.OnItemClickListener {
    private BookMeta.MOnlineBookDetailInfo detail;
    /**
     * The chapter whose fetch is outstanding. While it is set, clicks on chapters not yet
     * downloaded are ignored, so only one fetch runs at a time.
     */
    private BookMeta.MBookContent pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detail = getIntent().getParcelableExtra("default_intent_key");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void loadContents() {
        if (bookStore == 1) BookStoreManager.getInstance().getChapterList((int) bookId, 1, false, true, this);
        else super.loadContents();
    }

    @Override
    void downloadRange(SeekBar bar) {
        // The bar's progress plus 5 is the chapter count: progress 0 gives 5. Any count of 201 or
        // more is sent as -1.
        int count = bar.getProgress() + 5;
        HttpManager.getInstance().fetchBookInfo(bookId, 0, contents);
        HttpManager.getInstance().fetchBook(bookUrl);
        HttpManager.getInstance().fetchChapterRange(contents, count >= 201 ? -1 : count, bookKey);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header views, so those are taken off before indexing
        // contents; with one header, position 3 is contents entry 2.
        BookMeta.MBookContent c = contents.get(position - listView.getHeaderViewsCount());
        if (isDownloaded(c)) {
            openChapter(c);
            return;
        }
        if (pending != null) return;
        pending = c;
        if (bookStore == 1) BookStoreManager.getInstance().getChapterContent((int) bookId, c.chapterId, c.chapterName, false, this);
        else BookStoreManager2.getInstance().getChapterContent(bookId, c.chapterId, c.chapterName, false, this);
    }

    @Override
    public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
        // Only events 100003 and 6 carry a fetched chapter; all other events go to the superclass.
        if (event != 100003 && event != 6) return super.OnNewDataArrived(event, code, data, params);
        BookMeta.MBookContent c = pending;
        pending = null;
        if (c == null) return true;
        // Code 402 means the chapter is not bought. The reader still opens on it, but no file is
        // written.
        if (code == 402) {
            Toast.makeText(this, "本章需要购买后阅读", Toast.LENGTH_SHORT).show();
            openChapter(c);
        } else if (code != 0) {
            Toast.makeText(this, "章节获取失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                File file = new File(bookDirPath + c.contentId + ".ibe");
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // The first StringBuilder in the data list holds the chapter text, which is
                    // stored as UTF-8.
                    out.write(((List<StringBuilder>) data).get(0).toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                // Refreshes the rows so this chapter now shows as downloaded.
                adapter.notifyDataSetChanged();
                openChapter(c);
            } catch (Exception e) {
                Toast.makeText(this, "章节保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /** Opens the reader on a chapter of the book; the contents go to the store's chapter reader (kept for offline reading). */
    void openChapter(BookMeta.MBookContent c) {
        (bookStore == 1 ? CachePager.getInstance() : OnlineBookReader.getInstance()).setContents(contents);
        Bundle extras = new Bundle();
        extras.putString("filename", bookDirPath + c.contentId + ".ibe");
        extras.putBoolean("tryread", true);
        // Integer.MAX_VALUE is passed on when the start gave no groupid extra.
        extras.putInt("groupid", getIntent().getIntExtra("groupid", Integer.MAX_VALUE));
        if (detail != null) extras.putParcelable("bookinfo", detail);
        extras.putInt("onlinetype", bookStore);
        extras.putInt("nextindex", c.index);
        TextReader.openReader(extras);
    }
}
