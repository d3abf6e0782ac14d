/*
 * Lays keyword tags left to right and wraps them into new rows. addKeyword builds each tag and
 * gives it the stored click listener. onMeasure and onLayout walk the children with the same
 * wrapping rule: the first finds the total height and the second places each child. The two walks
 * must stay in step, or tags are drawn where their height was not counted.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Keywords as tags laid out in rows that wrap; each is a TextView whose clicks go to the listener
 * set with setOnItemClickListener (selection is the tag's selected state).
 */
public class KeywordsFlow extends ViewGroup {
    private View.OnClickListener itemListener;

    public KeywordsFlow(Context context) {
        this(context, null);
    }

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(View.OnClickListener l) {
        itemListener = l;
        // Tags added before the listener was set get it here; tags added later take it from
        // itemListener in addKeyword.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setOnClickListener(l);
    }

    public void addKeyword(String keyword) {
        TextView tag = new TextView(getContext());
        // 8 dp in pixels for this screen, e.g. 16 px at density 2; the vertical padding is half of
        // that.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        tag.setPadding(pad, pad / 2, pad, pad / 2);
        tag.setText(keyword);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tag.setOnClickListener(itemListener);
        addView(tag);
    }

    /** Lays the keywords out again. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void clearKeywords() {
        // The stored listener is kept, so keywords added later still report clicks.
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int x = getPaddingLeft(), y = getPaddingTop(), row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            measureChild(c, widthSpec, heightSpec);
            // A child wraps only when it would pass the right padding and the row already holds
            // something, so a child wider than the row sits alone on a row. Example: width 300, no
            // padding, widths 120, 120, 120: the third starts at 240, and 360 > 300 moves it down
            // by the row's height.
            if (x + c.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += row;
                row = 0;
            }
            x += c.getMeasuredWidth();
            row = Math.max(row, c.getMeasuredHeight());
        }
        // The height is the last row's top plus its tallest child and the bottom padding, limited
        // by the parent's spec.
        setMeasuredDimension(width, resolveSize(y + row + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, x = getPaddingLeft(), y = getPaddingTop(), row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x + c.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += row;
                row = 0;
            }
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            x += c.getMeasuredWidth();
            row = Math.max(row, c.getMeasuredHeight());
        }
    }
}
