/*
 * Lists the entries of the archive directory being viewed, each row with an icon, a name relative
 * to the current directory and an info text. The adapter is also its own row holder:
 * createViewHolder creates the holder and bindView fills it from that row's map.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.util.ThemeManager;
import com.lekan.reader.R;

import java.io.File;
import java.util.List;
import java.util.Map;

final class ZipFileListAdapter extends BaseListAdapter {
	
	final ZipFileView zipView;
	private ImageView iconView;
	private TextView nameView;
	private TextView infoView;
	
	private ZipFileListAdapter(ZipFileView z) {
		super(null, null);
		zipView = z;
	}
	
	public ZipFileListAdapter(ZipFileView z, Context context, List list) {
		super(context, list);
		zipView = z;
	}

	@Override
	public final BaseListAdapter createViewHolder(View view, int type) {
		ZipFileListAdapter holder = new ZipFileListAdapter(zipView);
		holder.iconView = (ImageView)view.findViewById(R.id.element_icon);
		holder.nameView = (TextView)view.findViewById(R.id.element_name);
		holder.infoView = (TextView)view.findViewById(R.id.element_info);
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void bindView(int position, Object data) {
		Map<String, Object> item = (Map<String, Object>) data;

		String element_name = (String) (item.get("name").toString());
		// Only entries with no separator after the currentDir prefix are filled. With currentDir
		// "a/", "a/b.txt" is shown but "a/c/d.txt" is skipped.
		if (element_name.indexOf(File.separator, zipView.currentDir.length()) == -1) {
			int image = (Integer) item.get("image");
			iconView.setImageResource(image);
			// The back-list row shows its full name; other rows drop the currentDir prefix, so
			// "a/b.txt" shows as "b.txt".
			if(image != R.drawable.back_list){
				nameView.setText(element_name.substring(zipView.currentDir.length()));
			}else{
				nameView.setText(element_name);
			}
			nameView.setTextColor(ThemeManager.getInstance().textColors[2].iValue);

			Object obj_info = item.get("info");
			// When info is missing, the info text is set to empty.
			if (obj_info  != null) {
				String element_info = obj_info.toString();
				infoView.setText(element_info);
			} else {
				infoView.setText("");
			}
			infoView.setTextColor(ThemeManager.getInstance().textColors[2].iValue);
		}
	}
	
}
