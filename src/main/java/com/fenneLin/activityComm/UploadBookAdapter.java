/*
 * Shows books that can be uploaded, one row each, with a type icon, a name, a size and a selected
 * or unselected mark, all read from that row's map. As in the other list adapters here,
 * createViewHolder makes a holder instance per row view and bindView fills it.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.util.ThemeManager;
import com.lekan.reader.R;

import java.util.List;
import java.util.Map;

final class UploadBookAdapter extends BaseListAdapter {
	final YunUploadBooks books;
	private ImageView thumbView;
	private TextView nameView;
	private TextView sizeView;
	private ImageView checkView;
	
	/**
	 * Holder-only constructor, with no context or list.
	 */
	private UploadBookAdapter(YunUploadBooks books) {
		super(null, null);
		this.books = books;
	}
	
	public UploadBookAdapter(YunUploadBooks books, Context context, List list) {
		super(context, list);
		this.books = books;
	}

	@Override
	public final BaseListAdapter createViewHolder(View view, int type) {
		UploadBookAdapter holder = new UploadBookAdapter(books);
		holder.thumbView = (ImageView)view.findViewById(R.id.thumb);
		holder.nameView = (TextView)view.findViewById(R.id.bookname_tv);
		// Name and size take theme text colours 2 and 3 once, when the holder is created, not on
		// each bind.
		holder.nameView.setTextColor(ThemeManager.getInstance().textColors[2].iValue);
		holder.sizeView = (TextView)view.findViewById(R.id.size_tv);
		holder.sizeView.setTextColor(ThemeManager.getInstance().textColors[3].iValue);
		holder.checkView = (ImageView)view.findViewById(R.id.check_iv);
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void bindView(int position, Object data) {
		Map<String, Object> map = (Map<String, Object>) data;
		nameView.setText((String) (map.get("file_name")));
		int file_type_raw = (Integer) map.get("file_type_raw");
		// offset from the first file-type icon drawable
		int iconOffset;
		switch (file_type_raw) {
		case 0:
		case 1:
			iconOffset = 2;
			break;
		case 2:
			iconOffset = 1;
			break;
		case 3:
			iconOffset = 3;
			break;
		case 6:
			iconOffset = 14;
			break;
		case 7:
			iconOffset = 15;
			break;
		case 8:
			iconOffset = 16;
			break;
		case 9:
			iconOffset = 5;
			break;
		case 10:
			iconOffset = 17;
			break;
		case 11:
			iconOffset = 18;
			break;
		default:
			iconOffset = 0;
			break;
		}
		// The icon id is the offset added to a fixed base id. For example, type 9 gives offset 5,
		// and any unlisted type uses offset 0.
		thumbView.setImageDrawable(ThemeManager.getDrawable(iconOffset + 2130838014, new int[0]));
		sizeView.setText("大小: " + (String) map.get("mapsize"));
		Object selected = map.get("selected");
		// A missing "selected" entry counts as unselected.
		boolean isSel = selected == null?false:(Boolean)selected;
		checkView.setImageDrawable(ThemeManager.getDrawable(isSel?R.drawable.selected_pin:R.drawable.unselected, new int[0]));
	}
	
}
