/*
 * Lists cloud sync tasks and shows each one's remote folder. createViewHolder builds a fresh
 * instance of this class that only holds one row's views, and bindViewHolder fills those views
 * from a FileSynHelper.BookSynTask. Directories get a folder icon and hidden info views. Files get
 * a type icon, a formatted size and the remote update time.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightTextView;
import com.lekan.reader.R;

import java.util.List;

final class YunBookPathAdapter extends BaseListAdapter {
    private ImageView icon;
    private AutoNightTextView nameView;
    private AutoNightTextView infoView;
    private AutoNightTextView extraInfoView;
    private AutoNightTextView pathLabel;
    private AutoNightTextView pathValue;
    final Activity_Shubar_YunBookShare activity;

    /**
     * Only createViewHolder calls this. The instance stores one row's views and gets no context or
     * data list.
     */
    private YunBookPathAdapter(Activity_Shubar_YunBookShare activityShubarYunBookShare) {
        super((Context)null, (List)null);
        this.activity = activityShubarYunBookShare;
    }

    public YunBookPathAdapter(Activity_Shubar_YunBookShare share, Context context, List list) {
        super(context, list);
        this.activity = share;
    }

    @Override
    public final BaseListAdapter createViewHolder(View view, int position) {
        YunBookPathAdapter holder = new YunBookPathAdapter(this.activity);
        holder.icon = (ImageView)view.findViewById(R.id.element_icon);
        holder.nameView = (AutoNightTextView)view.findViewById(R.id.element_name);
        // Theme colour index 2 styles the name, and index 3 styles every other text view.
        holder.nameView.setColors(ThemeManager.getInstance().dayColors[2], ThemeManager.getInstance().nightColors[2]);
        holder.infoView = (AutoNightTextView)view.findViewById(R.id.element_info);
        holder.infoView.setColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        holder.extraInfoView = (AutoNightTextView)view.findViewById(R.id.element_extrainfo);
        holder.extraInfoView.setColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        holder.pathLabel = (AutoNightTextView)view.findViewById(R.id.element_path_name);
        holder.pathLabel.setColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        holder.pathValue = (AutoNightTextView)view.findViewById(R.id.element_path_value);
        holder.pathValue.setColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
        ((View)holder.pathValue.getParent()).setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public final void bindViewHolder(int position, Object data) {
        FileSynHelper.BookSynTask task = (FileSynHelper.BookSynTask)data;
        // Both branches set visibility, so each bind leaves the info views matching the current
        // item whatever an earlier bind left.
        if (task.book.isDir()) {
            this.nameView.setTag(task);
            this.nameView.setText(task.book.getName());
            this.icon.setImageResource(R.drawable.folder);
            this.infoView.setVisibility(View.GONE);
            this.extraInfoView.setVisibility(View.GONE);
        } else {
            this.infoView.setVisibility(View.VISIBLE);
            this.extraInfoView.setVisibility(View.VISIBLE);
            this.icon.setTag(task);
            this.nameView.setText(task.book.getName());
            // The icon resource id is a base id plus the type number that getFileType returns for
            // the full name.
            this.icon.setImageDrawable(ThemeManager.getDrawable(2130838014 + BookFileUtil.getFileType(task.book.getFullName()), new int[0]));
            String size = BookFileUtil.formatFileSize(task.book.getFilesize());
            this.infoView.setText(size);
            this.extraInfoView.setText(task.book.getRemoteUpdateTime());
        }

        this.pathLabel.setText("路径：");
        // Show the remote directory without its fixed 17-character prefix
        String path = task.book.getRemoteFullPath().substring(17);
        // Cuts after the last '/' (char 47) and keeps that slash. If "books/novels/a.txt" remains
        // after the prefix, the result is "books/novels/". With no slash the result is empty, and
        // a path shorter than 17 characters makes substring throw.
        path = path.substring(0, path.lastIndexOf(47) + 1);
        this.pathValue.setText(path);
    }
}
