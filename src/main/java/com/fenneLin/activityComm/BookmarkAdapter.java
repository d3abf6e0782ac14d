/*
 * Bookmark list adapter whose instances also serve as view holders. createViewHolder builds a
 * second instance through the private constructor, then finds its row views and styles them from
 * the manager's font size, color and icon. bindData fills those views from a map with "content"
 * and "check_type" keys. The check image shows only in multi-select mode, and onClick finds its
 * row through the manager's list view.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.views.AlignedTextView;
import com.lekan.reader.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

final class BookmarkAdapter extends BaseListAdapter implements View.OnClickListener {
    private AlignedTextView titleView;
    private TextView percentView;
    private TextView chapterView;
    private TextView timeView;
    private ImageView checkView;
    final BookmarkManager manager;

    /**
     * Creates a view holder bound to the same manager.
     */
    private BookmarkAdapter(BookmarkManager manager) {
        // Holder instances get null context and data; only the view fields set in createViewHolder
        // are filled on them.
        super(null, null);
        this.manager = manager;
    }

    public BookmarkAdapter(BookmarkManager manager, Context context, List data) {
        super(context, data);
        this.manager = manager;
    }

    @Override
    public BaseListAdapter createViewHolder(View view, int resId){
        BookmarkAdapter holder = new BookmarkAdapter(this.manager);
        holder.titleView = (AlignedTextView) view.findViewById(R.id.name);
        holder.titleView.setFontSize(this.manager.titleFontSize);
        holder.percentView = (TextView) view.findViewById(R.id.percent_tv);
        holder.percentView.setTextColor(this.manager.textColor);
        holder.chapterView = (TextView) view.findViewById(R.id.chapter_tv);
        holder.chapterView.setCompoundDrawables(this.manager.iconDrawable, null, null, null);
        holder.chapterView.setTextColor(this.manager.textColor);
        holder.timeView = (TextView) view.findViewById(R.id.time_tv);
        holder.timeView.setTextColor(this.manager.textColor);
        holder.checkView = (ImageView) view.findViewById(R.id.tail_btn);
        return holder;
    }

    @Override
    public void bindData(int position, Object data) {
        Map dataMap = (Map) data;
        BookmarkContent content = (BookmarkContent) dataMap.get("content");
        titleView.setAlignedText(content.title);
        chapterView.setText(content.chapterTitle);
        // The double constructor keeps the double's binary value, and scale 2 with rounding mode 4
        // (half up) follows; for example, a percent of 7.5 shows as "[7.50%]".
        BigDecimal percent = new BigDecimal(content.percent).setScale(2, 4);
        percentView.setText(String.format("[%s%%]", percent.toString()));
        // Keeps the first 16 characters of the time text, so the string must have at least 16 or
        // substring throws.
        timeView.setText(content.time.substring(0, 16));

        if (manager.multiSelectMode) {
            // check_type holds a drawable resource id. INVISIBLE rather than GONE keeps the row's
            // layout the same in both modes.
            checkView.setImageResource((Integer) dataMap.get("check_type"));
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // getPositionForView finds the row that contains the clicked view, and the manager handles
        // the check for that position.
        int position = manager.listView.getPositionForView(view);
        BookmarkManager.onItemCheck(manager, position);
    }
}
