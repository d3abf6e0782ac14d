package com.fenneLin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.SettingListModel;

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
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(0xff333333);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		valueView = new TextView(context);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		valueView.setTextColor(0xff888888);
		addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setListContent(SettingListModel.listContent content) {
		listContent = content;
		titleView.setText(content.subTitle);
		showSelection();
	}

	public void setItemListener(BackgroundLockItemListener listener) {
		itemListener = listener;
	}

	public int getSelectedPosition() {
		return listContent.selectedPosition;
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
