/*
 * Every DialogBuilder wraps one AnimatedDialog, built from the dlg_builder frame in the
 * constructor. The constructor looks up the frame's views, inflates an optional content layout,
 * paints the default button colours and applies the day or night style. The static factories
 * differ only in the content layout, mask, height, gravity and y they store. Gravity, y, height
 * and mask reach the window through a single layoutWindow call on the first show. Button clicks
 * come back through onClick, which numbers the button for the listener before closing.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.lekan.reader.R;

/**
 * Builds an AnimatedDialog from the dlg_builder frame: a title, a message or a content layout, a
 * check box and up to two buttons. Setters work before and after the dialog shows. Setting a
 * listener or calling show/build shows the dialog. A button tells the listener its number
 * (ActivityFinishListener) and then closes the dialog; back or an outside touch only closes it.
 */
public class DialogBuilder implements View.OnClickListener {
	/**
	 * Owns every view this builder touches; all lookups go through dialog.findViewById, so each
	 * builder styles only its own copy of the frame.
	 */
	private final AnimatedDialog dialog;
	private final TextView titleView, messageView, button1, button2;
	private final CheckBox checkBox;
	private ActivityFinishListener listener;
	/**
	 * Read only once, by layoutWindow on the first show. Changing them afterwards has no effect.
	 * The defaults centre the card with no offset and wrap its height.
	 */
	private int gravity = Gravity.CENTER, y, height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final boolean mask;
	/**
	 * Set on the first show so that layoutWindow runs once per dialog.
	 */
	private boolean laidOut;

	protected DialogBuilder(Context context, int contentLayout, boolean mask) {
		this.mask = mask;
		dialog = new AnimatedDialog(context, R.layout.dlg_builder);
		titleView = (TextView) dialog.findViewById(R.id.dlg_title_tv);
		messageView = (TextView) dialog.findViewById(R.id.dlg_message_tv);
		button1 = (TextView) dialog.findViewById(R.id.dlg_btn1_tv);
		button2 = (TextView) dialog.findViewById(R.id.dlg_btn2_tv);
		checkBox = (CheckBox) dialog.findViewById(R.id.dlg_check_cb);
		// A contentLayout of 0 means no custom content. The content container is made visible only
		// when a layout is inflated into it.
		if (contentLayout != 0) {
			ViewGroup content = (ViewGroup) dialog.findViewById(R.id.dlg_content_fl);
			LayoutInflater.from(context).inflate(contentLayout, content, true);
			content.setVisibility(View.VISIBLE);
		}
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		// With these defaults, the first button (r 238, g 66, b 58 gives a weighted sum of 116516)
		// gets white text. The second button (all channels 220, giving 220000) gets dark text.
		setButtonColors(0xffee423a, 0xffdcdcdc);
		// Night mode is read once here. A dialog built in day mode stays in day colours unless
		// applyStyle is called again.
		applyStyle();
	}

	public static DialogBuilder create(Context context, boolean mask) {
		return new DialogBuilder(context, 0, mask);
	}

	public static DialogBuilder create(Context context, int contentLayout, boolean mask) {
		return new DialogBuilder(context, contentLayout, mask);
	}

	public static DialogBuilder create(Context context, int contentLayout) {
		return new DialogBuilder(context, contentLayout, true);
	}

	/**
	 * This height is the window height passed to layoutWindow on the first show. It is separate
	 * from the card size set by setLayoutSize.
	 */
	public static DialogBuilder create(Context context, int contentLayout, int height, boolean mask) {
		DialogBuilder b = new DialogBuilder(context, contentLayout, mask);
		b.height = height;
		return b;
	}

	public static DialogBuilder with(Context context, boolean mask) { return create(context, mask); }
	public static DialogBuilder with(Context context, int contentLayout, boolean mask) { return create(context, contentLayout, mask); }
	public static DialogBuilder createWithLayout(Context context, int contentLayout, boolean mask) { return create(context, contentLayout, mask); }

	/** Drops down from the top, y pixels below the screen's top (under a title bar). */
	public static DialogBuilder createAnchored(Context context, int contentLayout, int y, boolean mask) {
		DialogBuilder b = new DialogBuilder(context, contentLayout, mask);
		b.gravity = Gravity.TOP;
		b.y = y;
		return b;
	}

	public final AnimatedDialog getDialog() {
		return dialog;
	}

	public final DialogBuilder setTexts(String title, String message, String... more) {
		titleView.setText(title);
		// Only null hides the title; an empty string still shows an empty title line.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
		return setMessage(message);
	}

	public final DialogBuilder setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public final DialogBuilder message(String message) { return setMessage(message); }

	/** Button texts; a null text hides its button, so setButtons(null, null) leaves none. */
	public final DialogBuilder setButtons(String first, String second, String... more) {
		button1.setText(first);
		button1.setVisibility(first == null ? View.GONE : View.VISIBLE);
		button2.setText(second);
		button2.setVisibility(second == null ? View.GONE : View.VISIBLE);
		// The whole button bar is hidden only when both texts are null. One visible button keeps
		// the bar.
		dialog.findViewById(R.id.dlg_btns_ll).setVisibility(first == null && second == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public final DialogBuilder buttons(String first, String second, String... more) { return setButtons(first, second, more); }
	public final DialogBuilder updateItems(String first, String second, String... more) { return setButtons(first, second, more); }
	public final DialogBuilder setPositiveButton(String first, String second, String... more) { return setButtons(first, second, more); }

	public final DialogBuilder setDefaultButtons() {
		return setButtons("确定", "取消");
	}

	/** Button backgrounds; each button's text turns dark or white to stay readable on it. */
	public final DialogBuilder setButtonColors(int first, int second) {
		paintButton(button1, first);
		paintButton(button2, second);
		return this;
	}

	public final DialogBuilder buttonColors(int first, int second) { return setButtonColors(first, second); }
	public final DialogBuilder setBackgroundColors(int first, int second) { return setButtonColors(first, second); }

	public final DialogBuilder setButtonColor(int second) {
		paintButton(button2, second);
		return this;
	}

	public final DialogBuilder setSecondButtonColor(int second) { return setButtonColor(second); }

	private static void paintButton(TextView button, int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		// The corner radius is 4 density-independent pixels, converted to pixels for this screen.
		bg.setCornerRadius(4 * button.getResources().getDisplayMetrics().density);
		button.setBackgroundDrawable(bg);
		// The channel weights add up to 1000, so the threshold 160000 matches a weighted
		// brightness of 160 out of 255. Brighter backgrounds get dark text.
		boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 160000;
		button.setTextColor(light ? 0xff333333 : Color.WHITE);
	}

	public final DialogBuilder setButtonTextColors(int first, int second) {
		button1.setTextColor(first);
		button2.setTextColor(second);
		return this;
	}

	/** The card's own colour. */
	public final DialogBuilder setBackgroundColor(int color) {
		((GradientDrawable) dialog.findViewById(R.id.root_ll_ex).getBackground().mutate()).setColor(color);
		return this;
	}

	/** Day or night colours on the card and its texts, after the reader's night mode. */
	public final DialogBuilder applyStyle() {
		boolean night = Config.ReaderSec.iNightmode;
		setBackgroundColor(night ? 0xff2b2b2b : Color.WHITE);
		titleView.setTextColor(night ? 0xffa0a0a0 : 0xff333333);
		messageView.setTextColor(night ? 0xff8a8a8a : 0xff555555);
		checkBox.setTextColor(night ? 0xff8a8a8a : 0xff555555);
		return this;
	}

	public final DialogBuilder setFullScreen(boolean fullScreen) {
		if (fullScreen)
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return this;
	}

	public final DialogBuilder setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		// Also turns outside-touch cancel on or off. Call cancelOnTouchOutside after this method
		// to set the touch behaviour differently from the back key.
		dialog.setTouchEnabled(cancelable);
		return this;
	}

	public final DialogBuilder cancelable(boolean cancelable) { return setCancelable(cancelable); }

	public final DialogBuilder cancelOnTouchOutside(boolean cancel) {
		dialog.setTouchEnabled(cancel);
		return this;
	}

	/** Sizes the card: -1 fills the width, 0 or -2 wraps, any other value is pixels. */
	public final DialogBuilder setLayoutSize(int width, int height) {
		View card = dialog.findViewById(R.id.root_ll_ex);
		ViewGroup.LayoutParams lp = card.getLayoutParams();
		// 0 becomes WRAP_CONTENT (-2). The values -1 (MATCH_PARENT) and -2 pass through unchanged,
		// as does any positive pixel count.
		lp.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
		lp.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
		card.setLayoutParams(lp);
		return this;
	}

	public final DialogBuilder withCheckBox() {
		checkBox.setVisibility(View.VISIBLE);
		return this;
	}

	public final boolean isChecked() {
		return checkBox.isChecked();
	}

	/** Shows the dialog once; later calls leave it as it is. */
	public final AnimatedDialog show() {
		// The gravity, y, height and mask in effect at the first call are the ones the window
		// keeps.
		if (!laidOut) {
			laidOut = true;
			dialog.layoutWindow(gravity, y, height, mask);
		}
		// The isShowing check makes repeated show, build or setListener calls harmless on an open
		// dialog.
		if (!dialog.isShowing())
			dialog.show();
		return dialog;
	}

	public final DialogBuilder build() {
		show();
		return this;
	}

	public final DialogBuilder display() { return build(); }
	public final DialogBuilder prepare() { return build(); }

	public final DialogBuilder setListener(ActivityFinishListener l) {
		listener = l;
		// Replaces any earlier listener and shows the dialog. The listener must therefore be set
		// after the texts and buttons if they should be in place when it appears.
		return build();
	}

	public final DialogBuilder show(ActivityFinishListener l) { return setListener(l); }
	public final DialogBuilder setOnResultListener(ActivityFinishListener l) { return setListener(l); }
	public final DialogBuilder onResult(ActivityFinishListener l) { return setListener(l); }
	public final DialogBuilder setOnDialogClickListener(ActivityFinishListener l) { return setListener(l); }
	public final DialogBuilder setOnButtonClickListener(ActivityFinishListener l) { return setListener(l); }
	public final DialogBuilder setActionListener(ActivityFinishListener l) { return setListener(l); }
	public final DialogBuilder setCallback(ActivityFinishListener l) { return setListener(l); }

	@Override
	public void onClick(View v) {
		// Only button1 is mapped to 0; any other view, in practice button2, reports -1. The
		// listener runs before dismiss, so it can still read isChecked and the dialog's views.
		if (listener != null)
			listener.onResult(v == button1 ? 0 : -1);
		// Dismisses only if the dialog is still showing, in case the listener has already closed
		// it.
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
