/*
 * Handles taps on the bar list of the share-target picker: a bar the user already follows gets the
 * book shared straight away, otherwise a dialog asks the user to follow it first. Only rows
 * holding a MbookBarStyle_4Item react; other rows are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.dialog.DialogBuilder;

final class SelectBarItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShare_SelectBar bar;

    SelectBarItemClickListener(Activity_StarShare_SelectBar selectBar) {
        this.bar = selectBar;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        BookBarListAdapter listAdapter = (BookBarListAdapter) this.bar.listView.getDataAdapter();
        // ListView positions count header rows, so they are subtracted to get the adapter index;
        // with one header, tapping position 3 reads item 2.
        i -= this.bar.listView.getHeaderViewsCount();
        if (listAdapter.getItem(i) instanceof BookShareMeta.MbookBarStyle_4Item) {
            BookShareMeta.MbookBarStyle_4Item mbookBarStyle_4Item = (BookShareMeta.MbookBarStyle_4Item) listAdapter.getItem(i);
            if (mbookBarStyle_4Item.iConcerned == 1) {
                this.bar.publishBook(mbookBarStyle_4Item.iForumId, mbookBarStyle_4Item.iTitle);
            } else {
                // Not following this bar yet: offer to follow before sharing
                Activity_StarShare_SelectBar selectBar = this.bar;
                String str = mbookBarStyle_4Item.iTitle;
                int i2 = mbookBarStyle_4Item.iForumId;
                // The message reads "you haven't followed %s yet, follow it to share here", and
                // the dialog's result goes to SelectBarFollowListener, which carries the forum id
                // and title the follow request needs.
                DialogBuilder.create(selectBar, true)
                        .setMessage(String.format("您还没有关注%s，关注后可以分享至此吧", new Object[]{str}))
                        .setButtons("关注并分享", "取消", new String[0])
                        .setOnResultListener(new SelectBarFollowListener(selectBar, i2, str));
            }
        }
    }
}
