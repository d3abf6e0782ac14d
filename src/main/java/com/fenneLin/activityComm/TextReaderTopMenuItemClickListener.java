/*
 * Handles taps on items read from bottomGrid's adapter. While isDirty is set, a tap moves the item
 * into bottomGrid2: it is added there at once but hidden, and the fly animation and its removal
 * from bottomGrid follow on a delay. Otherwise the tap runs the item's menu action.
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

final class TextReaderTopMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TextReader reader;

    TextReaderTopMenuItemClickListener(TextReader paramTextReader) {
        this.reader = paramTextReader;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        ChannelItem channelItem;
        if (this.reader.isDirty) {
            // Taps are ignored while a move animation runs, as TextReaderPageAnimListener keeps
            // hasBookmark true then.
            if (this.reader.hasBookmark)
                return;
            GridMenuAdapter gridMenuAdapter = (GridMenuAdapter) this.reader.bottomGrid2.getAdapter();
            // bottomGrid2 takes one row: with 5 columns, a sixth item is refused with a toast.
            if (gridMenuAdapter.getCount() >= this.reader.bottomGrid2.getColumnCount()) {
                DisplayUtil.showToast(this.reader, "顶部菜单栏已满");
                return;
            }
            ImageView view = TextReader.copyAsImage(this.reader, paramView);
            View target = paramView.findViewById(R.id.itemImage);
            int[] location = new int[2];
            target.getLocationInWindow(location);
            GridMenuAdapter gridMenuAdapter2 = (GridMenuAdapter) this.reader.bottomGrid.getAdapter();
            channelItem = (ChannelItem) gridMenuAdapter2.getItem(paramInt);
            // Set to 0 on a move into bottomGrid2; the reverse move sets 1.
            channelItem.iGroupId = 0;
            // The added item stays hidden until the animation ends and shows it in its slot.
            gridMenuAdapter.setLastItemVisible(false);
            gridMenuAdapter.addItem(channelItem);
            // The 50 ms delay lets bottomGrid2 lay out the added item before its position is read.
            new Handler().postDelayed(new TextReaderTopMenuAnimRunnable(this, view, location, gridMenuAdapter2, paramInt), 50L);
        } else {
            channelItem = (ChannelItem) ((GridMenuAdapter) this.reader.bottomGrid.getAdapter()).getItem(paramInt);
            // Every id except 1 closes the menu; id 8 then runs its action after 300 ms, others at
            // once.
            if (channelItem.iId != 1)
                this.reader.setMenuVisible(false);
            if (channelItem.iId == 8) {
                this.reader.bottomGrid.postDelayed(new TextReaderTopMenuDelayRunnable(this, channelItem), 300L);
            } else {
                this.reader.onMenuAction(channelItem.iId);
            }
        }
    }
}
