/*
 * Stacks a progress bar over a centred text line and switches them by state. All the state-setting
 * names lead to the varargs setState: the bar shows only while loading, and the text is the
 * caller's or the state's default. Clicks on the view itself reach onClick, which passes them to
 * the retry listener except while loading.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * What a screen shows in place of data it asked the network for: 0 nothing there, 1 loading,
 * 2 loading failed, tap to try again. A state may bring its own text. The retry listener hears taps
 * on the view in states 0 and 2, with this view as the clicked view.
 */
public class NetRequestEmptyView extends LinearLayout implements View.OnClickListener {
	public static final int STATE_EMPTY = 0, STATE_LOADING = 1, STATE_FAILED = 2;
	/**
	 * Default texts indexed by state; a state outside 0 to 2 is clamped, so 5 shows the failed
	 * text and -1 the empty text.
	 */
	private static final String[] TEXTS = {"暂无数据", "正在加载...", "加载失败，点击重试"};
	private final ProgressBar progress;
	private final TextView textView;
	private int state = STATE_LOADING;
	private OnClickListener retryListener;

	public NetRequestEmptyView(Context context) {
		this(context, null);
	}

	public NetRequestEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setTextColor(0xff999999);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 20, 0, 0);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Uses the parent's setter because this class's own setOnClickListener only stores a retry
		// listener; the view stays its own click target.
		super.setOnClickListener(this);
		setState(STATE_LOADING);
	}

	public int getState() {
		return state;
	}

	public void setState(int state, String... text) {
		this.state = state;
		progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		// A null first text also falls back to the default.
		textView.setText(text.length > 0 && text[0] != null ? text[0] : TEXTS[Math.max(0, Math.min(2, state))]);
	}

	/**
	 * A call with one String picks this overload; it wraps the text so a null still reaches the
	 * default.
	 */
	public void setState(int state, String text) { setState(state, new String[]{text}); }
	public void showState(int state, String... text) { setState(state, text); }
	public void showState(int state, String text) { setState(state, new String[]{text}); }
	public void showStatus(int state, String... text) { setState(state, text); }
	public void setStatus(int state, String... text) { setState(state, text); }

	public void setRetryListener(OnClickListener listener) {
		retryListener = listener;
	}

	public void setOnRetryListener(OnClickListener listener) { setRetryListener(listener); }
	public void setOnRetryClickListener(OnClickListener listener) { setRetryListener(listener); }

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Callers' click listeners become the retry listener instead of replacing onClick, so the
		// loading check still applies.
		setRetryListener(listener);
	}

	@Override
	public void onClick(View v) {
		// The retry listener always receives this view, whatever view was clicked.
		if (state != STATE_LOADING && retryListener != null)
			retryListener.onClick(this);
	}
}
