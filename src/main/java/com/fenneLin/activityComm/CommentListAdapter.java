/*
 * Renders one comment row per list item. createViewHolder makes a second instance through the
 * private constructor, finds and themes the row's views once, and stores them on that holder.
 * bindData then fills the holder's views from a comment item. It numbers the floor, loads the
 * avatar, and hides the divider under the last comment of the list page the activity currently
 * shows.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.PullToRefreshListView;
import com.lekan.reader.R;

import java.util.List;

final class CommentListAdapter extends BaseListAdapter {
    /**
     * Row views are assigned only on holder instances made by createViewHolder. They stay null on
     * the adapter built with a context and data list.
     */
    private AutoNightTextView nameView;
    private CircleImageView portraitView;
    private View dividerView;
    private AlignedTextView contentView;
    private AutoNightTextView timeView;
    private AutoNightTextView floorView;
    final Activity_BookSet activity;

    /**
     * Holder-only constructor: the superclass gets a null context and data, so this instance just
     * carries one row's views and the owning activity.
     */
    private CommentListAdapter(Activity_BookSet activity_BookSet) {
        super(null, null);
        this.activity = activity_BookSet;
    }

    public CommentListAdapter(Activity_BookSet activity_BookSet, Context context, List datalist) {
        super(context, datalist);
        this.activity = activity_BookSet;
    }

    @Override // com.fenneLin.adapter.BaseListAdapter
    public final BaseListAdapter createViewHolder(View view, int position) {
        // Name, time and floor use theme colour slot 3 for day and night, and the content uses
        // slot 2. The divider gets a themed background and a fixed height of 1dp converted to
        // pixels. The default small portrait shows until bindData loads one.
        CommentListAdapter viewHolder = new CommentListAdapter(this.activity);
        viewHolder.portraitView = (CircleImageView) view.findViewById(R.id.portrait_iv);
        viewHolder.nameView = (AutoNightTextView) view.findViewById(R.id.username_tv);
        viewHolder.nameView.setColorItems(ThemeManager.getInstance().colors[3], ThemeManager.getInstance().nightColors[3]);
        viewHolder.timeView = (AutoNightTextView) view.findViewById(R.id.time_tv);
        viewHolder.timeView.setColorItems(ThemeManager.getInstance().colors[3], ThemeManager.getInstance().nightColors[3]);
        viewHolder.contentView = (AlignedTextView) view.findViewById(R.id.title_tv);
        viewHolder.contentView.setThemeColors(ThemeManager.getInstance().colors[2], ThemeManager.getInstance().nightColors[2]);
        viewHolder.floorView = (AutoNightTextView) view.findViewById(R.id.floor_tv);
        viewHolder.floorView.setColorItems(ThemeManager.getInstance().colors[3], ThemeManager.getInstance().nightColors[3]);
        viewHolder.dividerView = view.findViewById(R.id.hori_fr);
        viewHolder.dividerView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, new int[]{0}));
        viewHolder.dividerView.getLayoutParams().height = DisplayUtil.dipToPx(1.0f);
        viewHolder.portraitView.setImageResource(R.drawable.portrait_small_bg);
        return viewHolder;
    }

    @Override // com.fenneLin.adapter.BaseListAdapter
    public final void bindData(int i, Object obj) {
        DataMeta.MBookListCommentItem item = (DataMeta.MBookListCommentItem) obj;
        this.nameView.setText(item.username);
        this.timeView.setText(DisplayUtil.formatTime(item.createTime));
        this.contentView.setAlignedText(item.content);
        // The floor label is 1-based: position 0 shows "1L" and position 4 shows "5L".
        this.floorView.setText(String.format("%dL", Integer.valueOf(i + 1)));
        // A non-empty custom portrait wins. Otherwise a non-empty portrait id is appended to a
        // fixed image host path, and with neither the default small portrait is shown. The image
        // loader takes the URL and the enabled flag from the view's two tags.
        if (item.customPortrait != null && item.customPortrait.length() > 0) {
            this.portraitView.setTag(R.id.tag_first, item.customPortrait);
            this.portraitView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabledFlag));
            ImageLoader.getInstance().loadImage(this.portraitView, false);
        } else if (item.portrait == null || item.portrait.length() <= 0) {
            this.portraitView.setImageResource(R.drawable.portrait_small_bg);
        } else {
            this.portraitView.setTag(R.id.tag_first, "http://tb.himg.baidu.com/sys/portrait/item/" + item.portrait);
            this.portraitView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabledFlag));
            ImageLoader.getInstance().loadImage(this.portraitView, false);
        }
        // Visible is the default before the last-item check below.
        this.dividerView.setVisibility(View.VISIBLE);
        // The comment count comes from the list adapter of the page at the activity's
        // currentIndex, not from this adapter.
        HotWordAdapter hotWordAdapter = (HotWordAdapter) ((PullToRefreshListView) ((View) this.activity.pageViews.get(this.activity.currentIndex)).findViewById(R.id.listView)).getListAdapter();
        // hide the divider below the last comment
        if (hotWordAdapter == null || i != hotWordAdapter.data.dataList.size() - 1) {
            this.dividerView.setVisibility(View.VISIBLE);
        } else {
            // With 10 comments on the shown page, only position 9 reaches this branch. A null
            // adapter keeps the divider visible.
            this.dividerView.setVisibility(View.GONE);
        }
    }
}
