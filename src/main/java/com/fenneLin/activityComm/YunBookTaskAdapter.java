/*
 * Lists cloud sync tasks without a path line. createViewHolder builds a new instance to hold one
 * row's icon and text views, and bindViewHolder fills them from a FileSynHelper.BookSynTask.
 * Directories show a folder icon and hide the info views. Files show a type icon, formatted size
 * and remote update time.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import common.lang.util.text.StringUtil;
import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightTextView;
import com.lekan.reader.R;

import java.util.List;

final class YunBookTaskAdapter extends BaseListAdapter {
    private ImageView icon;
    private AutoNightTextView nameView;
    private AutoNightTextView infoView;
    private AutoNightTextView extraInfoView;
    final Activity_Shubar_YunBookShare activity;

    /**
     * Only createViewHolder calls this. The instance holds a row's views and is built with no
     * context or list.
     */
    private YunBookTaskAdapter(Activity_Shubar_YunBookShare activityShubarYunBookShare) {
        super((Context)null, (List)null);
        this.activity = activityShubarYunBookShare;
    }

    public YunBookTaskAdapter(Activity_Shubar_YunBookShare share, Context context, List list) {
        super(context, list);
        this.activity = share;
    }

    @Override
    public final BaseListAdapter createViewHolder(View view, int position) {
        YunBookTaskAdapter holder = new YunBookTaskAdapter(this.activity);
        holder.icon = (ImageView)view.findViewById(R.id.element_icon);
        holder.nameView = (AutoNightTextView)view.findViewById(R.id.element_name);
        // Theme colour index 2 styles the name, and index 3 styles the two info lines.
        holder.nameView.setColors(ThemeManager.getInstance().dayColors[2], ThemeManager.getInstance().nightColors[2]);
        holder.infoView = (AutoNightTextView)view.findViewById(R.id.element_info);
        holder.infoView.setColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        holder.extraInfoView = (AutoNightTextView)view.findViewById(R.id.element_extrainfo);
        holder.extraInfoView.setColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        return holder;
    }

    @Override
    public final void bindViewHolder(int position, Object data) {
        FileSynHelper.BookSynTask task = (FileSynHelper.BookSynTask)data;
        // A directory's task is tagged on nameView, but a file's task is tagged on the icon.
        if (task.book.isDir()) {
            this.nameView.setTag(task);
            this.nameView.setText(task.book.getName());
            this.icon.setImageResource(R.drawable.folder);
            this.infoView.setVisibility(View.GONE);
            this.extraInfoView.setVisibility(View.GONE);
        } else {
            // Both branches set visibility, so a row shows the right info views whatever it showed
            // before.
            this.infoView.setVisibility(View.VISIBLE);
            this.extraInfoView.setVisibility(View.VISIBLE);
            this.icon.setTag(task);
            this.nameView.setText(task.book.getName());
            // The icon resource id is a base id offset by the type value that
            // BookFileUtil.getFileType returns for the full file name.
            this.icon.setImageDrawable(ThemeManager.getDrawable(2130838014 + BookFileUtil.getFileType(task.book.getFullName()), new int[0]));
            String size = BookFileUtil.formatFileSize(task.book.getFilesize());
            this.infoView.setText(size);
            this.extraInfoView.setText(task.book.getRemoteUpdateTime());
            if ("ttf".equalsIgnoreCase(StringUtil.substringAfterLast(task.book.getFullName(), '.'))) {
                ;
            }
        }

    }
}
