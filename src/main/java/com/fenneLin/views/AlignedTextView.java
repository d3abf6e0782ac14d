/*
 * Text view whose colour comes from one of three sources, checked in this order: a day/night pair
 * of skin palette entries, the skin's title colour when the title style is on, or a fixed colour
 * set directly. Horizontal and vertical alignment are stored separately and always combined into
 * one gravity. Text can be indented on the first line of each paragraph, or given an accent colour
 * over a range. With enableExpandable, a tap switches between the collapsed lines and the whole
 * text.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.ThemeManager;

/**
 * Text set flush to both edges. Also the app's title text (one line, centred, the skin's title
 * colour) and an expandable introduction that a tap opens and closes.
 */
public class AlignedTextView extends TextView implements ThemeableView, View.OnClickListener {
	/** Alignment codes: 1 start, 2 centre, 3 bottom (vertical), 4 end. */
	public static final int ALIGN_START = 1, ALIGN_CENTER = 2, ALIGN_BOTTOM = 3, ALIGN_END = 4;
	/**
	 * Palette entries whose iValue is read again on each applyTheme, so a palette change shows at
	 * the next call. When both are null, the view uses either the title colour or a fixed colour.
	 */
	private ThemeManager.SkinColor daySkin, nightSkin;
	private boolean titleStyle, expandable, expanded;
	/**
	 * firstLineIndent is in pixels; 0 means setContent adds no span.
	 */
	private int collapsedLines = 3, firstLineIndent;
	/**
	 * The two halves are kept apart so that setting one keeps the other; setGravity always gets
	 * both combined with OR.
	 */
	private int hGravity = Gravity.START, vGravity = Gravity.CENTER_VERTICAL;

	public AlignedTextView(Context context) {
		super(context);
		justify();
	}

	public AlignedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		justify();
	}

	private void justify() {
		// Inter-word justification exists only from API 26; on older systems the text stays ragged
		// on the right.
		if (Build.VERSION.SDK_INT >= 26)
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
	}

	public void setContent(String text) {
		if (firstLineIndent > 0 && text != null) {
			SpannableString s = new SpannableString(text);
			// LeadingMarginSpan.Standard(indent, 0) indents the first line of each paragraph and
			// leaves the other lines at 0.
			s.setSpan(new LeadingMarginSpan.Standard(firstLineIndent, 0), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			setText(s);
		} else {
			setText(text);
		}
	}

	/** Indents the first line of each paragraph by px pixels. */
	public void setFirstLineIndent(int px) {
		firstLineIndent = px;
		// The current text is reapplied through toString, so existing spans, such as a highlight
		// from setIndent, are lost.
		setContent(getContent());
	}

	public void setAlignedText(String text) { setContent(text); }
	public void setDisplayText(String text) { setContent(text); }
	public void setTitleText(String text) { setContent(text); }

	public String getContent() {
		return getText().toString();
	}

	public void setTextColorValue(int color) {
		// Clearing the skin pair stops applyTheme from replacing this colour. A view in title
		// style will still take the title colour on its next applyTheme.
		daySkin = nightSkin = null;
		setTextColor(color);
	}

	public void setAlignedTextColor(int color) { setTextColorValue(color); }
	public void applyTextColor(int color) { setTextColorValue(color); }
	public void setContentColor(int color) { setTextColorValue(color); }
	public void setFontColor(int color) { setTextColorValue(color); }
	public void setTitleColor(int color) { setTextColorValue(color); }
	public void setTextColorInt(int color) { setTextColorValue(color); }
	public void setDisplayColor(int color) { setTextColorValue(color); }

	/** A Typeface style: Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
	public void setTextStyle(int style) {
		setTypeface(Typeface.create(getTypeface(), style));
	}

	/** A drawable after the text, e.g. an edit mark. */
	public void setEndDrawable(Drawable drawable) {
		setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	public void setFontSize(float sp) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setThemeColors(ThemeManager.SkinColor day, ThemeManager.SkinColor night) {
		daySkin = day;
		nightSkin = night;
		applyTheme(false);
	}

	public void setColors(ThemeManager.SkinColor day, ThemeManager.SkinColor night) { setThemeColors(day, night); }
	public void setTextColors(ThemeManager.SkinColor day, ThemeManager.SkinColor night) { setThemeColors(day, night); }

	public void setHorizontalAlign(int code) {
		// Code 2 gives centre, 4 gives end, and any other value gives start. For example, code 4
		// with the default vertical half gives END | CENTER_VERTICAL.
		hGravity = code == ALIGN_CENTER ? Gravity.CENTER_HORIZONTAL : code == ALIGN_END ? Gravity.END : Gravity.START;
		setGravity(hGravity | vGravity);
	}

	public void setVerticalAlign(int code) {
		// Code 1 gives top, 3 gives bottom, and any other value gives centre.
		vGravity = code == ALIGN_START ? Gravity.TOP : code == ALIGN_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
		setGravity(hGravity | vGravity);
	}

	public void setAlignment(int code) { setHorizontalAlign(code); }
	public void setAlign(int code) { setHorizontalAlign(code); }
	public void setAlignMode(int code) { setHorizontalAlign(code); }
	public void setAlignCenter() { setHorizontalAlign(ALIGN_CENTER); }

	public void setLineCount(int lines) {
		setLines(lines);
	}

	public void setMaxLineCount(int lines) {
		setMaxLines(lines);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setSingleLineMode() {
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setBoldStyle() {
		setTypeface(getTypeface(), Typeface.BOLD);
	}

	/** Title bar text: one line, 18sp, the skin's title colour. */
	public void setTitleStyle() {
		titleStyle = true;
		setSingleLineMode();
		setFontSize(18);
		setHorizontalAlign(ALIGN_CENTER);
		// The title colour is set now, so the view does not wait for a theme change to get it.
		applyTheme(false);
	}

	public void applyTitleStyle() { setTitleStyle(); }
	public void useTitleStyle() { setTitleStyle(); }
	public void initStyle() { setTitleStyle(); }
	public void initLayout() { setTitleStyle(); }
	public void setupStyle() { setTitleStyle(); }
	public void applyStyle() { setTitleStyle(); }

	/** Plain body text again: several lines, 15sp, start aligned. */
	public void applyDefaultStyle() {
		titleStyle = false;
		setSingleLine(false);
		setFontSize(15);
		setHorizontalAlign(ALIGN_START);
		applyTheme(false);
	}

	public void resetStyle() { applyDefaultStyle(); }

	/** Shows the text between start and end in the accent colour, e.g. a search match. */
	public void setIndent(int start, int end) {
		CharSequence text = getText();
		// An empty or out-of-range span is ignored; for example, start 3 and end 3 change nothing.
		if (start < 0 || end > text.length() || start >= end)
			return;
		SpannableString s = new SpannableString(text);
		// This accent is a fixed value, the same in day and night.
		s.setSpan(new ForegroundColorSpan(0xffee423a), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(s);
	}

	/** A tap switches between the collapsed lines and the whole text. */
	public void enableExpandable() {
		expandable = true;
		// The view stays collapsed until the first tap. The listener is this view, and onClick
		// does the switching.
		setMaxLines(collapsedLines);
		setEllipsize(TextUtils.TruncateAt.END);
		setOnClickListener(this);
	}

	public void setCollapsedLineCount(int lines) {
		collapsedLines = lines;
		// The new count takes effect now only while the view is closed; an open view shows it
		// after the next tap.
		if (expandable && !expanded)
			setMaxLines(lines);
	}

	public void setParagraphSpacing(int px) {
		setLineSpacing(px, 1f);
	}

	@Override
	public void onClick(View v) {
		if (!expandable)
			return;
		expanded = !expanded;
		// Integer.MAX_VALUE removes the line limit.
		setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
	}

	@Override
	public void applyTheme(boolean force) {
		// The night flag is read from the settings, not from ThemeManager. A skin pair wins over
		// the title colour; when neither is set, the current colour is left as it is.
		boolean night = Config.ReaderSec.iNightmode;
		if (daySkin != null)
			setTextColor(night ? nightSkin.iValue : daySkin.iValue);
		else if (titleStyle)
			setTextColor(ThemeManager.getInstance().colors[0].iValue);
	}
}
