/*
 * One store channel's page. loadChannel picks a channel id, and refresh asks BookStoreManager for
 * that channel's style list with this view as the listener. The list arrives later in
 * OnNewDataArrived, which fills or updates the list's adapter. A full-size note sits over the list
 * as its empty view, so it shows whenever the list has no rows, and it reads loading, failed (a
 * tap on it retries) or empty.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.adapter.StoreStyleAdapter;
import com.fenneLin.adapter.StyleItemAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;

import java.util.List;

/**
 * A page of the store's pager: the styles of one channel (the channel's subject), in a list; while
 * they load, or when loading failed (tap to retry), a note stands in their place.
 */
public class BookStoreFragment extends FrameLayout implements DataArrivedListener, View.OnClickListener {
    private final ListView listView;
    private final TextView stateView;
    private int position;
    /**
     * -1 means no channel yet, so refresh does nothing until loadChannel is called.
     */
    private int channelId = -1;
    private boolean loaded;

    public BookStoreFragment(Activity activity) {
        super(activity);
        listView = new ListView(activity);
        listView.setDividerHeight(0);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateView = new TextView(activity);
        stateView.setGravity(Gravity.CENTER);
        stateView.setOnClickListener(this);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setEmptyView(stateView);
        applyTheme();
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public int getPosition() {
        return position;
    }

    public ListView getListView() {
        return listView;
    }

    /** Shows channel id, loading it unless it is the one shown already. */
    public void loadChannel(int id) {
        if (id == channelId && loaded) return;
        // A new channel drops the old adapter so the last channel's rows never show under the new
        // one. Asking for the same id again before it has loaded just repeats the request.
        if (id != channelId) { listView.setAdapter(null); loaded = false; }
        channelId = id;
        refresh();
    }

    /** Loads the shown channel again. */
    public void refresh() {
        if (channelId < 0) return;
        stateView.setText("正在加载…");
        BookStoreManager.getInstance().requestContentList(channelId, 0, this);
    }

    public void applyTheme() {
        setBackgroundColor(Color.WHITE);
        stateView.setTextColor(0xff999999);
    }

    @Override
    public void onClick(View v) {
        refresh();
    }

    @Override
    public boolean OnNewDataArrived(int event, int code, Object data, Object... params) {
        if (event != 437) return false;
        // A failure keeps any rows already shown, since the note only appears while the list is
        // empty.
        if (code != 0 || data == null) {
            stateView.setText("加载失败，点击重试");
            return true;
        }
        loaded = true;
        List<BookMeta.MBookStoreStyle> styles = (List<BookMeta.MBookStoreStyle>) data;
        // The adapter is only ever set here, so a non-null one is the StoreStyleAdapter made on an
        // earlier arrival, and it is refilled in place.
        StoreStyleAdapter adapter = (StoreStyleAdapter) listView.getAdapter();
        if (adapter == null) listView.setAdapter(new StoreStyleAdapter(new StyleItemAdapter(getContext(), styles)));
        else {
            adapter.setItems(styles);
            adapter.notifyDataSetChanged();
        }
        if (styles.isEmpty()) stateView.setText("暂无内容");
        return true;
    }
}
