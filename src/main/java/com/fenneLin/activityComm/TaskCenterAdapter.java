/*
 * Binds task-center rows. createHolder builds a fresh adapter instance that serves as the row's
 * view holder, themes its views and sets the divider and padding; bindData on that instance then
 * fills it from one TaskItem. The adapter built with the list keeps the row count, and that count
 * alone decides which row drops its divider.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.model.TaskItem;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.lekan.reader.R;

import java.util.List;

public final class TaskCenterAdapter extends BaseListAdapter {
    private AutoNightTextView title;
    private AutoNightTextView dynamicText;
    private AutoNightTextView description;
    private TextView dynamicNoneText;
    private AutoNightTextView coinCount;
    private AutoNightImageView thumb;
    final Activity_TaskCenter center;
    /**
     * Holder instances keep the default 1; the list constructor sets it to the list size, which
     * createHolder uses to find the last row.
     */
    private int count = 1;

    /**
     * Holder-only constructor: the base class gets a null context and list, and only the view
     * fields set in createHolder are filled.
     */
    private TaskCenterAdapter(Activity_TaskCenter center) {
        super(null, null);
        this.center = center;
    }

    public TaskCenterAdapter(Activity_TaskCenter center, Context context, List list) {
        super(context, list);
        this.center = center;
        this.count = list.size();
    }

    @Override
    public final BaseListAdapter createHolder(View view, int position) {
        TaskCenterAdapter taskCenterAdapter = new TaskCenterAdapter(this.center);
        taskCenterAdapter.thumb = (AutoNightImageView) view.findViewById(R.id.thumb_iv);
        // A placeholder thumbnail is set when the holder is made; bindData loads a new image only
        // when the task has a URL.
        taskCenterAdapter.thumb.setImageDrawable(ThemeManager.getDrawable(R.drawable.def_thumb, new int[]{0}));
        taskCenterAdapter.title = (AutoNightTextView) view.findViewById(R.id.title_tv);
        taskCenterAdapter.dynamicText = (AutoNightTextView) view.findViewById(R.id.dynamic_tv);
        taskCenterAdapter.description = (AutoNightTextView) view.findViewById(R.id.desc_tv);
        taskCenterAdapter.dynamicNoneText = (TextView) view.findViewById(R.id.dynamic_none_tv);
        taskCenterAdapter.coinCount = (AutoNightTextView) view.findViewById(R.id.coin_count_tv);
        taskCenterAdapter.coinCount.setTextColors(-1, Color.parseColor("#ffababab"));
        taskCenterAdapter.coinCount.setBackgroundColor(-1162694);
        taskCenterAdapter.title.setThemeColors(ThemeManager.getInstance().dayColors[2], ThemeManager.getInstance().nightColors[2]);
        taskCenterAdapter.description.setThemeColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        taskCenterAdapter.dynamicNoneText.setTextColor(ThemeManager.getInstance().dayColors[3].iValue);
        taskCenterAdapter.dynamicText.setTextColors(ThemeManager.getInstance().dayColors[4].iValue, ThemeManager.getInstance().nightColors[4].iValue);
        // The last row gets no divider
        if (position != this.count - 1) {
            // With 5 tasks, positions 0 to 3 get the divider background and position 4 keeps its
            // own.
            view.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.style_divider, new int[]{0}));
        }
        // Padding is set after the background because assigning a background drawable can replace
        // the view's padding.
        view.setPadding(DisplayUtil.dpToPx(12.0f), DisplayUtil.dpToPx(13.0f), DisplayUtil.dpToPx(12.0f), DisplayUtil.dpToPx(13.0f));
        return taskCenterAdapter;
    }

    @Override
    public final void bindData(int i, Object obj) {
        if (obj != null) {
            TaskItem task = (TaskItem) obj;
            // The URL is stored under tag_first for ImageLoader to read; with no URL nothing is
            // loaded.
            if (task.thumbUrl != null && task.thumbUrl.length() > 0) {
                this.thumb.setTag(R.id.tag_first, task.thumbUrl);
                ImageLoader.getInstance().load(this.thumb, false);
            }
            // A null or empty title or description leaves the text view as it was.
            if (!(task.title == null || task.title.length() <= 0)) {
                this.title.setText(task.title);
            }
            if (!(task.description == null || task.description.length() <= 0)) {
                this.description.setText(task.description);
            }
            // For example remaining 3 shows "剩余3次" (3 left) and coin 10 shows "+10金币"; zero or
            // negative values hide each view.
            if (task.remaining > 0) {
                this.dynamicText.setVisibility(View.VISIBLE);
                this.dynamicText.setText("剩余" + task.remaining + "次");
            } else {
                this.dynamicText.setVisibility(View.GONE);
            }
            if (task.coin > 0) {
                this.coinCount.setVisibility(View.VISIBLE);
                this.coinCount.setText("+" + task.coin + "金币");
            } else {
                this.coinCount.setVisibility(View.GONE);
            }
            // This runs last, so completion decides which status view shows; a complete task
            // overrides the remaining check above.
            if (task.complete) {
                this.dynamicNoneText.setVisibility(View.VISIBLE);
                this.dynamicText.setVisibility(View.GONE);
                // A complete task with remaining 3 still shows only the none text; the coin view
                // keeps what was set above.
                return;
            }
            this.dynamicNoneText.setVisibility(View.GONE);
            // When incomplete, remaining decides again as above: remaining 3 keeps the count
            // visible, remaining 0 hides it along with the none text.
            this.dynamicText.setVisibility(task.remaining > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
