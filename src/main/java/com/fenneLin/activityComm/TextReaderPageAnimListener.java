/*
 * Animation listener for a menu item moving between bottomGrid and bottomGrid2. hasBookmark is
 * true while it runs, which makes both item-click listeners ignore taps in edit mode. At the end
 * the floating view is removed, the destination's hidden last item is shown and the source's
 * marked item is dropped.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.fenneLin.adapter.GridMenuAdapter;

final class TextReaderPageAnimListener implements Animation.AnimationListener {
    final TextReader reader;
    final ViewGroup group;
    final View view;
    final GridView gridView;

    TextReaderPageAnimListener(TextReader paramTextReader, ViewGroup paramViewGroup, View paramView, GridView paramGridView) {
        this.reader = paramTextReader;
        this.group = paramViewGroup;
        this.view = paramView;
        this.gridView = paramGridView;
    }

    public final void onAnimationEnd(Animation paramAnimation) {
        this.group.removeView(this.view);
        GridMenuAdapter gridMenuAdapter2 = (GridMenuAdapter) this.reader.bottomGrid2.getAdapter();
        GridMenuAdapter gridMenuAdapter1 = (GridMenuAdapter) this.reader.bottomGrid.getAdapter();
        // gridView is the grid the item left: bottomGrid2 as source means bottomGrid is the
        // destination, and the reverse.
        if (this.gridView == this.reader.bottomGrid2) {
            gridMenuAdapter1.setLastItemVisible(true);
            gridMenuAdapter1.notifyDataSetChanged();
            gridMenuAdapter2.removeMarked();
        } else {
            gridMenuAdapter2.setLastItemVisible(true);
            gridMenuAdapter2.notifyDataSetChanged();
            gridMenuAdapter1.removeMarked();
        }
        // Cleared last, so taps resume only after both adapters are updated.
        this.reader.hasBookmark = false;
    }

    public final void onAnimationRepeat(Animation paramAnimation) {
    }

    public final void onAnimationStart(Animation paramAnimation) {
        this.reader.hasBookmark = true;
    }
}
