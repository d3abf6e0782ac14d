/*
 * Draws a caller-supplied header view over the top of a pull-to-refresh list and fills its first
 * TextView with the section title for the first visible data row. Callers set the view and an
 * optional offset, then call enablePinnedHeader. The header is never added as a child: each frame
 * it is measured, laid out and drawn by hand after the rows. It is skipped unless the inner
 * adapter is a non-empty PushMsgStyleAdapter.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenneLin.adapter.PushMsgStyleAdapter;

/**
 * A pull-to-refresh list that, once enabled, keeps a header pinned at its top showing the section
 * (push message) the first visible row belongs to.
 */
public class PinnedHeaderPullToRefreshListView extends PullToRefreshListView {
    private View pinnedHeader;
    private boolean pinned;
    /**
     * Inset of the pinned header: offsetX narrows it on both sides and shifts it right, and
     * offsetY shifts it down.
     */
    private int offsetX, offsetY;

    public PinnedHeaderPullToRefreshListView(Context context) {
        super(context);
    }

    public PinnedHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View header) {
        pinnedHeader = header;
    }

    public void setPinnedHeaderOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void enablePinnedHeader() {
        pinned = true;
        invalidate();
    }

    /**
     * Depth-first search for the first TextView in v's tree, checking v itself first; returns null
     * when there is none.
     */
    private static TextView textOf(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = textOf(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    /**
     * The rows are drawn first so that the header paints on top of them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getInnerAdapter();
        if (!pinned || pinnedHeader == null || !(adapter instanceof PushMsgStyleAdapter) || adapter.getCount() == 0) return;
        // Subtracting the header rows turns the list position into an adapter position; the result
        // is clamped at 0 while the refresh header is the first visible row.
        String title = ((PushMsgStyleAdapter) adapter).getSectionTitle(Math.max(0, getFirstVisiblePosition() - getHeaderViewsCount()));
        TextView text = textOf(pinnedHeader);
        if (title == null || text == null) return;
        text.setText(title);
        int width = getWidth() - 2 * offsetX;
        // Exact width and unconstrained height, so the header takes its natural height; for
        // example, width 1080 with offsetX 24 gives 1032.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        // save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save();
        canvas.translate(offsetX, offsetY);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
