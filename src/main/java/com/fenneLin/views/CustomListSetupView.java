package com.fenneLin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.SettingListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings row with a list of choices: shows the setting's name and the chosen entry; its
 * owner calls showChoices on a click, and a pick is shown and told to the item listener.
 */
public class CustomListSetupView extends LinearLayout {
	private final TextView titleView;
	private final TextView valueView;
	private SettingListModel.listContent listContent;
	private BackgroundLockItemListener itemListener;

	public CustomListSetupView(Context context) {
		this(context, null);
	}

	public CustomListSetupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		valueView = new TextView(context);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		valueView.setTextColor(0xff888888);
		titleView = setUpRow(this, 0xff333333, valueView);
	}

	/** Makes row a clickable settings row: a 16sp title in titleColor, the value view on its right. */
	static TextView setUpRow(LinearLayout row, int titleColor, View value) {
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setClickable(true);
		TextView title = new TextView(row.getContext());
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(titleColor);
		row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		row.addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return title;
	}

	public void setListContent(SettingListModel.listContent content) {
		listContent = content;
		titleView.setText(content.subTitle);
		showSelection();
	}

	public void setItemListener(BackgroundLockItemListener listener) {
		itemListener = listener;
	}

	/** One unselected entry per item of the string array. */
	public static List<SettingListModel.dataContent> buildDataList(Context context, int arrayRes) {
		String[] names = context.getResources().getStringArray(arrayRes);
		List<SettingListModel.dataContent> list = new ArrayList<SettingListModel.dataContent>();
		for (String name : names)
			list.add(new SettingListModel.dataContent(name, false));
		return list;
	}

	/** The entries of namesRes, with the one whose number in valuesRes equals value chosen (else the first). */
	public static SettingListModel.listContent buildContent(Context context, String title, int value, int valuesRes, int namesRes) {
		SettingListModel.listContent content = new SettingListModel.listContent();
		content.subTitle = title;
		String[] values = context.getResources().getStringArray(valuesRes);
		content.selectedPosition = 0;
		for (int i = 0; i < values.length; i++)
			if (Integer.parseInt(values[i]) == value)
				content.selectedPosition = i;
		content.list = buildDataList(context, namesRes);
		content.list.get(content.selectedPosition).selected = true;
		return content;
	}

	private void showSelection() {
		valueView.setText(listContent.list.get(listContent.selectedPosition).name);
	}

	/** Marks position as the chosen entry, shows it and tells the item listener. */
	public void select(int position) {
		listContent.list.get(listContent.selectedPosition).selected = false;
		listContent.selectedPosition = position;
		listContent.list.get(position).selected = true;
		showSelection();
		if (itemListener != null)
			itemListener.onItemSelected(this, position);
	}

	public void showChoices() {
		String[] names = new String[listContent.list.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = listContent.list.get(i).name;
		new AlertDialog.Builder(getContext())
				.setTitle(listContent.subTitle)
				.setSingleChoiceItems(names, listContent.selectedPosition, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						select(which);
					}
				})
				.show();
	}
}
