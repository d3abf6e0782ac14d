/*
 * Handles taps on items read from bottomGrid2's adapter. While the reader's isDirty flag is set, a
 * tap moves the item into bottomGrid: it is added there at once but hidden, and the fly animation
 * and its removal from bottomGrid2 follow on a short delay. Otherwise the tap runs the item's menu
 * action.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenneLin.adapter.GridMenuAdapter;
import com.fenneLin.config.DataMeta.ChannelItem;
import com.fenneLin.util.DisplayUtil;
import com.lekan.reader.R;

final class TextReaderBottomMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TextReader reader;

    TextReaderBottomMenuItemClickListener(TextReader paramTextReader) {
        this.reader = paramTextReader;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        ChannelItem channelItem;
        if (this.reader.isDirty) {
            // hasBookmark is true while a move animation runs, as TextReaderPageAnimListener sets
            // it, so a second move cannot start before the first ends.
            if (this.reader.hasBookmark)
                return;
            GridMenuAdapter gridMenuAdapter = (GridMenuAdapter) this.reader.bottomGrid.getAdapter();
            // the bottom bar holds three rows
            if (gridMenuAdapter.getCount() >= 3 * this.reader.bottomGrid.getColumnCount()) {
                DisplayUtil.showToast(this.reader, "底部菜单栏已满");
                return;
            }
            // The floating copy and the icon's window position are taken first, as the start of
            // the animation.
            ImageView view = TextReader.copyAsImage(this.reader, paramView);
            View target = paramView.findViewById(R.id.itemImage);
            int[] location = new int[2];
            target.getLocationInWindow(location);
            GridMenuAdapter gridMenuAdapter2 = (GridMenuAdapter) this.reader.bottomGrid2.getAdapter();
            channelItem = (ChannelItem) gridMenuAdapter2.getItem(paramInt);
            // Set to 1 on a move into bottomGrid; the move into bottomGrid2 sets 0.
            channelItem.iGroupId = 1;
            // The added item stays hidden until the animation ends and setLastItemVisible(true)
            // shows it in its slot.
            gridMenuAdapter.setLastItemVisible(false);
            gridMenuAdapter.addItem(channelItem);
            // The 50 ms delay lets bottomGrid lay out the added item before its position is read.
            new Handler().postDelayed(new TextReaderBottomMenuAnimRunnable(this, view, location, gridMenuAdapter2, paramInt), 50L);
        } else {
            channelItem = (ChannelItem) ((GridMenuAdapter) this.reader.bottomGrid2.getAdapter()).getItem(paramInt);
            // Every id except 1 closes the menu before its action runs.
            if (channelItem.iId != 1)
                this.reader.setMenuVisible(false);
            if (channelItem.iId == 8) {
                // Id 8 runs its action after 300 ms; all other ids run it at once.
                this.reader.bottomGrid2.postDelayed(new TextReaderBottomMenuDelayRunnable(this, channelItem), 300L);
            } else {
                this.reader.onMenuAction(channelItem.iId);
            }
        }
    }
}
