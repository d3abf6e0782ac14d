package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import android.app.Dialog;

/**
 * A tap on a share target of the reader's or the remarks' share dialog (grid positions in the order
 * 书吧, 微博, 微信好友, 朋友圈, QQ, QQ空间): the dialog closes and the page shares to that target.
 */
final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final Dialog dialog;
    TextReader reader;
    AllBookRemarks remarks;
    long bid;
    int bookStore;
    String filePath, bookName, author, content, notes;

    ShareItemClickListener(TextReader reader, Dialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    ShareItemClickListener(AllBookRemarks remarks, Dialog dialog, long bid, int bookStore, String filePath,
                           String bookName, String author, String content, String notes) {
        this.remarks = remarks;
        this.dialog = dialog;
        this.bid = bid;
        this.bookStore = bookStore;
        this.filePath = filePath;
        this.bookName = bookName;
        this.author = author;
        this.content = content;
        this.notes = notes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (reader != null) {
            TextReader.shareExcerpt(reader, position);
        } else {
            remarks.share(bid, bookStore, filePath, bookName, author, content, notes, position);
        }
    }
}
