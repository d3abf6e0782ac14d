package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;

/**
 * A settings row: a title and an on/off box. The row takes the clicks (its owner calls toggle);
 * toggling tells the choice listener, setChecked only shows the state.
 */
public class CustomSingleChoice extends LinearLayout {
	private final TextView titleView;
	private final CheckBox checkBox;
	private CustomChoiceListener choiceListener;

	public CustomSingleChoice(Context context) {
		this(context, null);
	}

	public CustomSingleChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkBox = new CheckBox(context);
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		titleView = CustomListSetupView.setUpRow(this, Config.ReaderSec.iNightmode ? 0xff888888 : 0xff333333, checkBox);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public void setChoiceListener(CustomChoiceListener listener) {
		choiceListener = listener;
	}

	public void toggle() {
		checkBox.setChecked(!checkBox.isChecked());
		if (choiceListener != null)
			choiceListener.onChoiceChanged(this, checkBox.isChecked());
	}
}
